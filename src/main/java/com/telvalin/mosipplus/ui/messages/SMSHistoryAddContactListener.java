/*
 * Handles a dialog button on the SMS history screen. It starts Contact_add with the stored number
 * and a type extra of "_SMS", then dismisses the dialog it was given.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telvalin.mosipplus.ui.contacts.Contact_add;

class SMSHistoryAddContactListener implements View.OnClickListener
{
    SMSHistoryAddContactListener(SMSHistory smsHistory, String number, Dialog dialog)
    {
        history = smsHistory;
        this.number = number;
        this.dialog = dialog;
    }

    final SMSHistory history;
    private final String number;
    private final Dialog dialog;

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(history.getApplicationContext(),
                Contact_add.class);

        intent.putExtra("number", number);

        intent.putExtra("type", "_SMS");

        // The dialog is dismissed right after the contact screen is requested, so it is already
        // closed when the user comes back.
        history.startActivity(intent);
        dialog.dismiss();
    }
}
