package com.telvalin.mosipplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gcm.GCMStandIn;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.service.SipService;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.UserInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.contacts.ContactsProviderStandIn;
import standin.provider.ProviderServer;
import standin.sip.SipEngine;

/**
 * The device's part in a run, for the tests and the start: the provider's web API stand-in up
 * and named in the app's "opxmllink" preference, the contacts stand-in, the SIP service created,
 * bound and started as the system would, and the activities the app starts brought up.
 */
public class Device {
    public static final String ACTION_SIP = "com.telvalin.mosipplus.service.SipService";

    public final Application app = RuntimeEnvironment.getApplication();
    public final ProviderServer provider;
    public ServiceController<SipService> sip;

    public Device() throws Exception {
        this("stubs/standin/provider/provider-data.properties");
    }

    public Device(String dataFile) throws Exception {
        provider = new ProviderServer(dataFile, 0);
        provider.start();
        // The push server's host named in ServerUtilities reaches the stand-in through its https
        // proxy, and the device trusts the stand-in's certificate for that host.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", Integer.toString(provider.tlsProxyPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ProviderServer.tls(false).getSocketFactory());
        app.getSharedPreferences("opxmllink", Context.MODE_PRIVATE).edit()
                .putString("opxmllink", provider.baseUrl() + "/opxml").commit();
        app.getSharedPreferences("method_name", Context.MODE_PRIVATE).edit()
                .putString("method_name", "opxml").commit();
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        // The GCM server's part: its broadcasts come from a sender holding the permission that the
        // manifest's GCMBroadcastReceiver asks of senders (here the stand-in sends from this process).
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SipHome_2.sipService = null;
        SipEngine.get().stop();
        SipEngine.get().log();
        sip = Robolectric.buildService(SipService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION_SIP).setPackage(app.getPackageName()),
                new ComponentName(app, SipService.class), sip.get().onBind(new Intent(ACTION_SIP).setPackage(app.getPackageName())));
    }

    /** Ends what the run left: the engine's calls and registrations (their events run here), the provider. */
    public void stop() {
        SipEngine.get().stop();
        shadowOf(Looper.getMainLooper()).idle();
        provider.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** A stored account 1 of brand pin 1234, as the registration form leaves it. */
    public void saveAccount(String user, String password) {
        SipProfile p = new SipProfile();
        p.brandPin = "1234";
        p.username = user;
        p.password = password;
        p.regUri = "sip:localhost:5060";
        p.identity = "555<sip:" + user + "@localhost>";
        app.getContentResolver().insert(SipProfile.CONTENT_URI, p.toContentValues());
    }

    /**
     * Registers through the form as on a first start (brand pin 1234), then brings up the home
     * screen it opens and lets it bind and start the SIP service.
     */
    public SipHome_2 registerAndOpenHome(String user, String password) throws InterruptedException {
        Activity form = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.screen_identity_editText_brandpin)).setText("1234");
        ((EditText) form.findViewById(R.id.screen_identity_editText_username)).setText(user);
        ((EditText) form.findViewById(R.id.screen_identity_editText_password)).setText(password);
        form.findViewById(R.id.screen_btnsubmit).performClick();
        SipHome_2 home = expect(SipHome_2.class, 3000);
        if (!waitFor(() -> {
            startServices();
            return SipHome_2.sipService != null;
        }, 5000)) {
            throw new AssertionError("SIP service not bound");
        }
        return home;
    }

    /** Runs the main looper until the condition holds, giving other threads time; false on timeout. */
    public boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Delivers a push message as the GCM server does, and runs the GCMIntentService it starts. */
    public void push(String message) {
        GCMStandIn.push(app, message);
        shadowOf(Looper.getMainLooper()).idle();
        startServices();
    }

    /** Starts the services the app asked for (the SIP service gets its start command). */
    public void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ACTION_SIP.equals(intent.getAction())) {
                sip.withIntent(intent).startCommand(0, 1);
            } else if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith(".GCMIntentService")) {
                Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings up the next activity the app started, or null when it started none. */
    public Activity nextActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
        try {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start an activity of that class and brings it up. */
    public <T extends Activity> T expect(Class<T> cls, long millis) throws InterruptedException {
        final Activity[] found = new Activity[1];
        waitFor(() -> {
            Activity a;
            while (found[0] == null && (a = nextActivity()) != null) {
                if (cls.isInstance(a)) {
                    found[0] = a;
                }
            }
            return found[0] != null;
        }, millis);
        if (found[0] == null) {
            throw new AssertionError("no " + cls.getSimpleName() + " started");
        }
        return cls.cast(found[0]);
    }
}
