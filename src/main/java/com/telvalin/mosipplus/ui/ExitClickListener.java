package com.telvalin.mosipplus.ui;

import android.view.View;

/**
 * Writes has_been_quit before calling disconnect(true), the same order DialogOkListener uses for
 * messages that do not start with "Please".
 */
class ExitClickListener implements View.OnClickListener {
    final SipHome_2 home;

    ExitClickListener(SipHome_2 home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        // User has asked to quit the service

        // Remember that the user has quit
        home.prefs.putBoolean("has_been_quit", true);
        // Then disconnect
        home.disconnect(true);
    }
}
