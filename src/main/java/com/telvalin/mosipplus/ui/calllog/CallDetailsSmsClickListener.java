/*
 * Opens the SMS history for the details screen's number when the "sms" preference reads "on",
 * falling back to AppConstants.SMS_DEFAULT when unset; any other value shows a toast telling the
 * user to contact their service provider.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.telvalin.mosipplus.features.AppConstants;
import com.telvalin.mosipplus.ui.messages.SMSHistory;

class CallDetailsSmsClickListener implements OnClickListener {

    final CallLogDetailsActivity activity;

    CallDetailsSmsClickListener(CallLogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.prefs.getString("sms", AppConstants.SMS_DEFAULT).equals("on")) {
            // Only this path writes the refresh flag, and it writes true, whereas the list's SMS
            // action writes false before opening the same screen.
            activity.prefs.putBoolean("calls_refresh", true);
            Intent i = new Intent(activity.getApplicationContext(),
                    SMSHistory.class);
            i.putExtra("number", activity.number);
            activity.startActivity(i);

        } else {
            Toast.makeText(activity.getApplicationContext(),
                    "Please contact your Service provider", Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
