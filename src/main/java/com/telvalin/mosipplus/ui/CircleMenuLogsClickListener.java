/*
 * Click handler for the circle menu's logs button that switches the home tab host to tab index 0
 * and ignores any exception.
 */
package com.telvalin.mosipplus.ui;

import android.view.View;

class CircleMenuLogsClickListener implements View.OnClickListener {
    final CircleMenuActivity activity;

    CircleMenuLogsClickListener(CircleMenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            SipHome_2.getInstance().getTabHost().setCurrentTab(0);
        } catch (Exception e) {
        }
    }
}
