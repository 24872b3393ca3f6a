// Stand-in for the GCM client library's com.google.android.gcm.GCMBaseIntentService
// (no registry serves it); written from the app's GCMIntentService.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/** Takes the intents GCMBroadcastReceiver hands over and calls the app's callbacks. */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    /** Public so that a run may hand an intent straight to the service. */
    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext() != null ? getApplicationContext() : this;
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            String regId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (regId != null) {
                GCMRegistrar.setRegistrationId(context, regId);
                onRegistered(context, regId);
            } else if (unregistered != null) {
                String old = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                GCMRegistrar.setRegisteredOnServer(context, false);
                onUnregistered(context, old);
            } else if (error != null) {
                // An error, even SERVICE_NOT_AVAILABLE, goes straight to onError in this stub, so
                // onRecoverableError is never called and no retry is made. The GCM library asks
                // onRecoverableError first and retries with backoff when it returns true.
                onError(context, error);
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                int total = 0;
                try {
                    total = Integer.parseInt(String.valueOf(intent.getStringExtra("total_deleted")));
                } catch (NumberFormatException e) {
                    total = intent.getIntExtra("total_deleted", 0);
                }
                onDeletedMessages(context, total);
            } else {
                onMessage(context, intent);
            }
        }
    }
}
