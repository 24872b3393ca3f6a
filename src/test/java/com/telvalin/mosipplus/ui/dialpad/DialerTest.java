/*
 * Tests the dialer tab after a full registration. openDialer registers with the given credentials,
 * switches SipHome_2 to the dialer and waits for the status text. The tests then press keys by
 * view id and read the static number field. SipEngine's log records SIP actions such as INVITE, so
 * the tests can tell whether a call reached the engine. Each test gets a fresh Device, stopped
 * afterwards.
 */
package com.telvalin.mosipplus.ui.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telvalin.mosipplus.Device;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.contacts.Contact_add;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.sip.SipEngine;

/** The dialer tab. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /** Registers through the form, opens home's dialer tab and waits for its registration status. */
    public static DialerActivity openDialer(Device device, String user, String password, String status) throws Exception {
        SipHome_2 home = device.registerAndOpenHome(user, password);
        home.getTabHost().setCurrentTab(1);
        // Tab position 1 hosts the activity registered under the id tab3.
        DialerActivity dialer = (DialerActivity) home.getLocalActivityManager().getActivity("tab3");
        TextView statusText = (TextView) dialer.findViewById(R.id.quickaction_text);
        // The status is polled for up to 3000 ms rather than read once; a wrong password settles
        // on a different text, so callers pass the one they expect.
        assertTrue(device.waitFor(() -> statusText.getText().toString().equals(status), 3000));
        // Reading the log here discards what registration left in it; the later checks for an
        // empty or exact log rely on it starting clear.
        SipEngine.get().log();
        return dialer;
    }

    private static void press(DialerActivity dialer, int... keys) {
        for (int key : keys) {
            dialer.findViewById(key).performClick();
        }
    }

    private static String number() {
        return DialerActivity.numberField.getText().toString();
    }

    @Test
    public void keysEditTheNumberAtTheCursor() throws Exception {
        DialerActivity dialer = openDialer(device, "alice", "alice123", "Registered");
        press(dialer, R.id.screen_tab_dialer_button_1, R.id.screen_tab_dialer_button_2, R.id.screen_tab_dialer_button_3);
        DialerActivity.numberField.setSelection(1);
        press(dialer, R.id.screen_tab_dialer_button_star, R.id.screen_tab_dialer_button_sharp);
        // With the cursor moved to just after the 1, star and sharp go in at the cursor, so 123
        // becomes 1*#23.
        assertEquals("1*#23", number());
        press(dialer, R.id.btn_dialpad_right);
        // The right key deletes the character before the cursor, here the #.
        assertEquals("1*23", number());
        dialer.findViewById(R.id.btn_dialpad_right).performLongClick();
        // A long press deletes everything before the cursor, 1*, leaving 23.
        assertEquals("23", number());
        for (int i = 0; i < 30; i++) {
            press(dialer, R.id.screen_tab_dialer_button_0);
        }
        // Thirty zeros stop at 25 characters: the 23 plus 23 zeros.
        assertEquals(25, number().length());
    }

    @Test
    public void centreKeyCallsAndOnAnEmptyFieldBringsBackTheLastCall() throws Exception {
        DialerActivity dialer = openDialer(device, "alice", "alice123", "Registered");
        press(dialer, R.id.screen_tab_dialer_button_7, R.id.screen_tab_dialer_button_0, R.id.btn_dialpad_centre);
        assertEquals("", number());
        // Dialling clears the field, and the engine received an INVITE for 70 at localhost:5060.
        assertTrue(SipEngine.get().log().contains("INVITE sip:70@localhost:5060"));
        press(dialer, R.id.btn_dialpad_centre);
        // On an empty field the centre key refills the last dialled number instead of calling.
        assertEquals("70", number());
    }

    @Test
    public void centreKeyAsksToRegisterFirst() throws Exception {
        DialerActivity dialer = openDialer(device, "alice", "wrong", "Wrong Username or Password");
        press(dialer, R.id.screen_tab_dialer_button_7, R.id.btn_dialpad_centre);
        assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
        assertEquals("7", number());
        // With a failed registration the centre key keeps the typed 7 and nothing reaches the
        // engine.
        assertTrue(SipEngine.get().log().isEmpty());
    }

    @Test
    public void leftKeyOffersToAddTheNumberAsAContact() throws Exception {
        DialerActivity dialer = openDialer(device, "alice", "alice123", "Registered");
        press(dialer, R.id.btn_dialpad_left);
        assertEquals("Please enter number", ShadowToast.getTextOfLatestToast());
        press(dialer, R.id.screen_tab_dialer_button_7, R.id.btn_dialpad_left);
        // The dialog offered for a typed number still leads to Contact_add with that number when
        // its cancel button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_cancel).performClick();
        assertEquals("7", device.expect(Contact_add.class, 3000).getIntent().getStringExtra("number"));
    }
}
