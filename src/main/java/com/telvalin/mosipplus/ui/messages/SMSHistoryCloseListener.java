package com.telvalin.mosipplus.ui.messages;

import android.view.View;

class SMSHistoryCloseListener implements View.OnClickListener
{
    SMSHistoryCloseListener(SMSHistory ch)
    {
        history = ch;
    }

    final SMSHistory history;

    @Override
    public void onClick(View v)
    {
        history.finish();

    }
}
