/*
 * Opens SelectContactActivity with an action extra, clicks the first listed contact (Bob at 3003),
 * and checks which chat screen the click starts. The sms action leads to SMSHistory and an empty
 * action to MessageHistory, each carrying the number.
 */
package com.telvalin.mosipplus.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvalin.mosipplus.ui.messages.MessageHistory;
import com.telvalin.mosipplus.ui.messages.SMSHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.contacts.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {

    @Before
    public void contacts() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        Contact_addTest.addContact("Bob", "3003", "MoSIP");
    }

    private static Intent pick(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
                .putExtra("action", action);
        SelectContactActivity screen = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        // Position 0 is Bob, the only contact added in the setup.
        shadowOf(screen.getListView()).performItemClick(0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void smsActionOpensSmsChat() {
        Intent started = pick("sms");
        assertEquals(SMSHistory.class.getName(), started.getComponent().getClassName());
        assertEquals("3003", started.getStringExtra("number"));
    }

    @Test
    public void imActionOpensImChat() {
        // An empty string is the action tested for instant messaging; sms is the only value shown
        // taking the SMS path.
        Intent started = pick("");
        assertEquals(MessageHistory.class.getName(), started.getComponent().getClassName());
        assertEquals("3003", started.getStringExtra("number"));
    }
}
