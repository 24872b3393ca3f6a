/*
 * Starts a call to a list row's number from the row's expanded call icon. The call goes ahead only
 * when the SIP service exists and the shared registration status label reads "Registered";
 * otherwise a "Please Register" toast shows. Before dialing, it collapses the row back to its call
 * type and info icons and writes a false "calls_refresh" flag through the adapter's preference
 * store.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvalin.mosipplus.ui.SipHome_2;

class CallActionClickListener implements OnClickListener {

    final CallLogAdapter adapter;
    /**
     * The six icons and the number label all belong to the single row this listener was built for
     * in CallLogAdapter.getView.
     */
    private final ImageView viewIcon;
    private final ImageView callLogsIcon;
    private final ImageView chatIcon;
    private final ImageView smsIcon;
    private final ImageView callTypeIcon;
    private final ImageView infoIcon;
    private final TextView numberView;

    CallActionClickListener(CallLogAdapter adapter, ImageView viewIcon, ImageView callLogsIcon,
                            ImageView chatIcon, ImageView smsIcon,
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

            if (SipHome_2.sipService != null
                    && CallLogListActivity.registrationState.statusText
                    .getText().equals("Registered")) {

                viewIcon.setVisibility(View.GONE);
                callLogsIcon.setVisibility(View.GONE);
                chatIcon.setVisibility(View.GONE);
                smsIcon.setVisibility(View.GONE);
                callTypeIcon.setVisibility(View.VISIBLE);
                infoIcon.setVisibility(View.VISIBLE);

                adapter.prefs.putBoolean("calls_refresh", false);
                // The number is trimmed from the row's label, so surrounding whitespace never
                // reaches startCall.
                SipHome_2.sipService.startCall(numberView.getText().toString().trim(), 1, null);
            } else {
                Toast.makeText(adapter.context,
                        "Please Register", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

}
