/*
 * Carries out a confirmed clear of the call log for the selected tab, either all calls or only
 * missed calls. The deletion is bracketed by startDeletion and finishDeletion, and then the dialog
 * closes and the same tab is redrawn.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class ConfirmActionClickListener implements OnClickListener {

    final CallLogListActivity activity;
    private final Dialog dialog;

    ConfirmActionClickListener(CallLogListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // All calls takes priority if both flags are set; if neither is set, nothing is deleted
        // and the dialog stays open.
        if (activity.allCallsSelected) {
            activity.callHistory.startDeletion();
            activity.callHistory.deleteAllCalls();
            activity.callHistory.finishDeletion();
            dialog.dismiss();
            activity.showAllCalls();
        } else if (activity.missedCallsSelected) {
            activity.callHistory.startDeletion();
            activity.callHistory.deleteMissedCalls();
            activity.callHistory.finishDeletion();
            dialog.dismiss();
            activity.showMissedCalls();
        }

    }

}
