package com.telvalin.mosipplus.ui.dialpad;

import android.view.View;

/**
 * Turns a dialpad tap into one character for DialerActivity.insertDigit, using the key number that
 * DialerButtons stores as the view's tag.
 */
class DialKeyClickListener implements View.OnClickListener {
    final DialerActivity activity;

    DialKeyClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String tag = v.getTag().toString();
        int keyCode = Integer.parseInt(tag);
        String digit;
        // Tags 10 and 11 belong to the star and sharp keys; tags 0 to 9 become their own digit.
        if (keyCode == 10) {
            digit = "*";
        } else if (keyCode == 11) {
            digit = "#";
        } else {
            digit = Integer.toString(keyCode);
        }
        activity.insertDigit(digit);
    }
}
