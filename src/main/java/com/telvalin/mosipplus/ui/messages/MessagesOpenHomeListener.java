/*
 * Sets load_msg and clears load_sms, then selects tab index 3 on the home screen's tab host. Any
 * exception raised while reaching that tab host is caught and ignored, so the tap then has no
 * visible effect.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;

import com.telvalin.mosipplus.ui.SipHome_2;

class MessagesOpenHomeListener implements View.OnClickListener
{
    MessagesOpenHomeListener(MessagesActivity messagesActivity)
    {
        this.activity = messagesActivity;
    }

    final MessagesActivity activity;

    @Override
    public void onClick(View v)
    {
        try
        {
            activity.preferences.putBoolean("load_msg", true);
            activity.preferences.putBoolean("load_sms", false);
            SipHome_2.getInstance().getTabHost().setCurrentTab(3);
        } catch (Exception e)
        {

        }
    }
}
