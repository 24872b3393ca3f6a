/*
 * Gives the contacts button press feedback on the circle menu. A down event sets the static
 * CircleMenuActivity.menuBackground, shared by every menu listener, and the contacts icon to their
 * active images. An up event restores the normal icon and picks the background from the account
 * status text.
 */
package com.telvalin.mosipplus.ui;

import android.view.MotionEvent;
import android.view.View;

import com.telvalin.mosipplus.R;

class CircleMenuContactsTouchListener implements View.OnTouchListener {
    final CircleMenuActivity activity;

    CircleMenuContactsTouchListener(CircleMenuActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.contacts_active);
            this.activity.contactsIcon.setImageResource(R.drawable.contacts_icon_active);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A status other than "Registered" selects the inactive menu image.
            if (this.activity.accountStatus.statusText.getText().equals("Registered")) {
                CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.menu_normal);
            } else {
                CircleMenuActivity.menuBackground.setBackgroundResource(R.drawable.menu_inactive);
            }
            this.activity.contactsIcon.setImageResource(R.drawable.contacts_icon_normal);
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }
}
