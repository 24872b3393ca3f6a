/*
 * Switches the call log list to the all-calls tab. It writes the two refresh flags, styles the
 * all-calls button as pressed and the missed-calls button as normal, and shows all calls. Last, it
 * records the choice in the activity's two booleans, which ConfirmActionClickListener reads to
 * decide what to delete.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.view.View;
import android.view.View.OnClickListener;

import com.telvalin.mosipplus.R;

class AllCallsTabClickListener implements OnClickListener {

    final CallLogListActivity activity;

    AllCallsTabClickListener(CallLogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.prefs.putBoolean("calls_refresh", true);
        activity.prefs.putBoolean("calls_refresh_missed", false);

        activity.allCallsTab.setBackgroundResource(R.drawable.customshape_right_straight_pressed);
        activity.allCallsTab.setTextColor(activity.getResources().getColor(android.R.color.white));

        activity.missedCallsTab.setBackgroundResource(R.drawable.customshape_left_straight_normal);
        activity.missedCallsTab.setTextColor(activity.getResources().getColor(R.color.text_color));

        // This runs before the selection booleans change, so during this call they still describe
        // the tab that was selected before.
        activity.showAllCalls();

        activity.allCallsSelected = true;
        activity.missedCallsSelected = false;
    }

}
