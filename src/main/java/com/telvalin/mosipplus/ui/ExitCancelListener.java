/*
 * Cancel handler that only dismisses its dialog; unlike the OK path it writes no preference and
 * leaves the connection running.
 */
package com.telvalin.mosipplus.ui;

import android.app.Dialog;
import android.view.View;

class ExitCancelListener implements View.OnClickListener {

    final SipHome_2 home;
    private final Dialog dialog;

    ExitCancelListener(SipHome_2 home, final Dialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
