/*
 * Closes the SMS history screen by finishing its activity when the bound view is tapped.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;

class SMSHistoryCloseListener implements View.OnClickListener
{
    SMSHistoryCloseListener(SMSHistory smsHistory)
    {
        history = smsHistory;
    }

    final SMSHistory history;

    @Override
    public void onClick(View v)
    {
        history.finish();

    }
}
