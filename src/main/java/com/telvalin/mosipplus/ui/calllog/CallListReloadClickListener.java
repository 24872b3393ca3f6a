/*
 * Passes a click straight to the activity's reloadCallList without writing any preference flags,
 * unlike the refresh listener, which goes through the tab host.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.view.View;
import android.view.View.OnClickListener;

class CallListReloadClickListener implements OnClickListener {

    final CallLogListActivity activity;

    CallListReloadClickListener(CallLogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.reloadCallList();
    }

}
