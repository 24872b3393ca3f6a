/*
 * Click handler for the circle menu's more button that switches the home tab host to tab index 5
 * and ignores any exception.
 */
package com.telvalin.mosipplus.ui;

import android.view.View;

class CircleMenuMoreClickListener implements View.OnClickListener {
    final CircleMenuActivity activity;

    CircleMenuMoreClickListener(CircleMenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            SipHome_2.getInstance().getTabHost().setCurrentTab(5);
        } catch (Exception e) {
        }
    }
}
