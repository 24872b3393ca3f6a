/*
 * Checks that a contact saved through Contact_add can be found again, both by number with its type
 * and from a SIP URI. addContact is the helper the other screen tests use to seed contacts the way
 * a user would.
 */
package com.telvalin.mosipplus.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.models.CallerInfo;
import com.telvalin.mosipplus.ui.calllog.CallLogListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.contacts.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class Contact_addTest {

    /** Adds a contact as a user does: Contact_add opened with the number and type, a name typed, saved. */
    public static void addContact(String name, String number, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Contact_add.class)
                .putExtra("number", number).putExtra("type", type);
        Contact_add screen = Robolectric.buildActivity(Contact_add.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.contact_add_name)).setText(name);
        // The number and type arrive as intent extras; only the name is typed before saving.
        screen.findViewById(R.id.contact_add_save).performClick();
    }

    @Before
    public void contacts() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
    }

    @Test
    public void savedContactIsKnownWithItsType() {
        Context context = RuntimeEnvironment.getApplication();

        addContact("Alice", "1001", "MoSIP");

        assertEquals("Alice%24%MoSIP", CallLogListActivity.getContactNameAndType("1001", context));
        // Only the user part 1001 of the URI matches the saved number, since the contact was
        // stored with no host.
        assertTrue(CallerInfo.fromSipUri(context, "sip:1001@sip.example.org").contactExists);
    }
}
