/*
 * Dials through the activity's dialNumber, reading the activity's number field at click time
 * rather than at construction.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.view.View;
import android.view.View.OnClickListener;

class CallDetailsDialClickListener implements OnClickListener {

    final CallLogDetailsActivity activity;

    CallDetailsDialClickListener(CallLogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialNumber(activity.number);
    }
}
