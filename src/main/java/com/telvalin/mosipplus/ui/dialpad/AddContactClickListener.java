/*
 * Opens the Contact_add screen with the dialer's trimmed number as the "number" extra and an empty
 * "type" extra, then dismisses its dialog. showAddContactDialog attaches it to the second button,
 * labeled Phone.
 */
package com.telvalin.mosipplus.ui.dialpad;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telvalin.mosipplus.ui.contacts.Contact_add;

class AddContactClickListener implements View.OnClickListener {
    final DialerActivity activity;
    private final Dialog dialog;

    AddContactClickListener(DialerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), Contact_add.class);
        intent.putExtra("number", DialerActivity.numberField.getText().toString().trim());
        intent.putExtra("type", "");
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
