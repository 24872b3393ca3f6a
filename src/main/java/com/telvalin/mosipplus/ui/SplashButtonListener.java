/*
 * Button handler on the splash alert. An action text ending in "team" opens the user info screen
 * before finishing the splash; any other action only finishes it.
 */
package com.telvalin.mosipplus.ui;

import android.content.Intent;
import android.view.View;

class SplashButtonListener implements View.OnClickListener {
    final Splash activity;
    private final String action;

    SplashButtonListener(Splash activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    public void onClick(View v) {
        if (this.action.endsWith("team")) {
            this.activity.startActivity(new Intent(this.activity, UserInfoActivity.class));
            this.activity.finish();
            return;
        }
        this.activity.finish();
    }
}
