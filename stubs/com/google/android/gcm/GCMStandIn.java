// Stand-in for the GCM server's side of push delivery (part of the com.google.android.gcm
// stand-in): lets a run deliver what the server would send to the app.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMStandIn {

    private GCMStandIn() {
    }

    /** Sends a push message (extra "message") to the app; returns the intent sent. */
    public static Intent push(Context context, String message) {
        Intent intent = new Intent(GCMRegistrar.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
        return intent;
    }

}
