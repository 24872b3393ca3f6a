package com.telvalin.mosipplus.ui;

import android.content.Intent;
import android.view.View;

import com.telvalin.mosipplus.MainActivity;

/**
 * Starts MainActivity with no extras or flags each time the notifications bar is clicked.
 */
class MoreNotificationsClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreNotificationsClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getBaseContext(), MainActivity.class);
        activity.startActivity(intent);
    }
}
