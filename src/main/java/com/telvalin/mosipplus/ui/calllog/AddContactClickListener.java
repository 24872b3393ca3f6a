/*
 * Opens the contact-adding screen for the number given at construction, with the "type" extra
 * always set to "MoSIP", and then closes the dialog that offered the action.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.telvalin.mosipplus.ui.contacts.Contact_add;

class AddContactClickListener implements OnClickListener {

    final CallLogDetailsActivity activity;
    private final String number;
    private final Dialog dialog;

    AddContactClickListener(CallLogDetailsActivity activity, String number, Dialog dialog) {
        this.activity = activity;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.getApplicationContext(), Contact_add.class);
        i.putExtra("number", number);
        i.putExtra("type", "MoSIP");
        activity.startActivity(i);
        // The dialog closes only after startActivity returns, so if the launch throws, the dialog
        // stays open.
        dialog.dismiss();
    }

}
