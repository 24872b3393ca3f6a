/*
 * Receives balance broadcasts for SMSHistory and writes the result into its balance view. The
 * update action shows the stored "balance" preference, or an empty string if none is stored, and
 * the zero action clears the text. An exception while setting the text is caught and printed
 * instead of propagating.
 */
package com.telvalin.mosipplus.ui.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SMSHistoryBalanceReceiver extends BroadcastReceiver
{
    SMSHistoryBalanceReceiver(SMSHistory smsHistory)
    {
        this.history = smsHistory;
    }

    final SMSHistory history;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals("com.telvalin.mosipplus.APP_balance_update"))
        {
            try
            {

                history.balance.setText(history.pstore.getString("balance", ""));
            } catch (Exception e)
            {
                System.out.println("Application is Updated error");
            }
        }
        // The two checks are independent ifs; since the action names differ, an intent matches at
        // most one of them.
        if (action.equals("com.telvalin.mosipplus.APP_balance_update_zero"))
        {
            try
            {

                history.balance.setText("");
            } catch (Exception e)
            {
                System.out.println("Application is Updated error");
            }
        }

    }
}
