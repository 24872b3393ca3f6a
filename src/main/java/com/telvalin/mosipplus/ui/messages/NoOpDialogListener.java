/*
 * Dialog button handler that does nothing, so the button only closes the alert in the usual way.
 */
package com.telvalin.mosipplus.ui.messages;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final SMSHistory this_parent;
    NoOpDialogListener(SMSHistory parent){this_parent=parent;}
    public void onClick(DialogInterface dialog, int which) {
    }
}
