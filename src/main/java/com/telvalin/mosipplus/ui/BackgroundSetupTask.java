/*
 * Captures every push-registration value at construction in final fields, so doInBackground can
 * pass them unchanged to ServerUtilities.register on the AsyncTask worker thread. When that call
 * returns, onPostExecute runs on the UI thread and resets the static
 * RegistrationState.registerTask holder, so the holder no longer refers to a task that has
 * finished.
 */
package com.telvalin.mosipplus.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.telvalin.mosipplus.ServerUtilities;

/**
 * Registers the device with the push server off the UI thread, using the values captured at
 * construction; no result is returned.
 */
class BackgroundSetupTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final String brandPin;
    private final String sipUsername;
    private final String regId;
    private final String appStatus;
    private final String networkType;
    private final String opxmlLink;
    private final String imei;

    BackgroundSetupTask(final Context context, final String brandPin, final String sipUsername,
                        final String regId, final String appStatus, final String networkType,
                        final String opxmlLink, final String imei) {
        super();
        this.context = context;
        this.brandPin = brandPin;
        this.sipUsername = sipUsername;
        this.regId = regId;
        this.appStatus = appStatus;
        this.networkType = networkType;
        this.opxmlLink = opxmlLink;
        this.imei = imei;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The arguments keep the constructor's order. Nothing from this call is checked or passed
        // on to onPostExecute.
        ServerUtilities.register(context, brandPin, sipUsername,
                regId, appStatus, networkType, opxmlLink, imei);
        // A Void-typed task has to return null.
        return null;
    }

    /**
     * Clears the pending registration task.
     *
     * @param unused
     */
    @Override
    protected void onPostExecute(Void unused) {
        RegistrationState.registerTask = null;
    }

}
