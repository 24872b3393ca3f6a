/*
 * Opens the SMS history for a call log row from its expanded SMS icon. It first needs a SIP
 * service and a status label reading "Registered", or else a "Please Register" toast shows. It
 * then needs an "sms" preference of "on" (default AppConstants.SMS_DEFAULT), or else a toast
 * telling the user to contact their service provider shows. On success, the row collapses to its
 * resting icons, a false "calls_refresh" flag is written and SMSHistory starts with the trimmed
 * number.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvalin.mosipplus.features.AppConstants;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.messages.SMSHistory;

class SmsActionClickListener implements OnClickListener {

    final CallLogAdapter adapter;
    private final ImageView viewIcon;
    private final ImageView callLogsIcon;
    private final ImageView chatIcon;
    private final ImageView smsIcon;
    private final ImageView callTypeIcon;
    private final ImageView infoIcon;
    private final TextView numberView;

    SmsActionClickListener(CallLogAdapter adapter, ImageView viewIcon,
                           ImageView callLogsIcon, ImageView chatIcon, ImageView smsIcon,
                           ImageView callTypeIcon, ImageView infoIcon, TextView numberView) {
        this.adapter = adapter;
        this.viewIcon = viewIcon;
        this.callLogsIcon = callLogsIcon;
        this.chatIcon = chatIcon;
        this.smsIcon = smsIcon;
        this.callTypeIcon = callTypeIcon;
        this.infoIcon = infoIcon;
        this.numberView = numberView;
    }

    @Override
    public void onClick(View v) {
        try {

            // registrationState is a static field on the list activity; if it is null, the access
            // throws and the catch ends the click with no toast.
            if (SipHome_2.sipService != null
                    && CallLogListActivity.registrationState.statusText
                    .getText().equals("Registered")) {

                if (adapter.prefs.getString("sms", AppConstants.SMS_DEFAULT).equals(
                        "on")) {
                    viewIcon.setVisibility(View.GONE);
                    callLogsIcon.setVisibility(View.GONE);
                    chatIcon.setVisibility(View.GONE);
                    smsIcon.setVisibility(View.GONE);
                    callTypeIcon.setVisibility(View.VISIBLE);
                    infoIcon.setVisibility(View.VISIBLE);
                    // The list's other row actions write this same false value, while the details
                    // screen's SMS action writes true.
                    adapter.prefs.putBoolean("calls_refresh", false);
                    Intent i = new Intent(adapter.context, SMSHistory.class);
                    i.putExtra("number", numberView.getText()
                            .toString().trim());
                    // FLAG_ACTIVITY_NEW_TASK is set because the launch goes through the adapter's
                    // context, which need not be an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.context.startActivity(i);

                } else {
                    Toast.makeText(adapter.context,
                            "Please contact your Service provider",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(adapter.context,
                        "Please Register", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

}
