/*
 * Handles the messages button. Unless both the "im" and "sms" settings read "off", it shows the
 * messages-active menu background and switches the home tab host to tab index 4, ignoring any
 * exception from the switch.
 */
package com.telvalin.mosipplus.ui;

import android.view.View;
import android.widget.Toast;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.features.AppConstants;

class CircleMenuMessagesClickListener implements View.OnClickListener {
    final CircleMenuActivity activity;

    CircleMenuMessagesClickListener(CircleMenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Missing settings fall back to the AppConstants defaults.
        String imSetting = this.activity.settings.getString("im", AppConstants.IM_DEFAULT);
        String smsSetting = this.activity.settings.getString("sms", AppConstants.SMS_DEFAULT);
        // With both features off, only a toast appears: neither the background nor the tab
        // changes.
        if (imSetting.equals("off") && smsSetting.equals("off")) {
            Toast.makeText(this.activity.getApplicationContext(), "Please contact your Service provider", Toast.LENGTH_SHORT).show();
            return;
        }
        CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.messages_active);
        try {
            SipHome_2.getInstance().getTabHost().setCurrentTab(4);
        } catch (Exception e) {
        }
    }
}
