/*
 * On click, switches the home tab host to tab index 3; exceptions from the lookup are not caught
 * here.
 */
package com.telvalin.mosipplus.ui;

import android.view.View;

class MoreTabClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreTabClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        SipHome_2.getInstance().getTabHost().setCurrentTab(3);
    }
}
