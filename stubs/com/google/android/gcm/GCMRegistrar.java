// Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar (no registry
// serves it); only the members the app calls. It also plays the GCM server's part in
// registration: register() answers with a new id through the REGISTRATION broadcast.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "gcm_standin";

    private GCMRegistrar() {
    }

    /** Device check: GCM needs a context whose package is installed. */
    public static void a(Context context) {
        if (context == null) {
            throw new UnsupportedOperationException("No context");
        }
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Package not installed: " + context.getPackageName());
        }
    }

    /** Manifest check: the app must declare GCMBroadcastReceiver. */
    public static void b(Context context) {
        String pkg = context.getPackageName();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get receivers for package " + pkg);
        }
        if (info.receivers != null) {
            for (ActivityInfo receiver : info.receivers) {
                if (GCMBroadcastReceiver.class.getName().equals(receiver.name)) {
                    return;
                }
            }
        }
        throw new IllegalStateException("No " + GCMBroadcastReceiver.class.getName() + " in the manifest of " + pkg);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    /** Makes a new id and delivers it as the GCM server would. */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("registration_id", "APA91-" + UUID.randomUUID());
        context.sendBroadcast(intent);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("onServer", flag).commit();
    }

    /** Whether the app told its server about the current id. */
    public static boolean h(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString("regId", regId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
