/*
 * Click handler that dismisses the dialog passed in at construction; the activity reference is
 * stored alongside it.
 */
package com.telvalin.mosipplus.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final UserInfoActivity activity;
    private final Dialog dialog;

    DismissDialogListener(UserInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
