/*
 * Clears the static UserInfoActivity.active flag, switches the home tab host to tab index 3 and
 * finishes the activity.
 */
package com.telvalin.mosipplus.ui;

import android.view.View;

class OpenHomeTabListener implements View.OnClickListener {
    final UserInfoActivity activity;

    OpenHomeTabListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        UserInfoActivity.active = false;
        try {
            SipHome_2.getInstance().getTabHost().setCurrentTab(3);
            this.activity.finish();
        } catch (Exception e) {
            // The activity is finished even when the tab switch throws.
            this.activity.finish();
        }
    }
}
