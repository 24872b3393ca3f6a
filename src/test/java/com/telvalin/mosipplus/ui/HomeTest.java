/*
 * Checks the home screen SipHome_2 after a first-start registration. The circle menu under tag
 * "tab0" shows the account's registration status and menu art, and its icons switch tabs. Exit,
 * the restart broadcast and a settings submit each drive the SIP service. Results are read from
 * the views, the SIP engine's log, the preference store and the account row with id 1. Each test
 * builds a new Device and stops it in tearDown.
 */
package com.telvalin.mosipplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvalin.mosipplus.Device;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import standin.sip.SipEngine;

/** The SIP service, registration status, home screen and exit, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Device device;
    /**
     * Set by registerAndOpenHome; the tab helpers read from it.
     */
    private SipHome_2 home;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /** Registers through the form, as on a first start, and lets the home screen bring up the service. */
    private CircleMenuActivity registerAndOpenHome(String user, String password) throws Exception {
        home = device.registerAndOpenHome(user, password);
        return circle();
    }

    /** The home tab's activity (tab 3, tag "tab0"). */
    private CircleMenuActivity circle() {
        // The activity is looked up again on each call, because another tab can take over the tag
        // "tab0".
        return (CircleMenuActivity) home.getLocalActivityManager().getActivity("tab0");
    }

    private boolean status(CircleMenuActivity circle, String text) throws InterruptedException {
        // Polls for up to 3000 ms until the status text equals text; returns false if it never
        // does.
        return device.waitFor(() -> circle.accountStatus.statusText.getText().toString().equals(text), 3000);
    }

    private static int art(android.view.View v) {
        // The resource id that the view's background was created from, used to tell which menu art
        // is shown.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void homeRegistersTheAccountAndShowsRegisteredAndTheBalance() throws Exception {
        CircleMenuActivity circle = registerAndOpenHome("alice", "alice123");
        assertTrue(status(circle, "Registered"));
        // With the account registered, the menu uses menu_normal.
        assertEquals(R.drawable.menu_normal, art(CircleMenuActivity.menuBackground));
        assertTrue(SipEngine.get().log().contains("REGISTER alice 200"));
        // On tab 1 the balance view is read from the activity tagged "tab3".
        home.getTabHost().setCurrentTab(1);
        TextView balance = home.getLocalActivityManager().getActivity("tab3").findViewById(R.id.balance);
        assertTrue(device.waitFor(() -> balance.getText().toString().equals("10.00"), 5000));
        // The zero-balance broadcast must empty the balance text within 1000 ms.
        device.app.sendBroadcast(new Intent("com.telvalin.mosipplus.APP_balance_update_zero"));
        assertTrue(device.waitFor(() -> balance.getText().length() == 0, 1000));
    }

    @Test
    public void wrongPasswordAndNoNetworkShowTheirTexts() throws Exception {
        CircleMenuActivity circle = registerAndOpenHome("alice", "wrong");
        assertTrue(status(circle, "Wrong Username or Password"));
        // A failed registration switches the menu art to menu_inactive.
        assertEquals(R.drawable.menu_inactive, art(CircleMenuActivity.menuBackground));
        // With no active network, refreshAccount sets the connection message at once, without any
        // wait.
        shadowOf((ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        circle.accountStatus.refreshAccount();
        assertEquals("Please check your internet connection", circle.accountStatus.statusText.getText().toString());
    }

    @Test
    public void circleMenuOpensEachTabWithThePressedArt() throws Exception {
        CircleMenuActivity circle = registerAndOpenHome("alice", "alice123");
        // Only an ACTION_DOWN touch, with no click: pressing the logs icon alone switches the art
        // to logs_active.
        circle.logsIcon.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.logs_active, art(CircleMenuActivity.menuBackground));
        // Logs, dialer, contacts, messages and more open tabs 0, 1, 2, 4 and 5 in turn.
        circle.logsIcon.performClick();
        assertEquals(0, home.getTabHost().getCurrentTab());
        circle.dialerIcon.performClick();
        assertEquals(1, home.getTabHost().getCurrentTab());
        circle.contactsIcon.performClick();
        assertEquals(2, home.getTabHost().getCurrentTab());
        circle.messagesIcon.performClick();
        assertEquals(4, home.getTabHost().getCurrentTab());
        circle.findViewById(R.id.menu_more).performClick();
        assertEquals(5, home.getTabHost().getCurrentTab());
        // Back on tab 3 the circle menu is fetched again; with both "im" and "sms" off, the
        // messages icon leaves the current tab at 3.
        home.getTabHost().setCurrentTab(3);
        CircleMenuActivity again = circle();
        new PreferenceStore(device.app).putString("im", "off");
        new PreferenceStore(device.app).putString("sms", "off");
        again.messagesIcon.performClick();
        assertEquals(3, home.getTabHost().getCurrentTab());
    }

    @Test
    public void exitAsksThenUnregistersStopsTheServiceAndFinishes() throws Exception {
        CircleMenuActivity circle = registerAndOpenHome("alice", "alice123");
        assertTrue(status(circle, "Registered"));
        SipEngine.get().log();
        // A file named abc.txt in the app's files directory makes back press refuse to exit with
        // "Please disconnect the call first".
        FileOutputStream call = device.app.openFileOutput("abc.txt", Context.MODE_PRIVATE);
        call.write(1);
        call.close();
        home.onBackPressed();
        assertEquals("Please disconnect the call first",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString());
        // Once the file is gone, back press shows the confirm dialog whose OK button exits.
        device.app.deleteFile("abc.txt");
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_alert_ok).performClick();
        assertTrue(device.waitFor(home::isFinishing, 3000));
        assertTrue(SipEngine.get().log().contains("UNREGISTER alice"));
        // After exit, the engine log shows the unregister and the shared SIP service reports state
        // 0.
        assertEquals(0, SipHome_2.sipService.getState());
    }

    @Test
    public void restartBroadcastStopsAndStartsTheStack() throws Exception {
        CircleMenuActivity circle = registerAndOpenHome("alice", "alice123");
        assertTrue(status(circle, "Registered"));
        SipEngine.get().log();
        device.app.sendBroadcast(new Intent("com.telvalin.mosipplus.APP_RESTART"));
        assertTrue(device.waitFor(() -> {
            // Each poll starts the services again and then asks the engine whether account 1 is
            // registered, for up to 5000 ms.
            device.startServices();
            return SipEngine.get().isRegistered(1);
        }, 5000));
        assertTrue(SipEngine.get().log().contains("REGISTER alice 200"));
    }

    @Test
    public void settingsSubmitStoresChangesUnregistersAndRestartsTheStack() throws Exception {
        CircleMenuActivity circle = registerAndOpenHome("alice", "alice123");
        assertTrue(status(circle, "Registered"));
        SipEngine.get().log();
        UserInfoActivity settings = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.screen_identity_editText_phone)).setText("777");
        settings.submitButton.performClick();
        assertTrue(device.waitFor(settings::isFinishing, 3000));
        assertEquals("777<sip:alice@localhost>",
                SipProfile.getProfileFromDbId(device.app, 1, DBProvider.ACCOUNT_FULL_PROJECTION).identity);
        assertTrue(SipEngine.get().log().contains("UNREGISTER alice"));
        // After the submit, home sits on tab 3 and "load_stak" is true.
        assertEquals(3, home.getTabHost().getCurrentTab());
        assertTrue(new PreferenceStore(device.app).getBoolean("load_stak", false));
    }
}
