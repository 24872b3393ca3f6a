/*
 * Tests the call log list screen against rows written straight into the call log provider. The
 * call helper inserts one row, row builds one list row, and rows reads every shown row into a
 * "name number type contact-type" string, so whole lists can be compared at once. The tests cover
 * newest-first order with contact names, the missed-calls tab, long-press delete, clear on each
 * tab, the row action icons and the name-and-type lookup. row and call are also used by the
 * details screen tests.
 */
package com.telvalin.mosipplus.ui.calllog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.ISipService;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.contacts.Contact_addTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.contacts.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class CallLogListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void contacts() {
        // Each screen here looks names up through the provider under com.android.contacts, which
        // starts empty, so a number without an added contact shows the number as its name and no
        // as its type.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
    }

    @After
    public void dropService() {
        SipHome_2.sipService = null;
    }

    /** A row as the SIP service writes it at the end of a call. */
    static void call(Context context, String number, long date, int type) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("date", date);
        // Duration is fixed at 10; only number, date and type differ between rows, and date
        // decides the newest-first order.
        values.put("duration", 10);
        values.put("type", type);
        context.getContentResolver().insert(DBProvider.CALLLOG_URI, values);
    }

    static View row(CallLogListActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.calllog_list);
        // Passing null as the recycled view makes the adapter inflate a new row for the position,
        // which the tests then read and click.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each shown row as "name number type contact-type". */
    private static List<String> rows(CallLogListActivity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.calllog_list)).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = row(screen, i);
            // Example: a missed call from 2002 with no contact reads "2002 2002 Missed no", the
            // name falling back to the number.
            rows.add(text(row, R.id.textView_name_added) + " " + text(row, R.id.textView_remote_number) + " "
                    + text(row, R.id.textView_remote_type) + " " + text(row, R.id.textView_name_type));
        }
        return rows;
    }

    private static void confirmClear(CallLogListActivity screen) {
        screen.findViewById(R.id.calllog_clear).performClick();
        // Clear asks for confirmation; the OK button of the latest dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
    }

    @Test
    public void tabsListCallsNewestFirstWithNamesAndTypes() {
        Contact_addTest.addContact("Alice", "1001", "MoSIP");
        call(app, "1001", 1000, Calls.INCOMING_TYPE);
        call(app, "2002", 3000, Calls.MISSED_TYPE);
        call(app, "1001", 2000, Calls.OUTGOING_TYPE);
        CallLogListActivity screen = Robolectric.buildActivity(CallLogListActivity.class).setup().get();

        // Dates 3000, 2000 and 1000 set this order, not insertion order, and both 1001 rows carry
        // Alice's name and the MoSIP type.
        assertEquals(Arrays.asList("2002 2002 Missed no", "Alice 1001 Outgoing MoSIP", "Alice 1001 Incoming MoSIP"),
                rows(screen));
        screen.missedCallsTab.performClick();
        // The missed tab keeps only rows of MISSED_TYPE.
        assertEquals(Arrays.asList("2002 2002 Missed no"), rows(screen));
    }

    @Test
    public void longPressDeleteRemovesJustThatNumbersCalls() {
        call(app, "1001", 3000, Calls.INCOMING_TYPE);
        call(app, "2002", 2000, Calls.INCOMING_TYPE);
        call(app, "1001", 1000, Calls.MISSED_TYPE);
        CallLogListActivity screen = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.calllog_list);

        list.getOnItemLongClickListener().onItemLongClick(list, row(screen, 0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(R.id.alert_list);
        // Option 0 of the long-press list deletes by number: both 1001 calls go, the missed one at
        // 1000 as well as the pressed row.
        options.performItemClick(null, 0, 0);

        assertEquals(Arrays.asList("2002 2002 Incoming no"), rows(screen));
    }

    @Test
    public void clearOnMissedTabRemovesJustMissedCalls() {
        call(app, "1001", 2000, Calls.INCOMING_TYPE);
        call(app, "2002", 1000, Calls.MISSED_TYPE);
        CallLogListActivity screen = Robolectric.buildActivity(CallLogListActivity.class).setup().get();

        screen.missedCallsTab.performClick();
        confirmClear(screen);
        // Clearing while the missed tab is selected removes only missed calls; going back to the
        // all tab shows the incoming call kept.
        screen.allCallsTab.performClick();

        assertEquals(Arrays.asList("1001 1001 Incoming no"), rows(screen));
    }

    @Test
    public void clearOnAllTabRemovesAllCalls() {
        call(app, "1001", 2000, Calls.INCOMING_TYPE);
        call(app, "2002", 1000, Calls.MISSED_TYPE);
        CallLogListActivity screen = Robolectric.buildActivity(CallLogListActivity.class).setup().get();

        confirmClear(screen);
        screen.missedCallsTab.performClick();
        // Leaving the all tab and returning to it shows the list stays empty when it is shown
        // again.
        screen.allCallsTab.performClick();

        assertEquals(Arrays.asList(), rows(screen));
    }

    @Test
    public void rowActionsShowChatForOwnTypeAndCallWhenRegistered() {
        Contact_addTest.addContact("Alice", "1001", "MoSIP");
        call(app, "1001", 2000, Calls.INCOMING_TYPE);
        call(app, "2002", 1000, Calls.INCOMING_TYPE);
        final List<String> dialled = new ArrayList<String>();
        SipHome_2.sipService = (ISipService) Proxy.newProxyInstance(ISipService.class.getClassLoader(),
                new Class<?>[]{ISipService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startCall")) {
                        dialled.add((String) args[0]);
                    }
                    return null;
                });
        CallLogListActivity screen = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        View alice = row(screen, 0);
        View other = row(screen, 1);

        alice.findViewById(R.id.image_info).performClick();
        other.findViewById(R.id.image_info).performClick();
        // The info icon expands a row; the chat icon is then visible on Alice's MoSIP row and gone
        // on 2002's, which has no contact.
        assertEquals(View.VISIBLE, alice.findViewById(R.id.image_chat).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.image_chat).getVisibility());

        CallLogListActivity.registrationState.statusText.setText("Registered");
        // With the static status text set to Registered, the call icon on Alice's row passes 1001
        // to startCall.
        alice.findViewById(R.id.image_call_logs).performClick();
        assertEquals(Arrays.asList("1001"), dialled);
    }

    @Test
    public void numberThatIsNoContactGivesTypeNo() {
        // Name and type are joined by %24%; an unknown number comes back as its own name with type
        // no.
        assertEquals("2002%24%no", CallLogListActivity.getContactNameAndType("2002", app));
    }
}
