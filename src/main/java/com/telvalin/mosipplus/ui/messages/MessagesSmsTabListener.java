/*
 * Handles the SMS tab button. A non-empty smsMode only shows a toast. Otherwise the activity
 * leaves IM mode with load_sms set and load_msg cleared, reloads the SMS list, and restyles the
 * tabs so SMS looks pressed and IM looks normal.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;
import android.widget.Toast;

import com.telvalin.mosipplus.R;

class MessagesSmsTabListener implements View.OnClickListener
{
    MessagesSmsTabListener(MessagesActivity messagesActivity)
    {
        this.activity = messagesActivity;
    }

    final MessagesActivity activity;

    @Override
    public void onClick(View v)
    {
        if (!activity.smsMode.equals(""))
        {
            Toast.makeText(activity.getApplicationContext(),
                    "Please contact your Service provider",
                    Toast.LENGTH_SHORT).show();

        } else
        {
            // showIm is cleared before loading so that row taps then open SMSHistory and the
            // select-contact button sends the "sms" action.
            activity.showIm = false;
            activity.preferences.putBoolean("load_sms", true);
            activity.preferences.putBoolean("load_msg", false);
            activity.loadSmsMessages();
            activity.smsButton
                    .setBackgroundResource(R.drawable.customshape_left_straight_pressed);
            activity.smsButton.setTextColor(activity.getResources().getColor(
                    android.R.color.white));
            activity.imButton
                    .setBackgroundResource(R.drawable.customshape_right_straight_normal);
            activity.imButton.setTextColor(activity.getResources().getColor(
                    R.color.text_color));
        }
    }
}
