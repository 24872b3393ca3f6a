/*
 * Drives CallLogDetailsActivity the way a user reaches it. The setup stores three calls, two for
 * 1001 and one for 2002, and builds the list screen; openDetails clicks the newest row and builds
 * the details screen from the intent that click recorded. The tests check the number's own call
 * list and copying a call, dialling gated by the list activity's static registration text, IM and
 * SMS buttons driven by stored preferences, and the add-contact path.
 */
package com.telvalin.mosipplus.ui.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.ListView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.ISipService;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.contacts.Contact_add;
import com.telvalin.mosipplus.ui.messages.MessageHistory;
import com.telvalin.mosipplus.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.contacts.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class CallLogDetailsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private CallLogListActivity logs;

    @Before
    public void logsWithCalls() {
        // Names and contact types are looked up through the provider registered here under the
        // com.android.contacts authority, which holds no contacts in this class.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        CallLogListActivityTest.call(app, "1001", 3000, Calls.INCOMING_TYPE);
        CallLogListActivityTest.call(app, "2002", 2000, Calls.INCOMING_TYPE);
        // Dates 3000, 2000 and 1000 put the 1001 incoming call at the top of the newest-first
        // list, and give 1001 two calls against one for 2002.
        CallLogListActivityTest.call(app, "1001", 1000, Calls.MISSED_TYPE);
        logs = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
    }

    @After
    public void dropService() {
        SipHome_2.sipService = null;
    }

    /** Taps the newest row (1001) of the call log and brings up the details screen it opens. */
    private CallLogDetailsActivity openDetails() {
        ListView list = (ListView) logs.findViewById(R.id.calllog_list);
        list.performItemClick(CallLogListActivityTest.row(logs, 0), 0, 0);
        // The list click only records the started intent, so the details activity is built from
        // that intent here.
        Intent intent = shadowOf(logs).getNextStartedActivity();
        return Robolectric.buildActivity(CallLogDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void listsThatNumbersCallsAndCopiesOneOnLongPress() {
        CallLogDetailsActivity details = openDetails();
        ListView calls = (ListView) details.findViewById(R.id.calllog_details_list);
        // Only the 1001 calls are listed: the incoming one at 3000 and the missed one at 1000.
        assertEquals(2, calls.getAdapter().getCount());

        calls.getOnItemLongClickListener().onItemLongClick(calls, calls.getAdapter().getView(1, null, calls), 1, 0);
        // The copy action is bound to the dialog's title view, so clicking that view puts the
        // number on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title).performClick();

        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void dialCallsTheNumberWhenRegistered() {
        final List<String> dialled = new ArrayList<String>();
        SipHome_2.sipService = (ISipService) Proxy.newProxyInstance(ISipService.class.getClassLoader(),
                new Class<?>[]{ISipService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startCall")) {
                        dialled.add((String) args[0]);
                    }
                    return null;
                });
        CallLogDetailsActivity details = openDetails();

        details.findViewById(R.id.calllog_details_dial).performClick();
        // While the shared status text does not read Registered, the tap only shows this toast and
        // startCall is not reached, as the single entry asserted below shows.
        assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
        // registrationState is static on CallLogListActivity, so setting its text here is what
        // lets the next tap dial.
        CallLogListActivity.registrationState.statusText.setText("Registered");
        details.findViewById(R.id.calllog_details_dial).performClick();

        assertEquals(Arrays.asList("1001"), dialled);
    }

    @Test
    public void imOpensChatAndSmsIsRefusedWhenOff() {
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("im", "on");
        prefs.putString("sms", "off");
        CallLogDetailsActivity details = openDetails();

        details.findViewById(R.id.calllog_details_im).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(MessageHistory.class.getName(), chat.getComponent().getClassName());
        assertEquals("1001", chat.getStringExtra("number"));

        details.findViewById(R.id.calllog_details_sms).performClick();
        // With sms stored as off, the SMS button answers with this toast.
        assertEquals("Please contact your Service provider", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addContactOpensContactAddWithOwnType() {
        CallLogDetailsActivity details = openDetails();
        View add = details.findViewById(R.id.calllog_details_add_contact);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        // Adding asks for confirmation first; the dialog's OK button leads on to Contact_add.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();

        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(Contact_add.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("number"));
        // The contact type passed on is MoSIP, the same value the contact tests store and read
        // back.
        assertEquals("MoSIP", started.getStringExtra("type"));
    }
}
