/*
 * Click handler whose only effect is dismissing the dialog it was built with; no preference or
 * connection state changes.
 */
package com.telvalin.mosipplus.ui;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

    final SipHome_2 home;
    private final Dialog dialog;

    DialogCancelListener(SipHome_2 home, final Dialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
