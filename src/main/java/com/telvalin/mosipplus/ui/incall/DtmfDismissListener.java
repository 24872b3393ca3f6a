/*
 * Dismisses the owning DtmfDialogFragment when a dialog button is clicked, whichever button was
 * pressed.
 */
package com.telvalin.mosipplus.ui.incall;

import android.content.DialogInterface;

class DtmfDismissListener implements DialogInterface.OnClickListener {
    final DtmfDialogFragment fragment;

    DtmfDismissListener(DtmfDialogFragment fragment){
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
    }
}
