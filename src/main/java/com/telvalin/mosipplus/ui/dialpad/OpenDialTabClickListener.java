/*
 * Switches the SipHome_2 instance's tab host to tab index 3 when the home image is tapped; any
 * exception thrown on the way is ignored.
 */
package com.telvalin.mosipplus.ui.dialpad;

import android.view.View;

import com.telvalin.mosipplus.ui.SipHome_2;

class OpenDialTabClickListener implements View.OnClickListener {
    final DialerActivity activity;

    OpenDialTabClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            SipHome_2.getInstance().getTabHost().setCurrentTab(3);

        } catch (Exception ex) {

        }
    }
}
