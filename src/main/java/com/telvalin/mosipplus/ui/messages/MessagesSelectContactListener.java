/*
 * Opens SelectContactActivity from MessagesActivity. It sends an "action" extra of "" in IM mode
 * or "sms" in SMS mode, and sets load_msg to true only when showIm is true.
 */
package com.telvalin.mosipplus.ui.messages;

import android.content.Intent;
import android.view.View;

import com.telvalin.mosipplus.ui.contacts.SelectContactActivity;

class MessagesSelectContactListener implements View.OnClickListener
{
    MessagesSelectContactListener(MessagesActivity messagesActivity)
    {
        this.activity = messagesActivity;
    }

    final MessagesActivity activity;

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity.getApplicationContext(), SelectContactActivity.class);

        if (activity.showIm)
        {
            intent.putExtra("action", "");
            activity.preferences.putBoolean("load_msg", true);
        } else
        {
            intent.putExtra("action", "sms");

            activity.preferences.putBoolean("load_msg", false);
        }
        activity.startActivity(intent);
    }
}
