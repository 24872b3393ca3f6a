/*
 * Checks what the app does with push messages. It covers storing and broadcasting a message and
 * notifying about it, opening the message list from the notification, storing pushed
 * configuration, version notices, and posting the device's push registration to the provider. Each
 * test gets a new Device in setUp and stops it in tearDown, and Device.push delivers a message and
 * runs the intent service it starts. The helpers read what the app left behind, such as broadcasts
 * sent, preference files and adapter rows.
 */
package com.telvalin.mosipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.telvalin.mosipplus.db.PushDatabase;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.Splash;
import com.telvalin.mosipplus.ui.UserInfoActivity;
import com.telvalin.mosipplus.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Map;

/** Push messages through the GCM client stand-in, the notifications screen, and the device's push registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        // A new Device per test resets the provider server, the SIP service binding and the shared
        // static state.
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    private boolean broadcast(String action) {
        // True when any broadcast sent so far during the test had that action.
        return shadowOf(device.app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /** The values stored under "<preferences file>/<key>", joined by spaces. */
    private String stored(String... fileKeys) {
        // Each argument names a preference file and a key, e.g. "key/webkey" reads key "webkey"
        // from file "key"; a missing value appears as the word null.
        StringBuilder sb = new StringBuilder();
        for (String fileKey : fileKeys) {
            String[] p = fileKey.split("/");
            sb.append(sb.length() == 0 ? "" : " ").append(device.app.getSharedPreferences(p[0], Context.MODE_PRIVATE).getString(p[1], null));
        }
        return sb.toString();
    }

    @Test
    public void plainMessageIsStoredBroadcastAndNotifiedAndOpensTheListFromAColdStart() throws Exception {
        // The account is stored without opening the home screen, so the notification must open the
        // app as if it were not running.
        device.saveAccount("alice", "alice123");
        device.push("Free minutes this weekend");
        PushDatabase db = new PushDatabase(device.app);
        db.open();
        ArrayList rows = db.getAllMessages();
        db.close();
        // Column 1 of the first stored row holds the message text.
        assertEquals("Free minutes this weekend", ((ArrayList) rows.get(0)).get(1));
        assertTrue(broadcast("com.telvalin.mosipplus.MSG_RECEIVED"));
        Notification n = shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Free minutes this weekend", shadowOf(n).getContentText());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // With no home screen up, the notification opens Splash and carries operation "true" so
        // that Splash goes on to the message list.
        assertEquals(Splash.class.getName(), open.getComponent().getClassName());
        assertEquals("true", open.getStringExtra("operation"));
        Robolectric.buildActivity(Splash.class, open).setup();
        // Splash forwards to MainActivity, whose list then holds the single message.
        assertEquals(1, device.expect(MainActivity.class, 5000).getListAdapter().getCount());
    }

    @Test
    public void opxmllinkPushesStoreTheLinksAndKeysAsWritten() {
        device.push("opxmllink:wifi,wifi.example/opxml,getConfig,k1,imei1,in,isp1,7,p1,p2");
        assertEquals("http://wifi.example/opxml getConfig k1 imei1 in isp1 7 p1 p2",
                stored("opxmllink/opxmllink", "method_name/method_name", "key/webkey", "imeikey/save_imei_key",
                        "counrtkey/save_country_key", "ispkey/save_carrier_key", "versionkey/save_version_key",
                        "requestParam1/save_request_param_1", "requestParam2/save_request_param_2"));
        // The same layout for both networks: link, method, key, imei, country, carrier, version, params.
        device.push("opxmllink:gprs,http://gprs.example/opxml,getGprs,k2,imei2,np,isp2,8,q1,q2");
        assertEquals("http://gprs.example/opxml getGprs k2 np isp2 imei2 8 q1 q2",
                stored("opxmllink_gprs/opxmllink_gprs", "method_name_gprs/method_name_gprs", "key_gprs/webkey_gprs",
                        "counrtkey_gprs/save_country_key_gprs", "ispkey_gprs/save_carrier_key_gprs",
                        "imeikey_gprs/save_imei_key_gprs", "versionkey_gprs/save_version_key_gprs",
                        "requestParam1_gprs/save_request_param_1_gprs", "requestParam2_gprs/save_request_param_2_gprs"));
    }

    @Test
    public void newerVersionNoticeShowsTheUpdateDialogOnHome() throws Exception {
        device.registerAndOpenHome("alice", "alice123");
        // The notice ending in 4 sends no APP_UPDATE broadcast, while the one ending in 5 does and
        // the home screen shows the update dialog.
        device.push("q1w2e3:x,4");
        assertFalse(broadcast("com.telvalin.mosipplus.APP_UPDATE"));
        device.push("q1w2e3:x,5");
        assertTrue(broadcast("com.telvalin.mosipplus.APP_UPDATE"));
        assertEquals("Application is updated, please Update the application from Play-Store",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString());
    }

    @Test
    public void versionCodePushStoresANewerCode() {
        device.push("appVersionCode-7");
        assertEquals("7", new PreferenceStore(device.app).getString("appVersionCode", null));
        device.push("appVersionCode-4");
        // After 7 is stored, pushing the lower code 4 leaves "0" in the setting.
        assertEquals("0", new PreferenceStore(device.app).getString("appVersionCode", null));
    }

    @Test
    public void registeredDeviceIsPostedToThePushServerAndAgainWhenTheAccountChanges() throws Exception {
        SipHome_2 home = device.registerAndOpenHome("alice", "alice123");
        // The registration is posted from a service the app starts, so each pass starts the
        // pending services until the provider has recorded a device.
        assertTrue(device.waitFor(() -> {
            device.startServices();
            return !device.provider.devices().isEmpty();
        }, 5000));
        // The provider keys each posted device by its GCM registration id.
        Map<String, String> posted = device.provider.devices().get(GCMRegistrar.getRegistrationId(device.app));
        assertEquals("1234 alice 2 android", posted.get("BrandPin") + " " + posted.get("SipUsername") + " "
                + posted.get("AppStatus") + " " + posted.get("DeviceType"));
        // The settings form is opened a second time with only the username and password changed,
        // and the brand pin is left as it was.
        UserInfoActivity settings = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.screen_identity_editText_username)).setText("bob");
        ((EditText) settings.findViewById(R.id.screen_identity_editText_password)).setText("bob123");
        settings.findViewById(R.id.screen_btnsubmit).performClick();
        assertTrue(device.waitFor(settings::isFinishing, 3000));
        // Settings closes and the home screen comes back to the front.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        // Resuming the home screen leads to a new post; the test waits until the record for the
        // same registration id shows bob.
        assertTrue(device.waitFor(() -> {
            device.startServices();
            return "bob".equals(device.provider.devices().get(GCMRegistrar.getRegistrationId(device.app)).get("SipUsername"));
        }, 5000));
        assertEquals("1234", device.provider.devices().get(GCMRegistrar.getRegistrationId(device.app)).get("BrandPin"));
    }

    @Test
    public void aPushServerThatCannotBeReachedLeavesTheDeviceUnregisteredOnIt() throws Exception {
        // With the provider stopped, the registration post cannot connect.
        device.provider.stop();
        // register() runs on its own thread because its retry sleeps, which would otherwise block
        // the test.
        Thread registering = new Thread(() -> ServerUtilities.register(device.app, "1234", "alice", "APA91-x", "2", "wifi", "link", "imei"));
        registering.start();
        // The first attempt fails at once; the retry waits two seconds or more.
        registering.join(1000);
        assertFalse(GCMRegistrar.h(device.app));
        // Interrupting ends the retry wait, and the join keeps the thread from outliving the test
        // and reaching into tearDown.
        registering.interrupt();
        registering.join();
    }

    /**
     * The list adapter's items are maps keyed by the row view names, such as nameView and
     * dateView.
     */
    private static String row(ListAdapter list, int i, String field) {
        return ((Map<?, ?>) list.getItem(i)).get(field).toString();
    }

    @Test
    public void notificationOpensTheListWhichRefreshesOnArrivalAndHomeReturnsToTab3() throws Exception {
        SipHome_2 home = device.registerAndOpenHome("alice", "alice123");
        device.push("Free minutes this weekend");
        Intent open = shadowOf(shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0).contentIntent).getSavedIntent();
        // With the home screen open, the notification leads straight to MainActivity rather than
        // through Splash.
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("Free minutes this weekend", row(screen.getListAdapter(), 0, "nameView"));
        // The date shows as two-digit day fields and time fields separated by three spaces, for
        // example 05/03/24   14:07:09.
        assertTrue(row(screen.getListAdapter(), 0, "dateView").matches("\\d\\d/\\d\\d/\\d\\d   \\d\\d:\\d\\d:\\d\\d"));
        device.push("New rates to India");
        // The open screen refreshes when the second message arrives, and the newest message is
        // listed first.
        assertEquals(2, screen.getListAdapter().getCount());
        assertEquals("New rates to India", row(screen.getListAdapter(), 0, "nameView"));
        // Tab 5 is selected first so that the later check proves the home button switched to tab 3
        // and did not just leave it there.
        home.getTabHost().setCurrentTab(5);
        screen.findViewById(R.id.home_push).performClick();
        assertEquals(3, home.getTabHost().getCurrentTab());
        assertTrue(screen.isFinishing());
    }
}
