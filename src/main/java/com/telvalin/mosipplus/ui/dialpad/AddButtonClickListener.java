/*
 * Opens the add-contact dialog for the number typed in the dialer's shared number field, or asks
 * for a number when the field is empty.
 */
package com.telvalin.mosipplus.ui.dialpad;

import android.view.View;
import android.widget.Toast;

class AddButtonClickListener implements View.OnClickListener {
    final DialerActivity activity;

    AddButtonClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (DialerActivity.numberField.getText().toString().length() > 0) {
            // The number reaches the dialog trimmed of surrounding spaces.
            activity.showAddContactDialog(DialerActivity.numberField.getText().toString().trim());
        } else {
            Toast.makeText(activity.getApplicationContext(), "Please enter number", Toast.LENGTH_LONG).show();
        }

    }
}
