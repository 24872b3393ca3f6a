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
        Intent in2 = new Intent(activity.getApplicationContext(), Contact_add.class);
        in2.putExtra("number", DialerActivity.numberField.getText().toString().trim());
        in2.putExtra("type", "");
        activity.startActivity(in2);
        dialog.dismiss();
    }
}
