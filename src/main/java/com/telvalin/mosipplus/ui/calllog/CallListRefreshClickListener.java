/*
 * Resets the call log to the all-calls view by setting the all-calls refresh flag, clearing the
 * missed-calls flag and switching the home screen's tab host to index 3.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.view.View;
import android.view.View.OnClickListener;

import com.telvalin.mosipplus.ui.SipHome_2;

class CallListRefreshClickListener implements OnClickListener {

    final CallLogListActivity activity;

    CallListRefreshClickListener(CallLogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.prefs.putBoolean("calls_refresh", true);
        activity.prefs.putBoolean("calls_refresh_missed", false);
        SipHome_2.getInstance().getTabHost().setCurrentTab(3);
    }

}
