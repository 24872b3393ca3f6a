/*
 * Closes the split dialog when its cancel button is pressed; the parent reference is held but not
 * read.
 */
package com.telvalin.mosipplus.ui.incall;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ConferenceSplitListener parent;

    DismissDialogListener(ConferenceSplitListener parent){
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
