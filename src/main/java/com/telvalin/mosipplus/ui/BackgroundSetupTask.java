package com.telvalin.mosipplus.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.telvalin.mosipplus.ServerUtilities;

/**
 * Runs account registration off the UI thread with the values captured at construction; no result
 * is returned.
 */
class BackgroundSetupTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final String username;
    private final String password;
    private final String domain;
    private final String proxy;
    private final String transport;
    private final String displayName;
    private final String authId;

    BackgroundSetupTask(final Context context, final String username, final String password,
                        final String domain, final String proxy, final String transport,
                        final String displayName, final String authId) {
        super();
        this.context = context;
        this.username = username;
        this.password = password;
        this.domain = domain;
        this.proxy = proxy;
        this.transport = transport;
        this.displayName = displayName;
        this.authId = authId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on a worker thread, so register may block without freezing the UI.
        ServerUtilities.register(context, username, password,
                domain, proxy, transport, displayName, authId);
        return null;
    }

    /**
     * Clears the pending registration task.
     *
     * @param unused
     */
    @Override
    protected void onPostExecute(Void unused) {
        // Runs on the UI thread. It is skipped if the task is cancelled, because onCancelled runs
        // instead and the field keeps its value.
        RegistrationState.registerTask = null;
    }

}
