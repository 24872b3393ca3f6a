/*
 * Switches the call log list to the missed-calls tab, mirroring the all-calls tab listener. It
 * flips the two refresh flags, restyles the tab buttons and shows missed calls, then records the
 * selection that ConfirmActionClickListener reads.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.view.View;
import android.view.View.OnClickListener;

import com.telvalin.mosipplus.R;

class MissedCallsTabClickListener implements OnClickListener {

    final CallLogListActivity activity;

    MissedCallsTabClickListener(CallLogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.prefs.putBoolean("calls_refresh_missed", true);
        activity.prefs.putBoolean("calls_refresh", false);

        activity.missedCallsTab.setBackgroundResource(R.drawable.customshape_left_straight_pressed);
        activity.missedCallsTab.setTextColor(activity.getResources().getColor(android.R.color.white));

        activity.allCallsTab.setBackgroundResource(R.drawable.customshape_right_straight_normal);
        activity.allCallsTab.setTextColor(activity.getResources().getColor(R.color.text_color));
        // This runs before the selection booleans are updated, so during this call they still name
        // the tab that was selected before.
        activity.showMissedCalls();

        activity.missedCallsSelected = true;
        activity.allCallsSelected = false;
    }
}
