/*
 * Handles taps on a conversation row in MessagesActivity. It reads the row's number and type from
 * its TextViews and sets both the load_msg and load_sms preference flags to false. It then starts
 * MessageHistory when the activity is showing IM messages, or SMSHistory otherwise. Both branches
 * pass the trimmed values as the "number" and "number_type" extras.
 */
package com.telvalin.mosipplus.ui.messages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

class MessagesItemClickListener implements AdapterView.OnItemClickListener
{
    MessagesItemClickListener(MessagesActivity messagesActivity)
    {
        this.activity = messagesActivity;
    }

    final MessagesActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        TextView remoteNumber = (TextView) view
                .findViewById(R.id.textView_remote_number);
        TextView remoteType = (TextView) view
                .findViewById(R.id.textView_remote_type);

        // showIm is the mode set by the two tab listeners, and it decides which history screen
        // opens for the row.
        if (activity.showIm)
        {
            // Both flags are cleared before leaving; the tab and home listeners are what set one
            // of them back to true.
            activity.preferences.putBoolean("load_msg", false);
            activity.preferences.putBoolean("load_sms", false);
            Intent intent = new Intent(activity.getApplicationContext(),
                    MessageHistory.class);

            // Trimming keeps surrounding whitespace in the row text out of the extras.
            intent.putExtra("number", remoteNumber.getText().toString().trim());
            intent.putExtra("number_type", remoteType.getText().toString().trim());
            activity.startActivity(intent);
        } else
        {
            activity.preferences.putBoolean("load_msg", false);
            activity.preferences.putBoolean("load_sms", false);

            Intent intent = new Intent(activity.getApplicationContext(),
                    SMSHistory.class);

            intent.putExtra("number", remoteNumber.getText().toString().trim());
            intent.putExtra("number_type", remoteType.getText().toString().trim());
            activity.startActivity(intent);
        }

    }
}
