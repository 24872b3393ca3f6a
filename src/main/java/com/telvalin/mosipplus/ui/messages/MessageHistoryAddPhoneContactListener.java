/*
 * Opens Contact_add for a number shown in a MessageHistory dialog, then closes that dialog.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telvalin.mosipplus.ui.contacts.Contact_add;

class MessageHistoryAddPhoneContactListener implements View.OnClickListener
{
    final MessageHistory history;
    private final String number;
    private final Dialog dialog;

    MessageHistoryAddPhoneContactListener(MessageHistory messageHistory, String number, Dialog dialog)
    {
        history = messageHistory;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(history.getApplicationContext(),
                Contact_add.class);

        // Contact_add receives the number and, below, an empty "type" extra.
        intent.putExtra("number", number);

        intent.putExtra("type", "");

        history.startActivity(intent);
        // Dismissed after Contact_add is started, so the dialog does not stay over the history
        // screen.
        dialog.dismiss();
    }
}
