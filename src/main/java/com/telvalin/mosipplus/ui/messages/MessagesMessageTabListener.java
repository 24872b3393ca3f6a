/*
 * Handles the IM tab button. A non-empty imMode only shows a toast. Otherwise the activity
 * switches to IM mode with load_msg set and load_sms cleared, reloads the IM list, and restyles
 * the tabs so IM looks pressed and SMS looks normal.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;
import android.widget.Toast;

import com.telvalin.mosipplus.R;

class MessagesMessageTabListener implements View.OnClickListener
{
    MessagesMessageTabListener(MessagesActivity messagesActivity)
    {
        this.activity = messagesActivity;
    }

    final MessagesActivity activity;

    @Override
    public void onClick(View v)
    {
        // Any non-empty imMode blocks the switch; only the empty string lets it through.
        if (!activity.imMode.equals(""))
        {
            Toast.makeText(activity.getApplicationContext(),
                    "Please contact your Service provider",
                    Toast.LENGTH_SHORT).show();

        } else
        {

            activity.preferences.putBoolean("load_msg", true);
            activity.preferences.putBoolean("load_sms", false);

            // showIm is set before loading so that later row taps open MessageHistory and the
            // select-contact button sends the IM action.
            activity.showIm = true;
            activity.loadImMessages();
            activity.imButton
                    .setBackgroundResource(R.drawable.customshape_right_straight_pressed);
            activity.imButton.setTextColor(activity.getResources().getColor(
                    android.R.color.white));
            activity.smsButton
                    .setBackgroundResource(R.drawable.customshape_left_straight_normal);
            activity.smsButton.setTextColor(activity.getResources().getColor(
                    R.color.text_color));
        }
    }
}
