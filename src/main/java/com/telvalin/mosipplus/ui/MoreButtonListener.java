/*
 * Forwards every click to the owning MoreActivity, which opens its photo dialog; no state is kept.
 */
package com.telvalin.mosipplus.ui;

import android.view.View;

class MoreButtonListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreButtonListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPhotoDialog();
    }
}
