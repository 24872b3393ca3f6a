/*
 * Gives the logs button press feedback. A down event sets the shared static menu background and
 * the logs icon to their active images. An up event restores the normal logs icon and sets the
 * background from the account status text.
 */
package com.telvalin.mosipplus.ui;

import android.view.MotionEvent;
import android.view.View;

import com.telvalin.mosipplus.R;

class CircleMenuLogsTouchListener implements View.OnTouchListener {
    final CircleMenuActivity activity;

    CircleMenuLogsTouchListener(CircleMenuActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.logs_active);
            this.activity.logsIcon.setImageResource(R.drawable.logs_icon_active);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Any status text other than "Registered" gives the inactive background.
            if (this.activity.accountStatus.statusText.getText().equals("Registered")) {
                CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.menu_normal);
            } else {
                CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.menu_inactive);
            }
            this.activity.logsIcon.setImageResource(R.drawable.logs_icon_normal);
        }
        // Unconsumed, so the click still reaches the logs click listener.
        return false;
    }
}
