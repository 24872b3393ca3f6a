/*
 * Returns from SMS history to tab 3 of the home tab host with load_msg set and load_sms cleared,
 * then finishes the SMS history activity so it leaves the back stack.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;

import com.telvalin.mosipplus.ui.SipHome_2;

class SMSHistoryHomeListener implements View.OnClickListener {

    SMSHistoryHomeListener(SMSHistory smsHistory) {
        history = smsHistory;
    }

    final SMSHistory history;

    @Override
    public void onClick(View v) {
        history.pstore.putBoolean("load_msg", true);
        history.pstore.putBoolean("load_sms", false);
        SipHome_2.getInstance().getTabHost().setCurrentTab(3);
        history.finish();


    }
}
