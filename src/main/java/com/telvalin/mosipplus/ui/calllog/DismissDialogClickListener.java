/*
 * Closes the given dialog on click and changes no flags or list contents.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissDialogClickListener implements OnClickListener {

    final CallLogListActivity activity;
    private final Dialog dialog;

    DismissDialogClickListener(CallLogListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
