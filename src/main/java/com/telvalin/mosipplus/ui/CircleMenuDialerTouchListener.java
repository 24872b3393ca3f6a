/*
 * Gives the dialer button press feedback. A down event sets the static menu background and the
 * dialer icon to their active images. An up event puts the dialer icon back to normal and sets the
 * background to normal or inactive, depending on whether the account status text reads
 * "Registered".
 */
package com.telvalin.mosipplus.ui;

import android.view.MotionEvent;
import android.view.View;

import com.telvalin.mosipplus.R;

class CircleMenuDialerTouchListener implements View.OnTouchListener {
    final CircleMenuActivity activity;

    CircleMenuDialerTouchListener(CircleMenuActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Other actions leave the images unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.dialer_active);
            this.activity.dialerIcon.setImageResource(R.drawable.dialer_icon_active);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The background after release follows the registration state, not the previous image.
            if (this.activity.accountStatus.statusText.getText().equals("Registered")) {
                CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.menu_normal);
            } else {
                CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.menu_inactive);
            }
            this.activity.dialerIcon.setImageResource(R.drawable.dialer_icon_normal);
        }
        // Returning false lets the dialer click listener run after this feedback.
        return false;
    }
}
