/*
 * Opens the message history for the details screen's number when the "im" preference reads "on",
 * with AppConstants.IM_DEFAULT used when the preference is unset. Any other value shows a toast
 * telling the user to contact their service provider.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.telvalin.mosipplus.features.AppConstants;
import com.telvalin.mosipplus.ui.messages.MessageHistory;

class CallDetailsImClickListener implements OnClickListener {

    final CallLogDetailsActivity activity;

    CallDetailsImClickListener(CallLogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.prefs.getString("im", AppConstants.IM_DEFAULT).equals("on")) {
            // Unlike the list's chat action, this path checks no SIP registration and sets no
            // new-task flag.
            Intent i = new Intent(activity.getApplicationContext(),
                    MessageHistory.class);
            i.putExtra("number", activity.number);
            activity.startActivity(i);

        } else {
            Toast.makeText(activity.getApplicationContext(),
                    "Please contact your Service provider", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
