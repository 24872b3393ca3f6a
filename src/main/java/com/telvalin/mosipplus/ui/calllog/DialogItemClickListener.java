/*
 * Handles a choice in a call log row's item dialog. Only the first entry acts: it deletes the
 * calls for the dialog's number between startDeletion and finishDeletion, closes the dialog and
 * shows all calls.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class DialogItemClickListener implements OnItemClickListener {

    final CallLogListActivity activity;
    private final String number;
    private final Dialog dialog;

    DialogItemClickListener(CallLogListActivity activity, String number, Dialog dialog) {
        this.activity = activity;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on any other position does nothing and leaves the dialog open.
        if (position == 0) {
            activity.callHistory.startDeletion();
            activity.callHistory.deleteCallsFor(number);
            activity.callHistory.finishDeletion();
            dialog.dismiss();
            activity.showAllCalls();
        }
    }

}
