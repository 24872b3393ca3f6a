/*
 * Leaves the details screen for the call log. It sets the all-calls refresh flag, clears the
 * missed-calls flag, switches the home screen's tab host to index 3 and finishes this activity.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.view.View;
import android.view.View.OnClickListener;

import com.telvalin.mosipplus.ui.SipHome_2;

class CallDetailsRefreshClickListener implements OnClickListener {

    final CallLogDetailsActivity activity;

    CallDetailsRefreshClickListener(CallLogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.prefs.putBoolean("calls_refresh", true);
        activity.prefs.putBoolean("calls_refresh_missed", false);
        SipHome_2.getInstance().getTabHost().setCurrentTab(3);
        activity.finish();


    }
}
