package com.telvalin.mosipplus.ui.dialpad;

import android.view.View;

/**
 * Forwards a centre-button tap to DialerActivity.onCallPressed, which dials the entered number or
 * refills the last one.
 */
class RedialClickListener implements View.OnClickListener {
    final DialerActivity activity;

    RedialClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCallPressed();
    }
}
