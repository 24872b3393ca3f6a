/*
 * Handles the OK button of a message dialog. The dialog is dismissed in every case. Messages not
 * starting with "Please" also set has_been_quit in the home screen's preferences and call
 * disconnect(true), the same steps as the exit flow.
 */
package com.telvalin.mosipplus.ui;

import android.app.Dialog;
import android.view.View;

class DialogOkListener implements View.OnClickListener {

    final SipHome_2 home;
    private final String message;
    private final Dialog dialog;

    DialogOkListener(SipHome_2 home, final String message, final Dialog dialog) {
        this.home = home;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // For example, a message "Please disconnect the call first" only closes the dialog.
        if (message.startsWith("Please")) {
            dialog.dismiss();
        }
        else {
            dialog.dismiss();
            home.prefs.putBoolean("has_been_quit", true);
            home.disconnect(true);
        }
    }

}
