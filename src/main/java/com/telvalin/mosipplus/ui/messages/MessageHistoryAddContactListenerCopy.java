package com.telvalin.mosipplus.ui.messages;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telvalin.mosipplus.ui.contacts.Contact_add;

class MessageHistoryAddContactListenerCopy implements View.OnClickListener
{
    final MessageHistory history;
    private final String number;
    private final Dialog dialog;

    MessageHistoryAddContactListenerCopy(MessageHistory ch, String str, Dialog k)
    {
        history = ch;
        number = str;
        dialog = k;
    }

    @Override
    public void onClick(View arg0)
    {
        Intent intent;

        intent = new Intent(history.getApplicationContext(),
                Contact_add.class);

        intent.putExtra("number", number);

        intent.putExtra("type", "");

        history.startActivity(intent);
        dialog.dismiss();
    }
}
