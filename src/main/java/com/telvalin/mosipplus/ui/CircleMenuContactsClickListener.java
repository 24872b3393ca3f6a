/*
 * Click handler for the circle menu's contacts button that switches the home tab host to tab index
 * 2 and ignores any exception.
 */
package com.telvalin.mosipplus.ui;

import android.view.View;

class CircleMenuContactsClickListener implements View.OnClickListener {
    final CircleMenuActivity activity;

    CircleMenuContactsClickListener(CircleMenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            SipHome_2.getInstance().getTabHost().setCurrentTab(2);
        } catch (Exception e) {
        }
    }
}
