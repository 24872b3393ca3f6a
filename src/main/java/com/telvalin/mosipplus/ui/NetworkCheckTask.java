/*
 * Background check started from the splash screen. doInBackground loads the server configuration
 * only when the profile id is not -1, ignoring errors. onPostExecute then routes on the shared
 * Splash.statusCode. Status 5 sets "load_stak" and opens the home screen with the splash's
 * operation. A missing profile or any other status opens the user info screen, or shows a network
 * alert once fallbackUsed is set. Nothing is launched while the splash is paused.
 */
package com.telvalin.mosipplus.ui;

import android.content.Intent;
import android.os.AsyncTask;

class NetworkCheckTask extends AsyncTask {
    final Splash splash;

    NetworkCheckTask(Splash splash) {
        this.splash = splash;
    }

    protected void onPreExecute() {
    }

    protected Void loadConfigInBackground(Void... params) {
        try {
            if (this.splash.profile.id != -1) {
                this.splash.loadServerConfig();
            }
        } catch (Exception e) {
        }
        return null;
    }

    protected void handleCheckResult(Void v) {
        // statusCode is a static Splash field, so its value is whatever the configuration load
        // last left there.
        if (Splash.statusCode == 5 && !this.splash.paused) {
            this.splash.store.putBoolean("load_stak", true);
            Intent i = new Intent(this.splash, SipHome_2.class);
            i.putExtra("operation", this.splash.operation);
            this.splash.startActivity(i);
            this.splash.finish();
        }
        if ((this.splash.profile.id == -1 || Splash.statusCode != 5) && !this.splash.paused) {
            // Without the fallback flag the user is sent to re-enter details; with it, only an
            // alert is shown.
            if (!this.splash.fallbackUsed) {
                this.splash.startActivity(new Intent(this.splash, UserInfoActivity.class));
                this.splash.finish();
            } else if (!this.splash.paused) {
                this.splash.showAlertDialog("Please make sure that your network is connected, if the problem persists contact the Support team");
            }
        }
        super.onPostExecute(v);
    }

    protected Object doInBackground(Object... params) {
        return loadConfigInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        handleCheckResult((Void) result);
    }
}
