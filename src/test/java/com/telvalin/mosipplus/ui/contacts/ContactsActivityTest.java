/*
 * Checks the contacts list against one contact, Bob at 3003 of type MoSIP, added through
 * Contact_add before each test. The row shows the name and number, its info icon reveals the
 * action icons, and the call, SMS and chat icons either start the screens asserted below or refuse
 * when IM is turned off.
 */
package com.telvalin.mosipplus.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.messages.MessageHistory;
import com.telvalin.mosipplus.ui.messages.SMSHistory;
import com.telvalin.mosipplus.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.contacts.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    @Before
    public void contacts() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        Contact_addTest.addContact("Bob", "3003", "MoSIP");
    }

    private static View firstRow(ContactsActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.contacts_list);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void rowExpandsAndCallAndSmsReachHandleNumber() {
        ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        View row = firstRow(screen);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.contacts_name)).getText().toString());
        assertEquals("3003", ((TextView) row.findViewById(R.id.contacts_number)).getText().toString());

        row.findViewById(R.id.iv_info).performClick();
        // The info click makes the call icon visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_contact_call).getVisibility());
        row.findViewById(R.id.iv_contact_call).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageHistory.class.getName(), started.getComponent().getClassName());
        // The call icon leads to MessageHistory with the number as an extra, the same screen the
        // IM paths open.
        assertEquals("3003", started.getStringExtra("number"));

        row.findViewById(R.id.iv_contact_sms).performClick();
        // Each getNextStartedActivity call takes the next recorded intent, so this one belongs to
        // the SMS icon.
        assertEquals(SMSHistory.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatIsRefusedWhenImIsOff() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("im", "off");
        ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();

        firstRow(screen).findViewById(R.id.iv_contact_chat).performClick();

        // With im off, the chat icon starts nothing and only shows the refusal toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Please contact your Service provider", ShadowToast.getTextOfLatestToast());
    }
}
