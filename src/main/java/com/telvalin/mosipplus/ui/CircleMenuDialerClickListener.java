/*
 * Click handler for the circle menu's dialer button that switches the home tab host to tab index 1
 * and ignores any exception.
 */
package com.telvalin.mosipplus.ui;

import android.view.View;

class CircleMenuDialerClickListener implements View.OnClickListener {
    final CircleMenuActivity activity;

    CircleMenuDialerClickListener(CircleMenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            SipHome_2.getInstance().getTabHost().setCurrentTab(1);
        } catch (Exception e) {
        }
    }
}
