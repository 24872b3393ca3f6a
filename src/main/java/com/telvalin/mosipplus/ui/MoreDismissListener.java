/*
 * Dismisses the dialog given at construction whenever its view is clicked; nothing else in the
 * activity is changed.
 */
package com.telvalin.mosipplus.ui;

import android.app.Dialog;
import android.view.View;

class MoreDismissListener implements View.OnClickListener {

    final MoreActivity activity;
    private final Dialog dialog;

    MoreDismissListener(MoreActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
