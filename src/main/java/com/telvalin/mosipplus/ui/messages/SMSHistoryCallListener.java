/*
 * Places a voice call to the SMS history's number when the call button is tapped. The call goes
 * ahead only when the account status text equals the registered string, the number is non-empty,
 * no call is pending, and makeCall is null or "yes". Otherwise the tap shows a toast or does
 * nothing. SMSHistory.callPending is static and is set just before the shared SIP service is asked
 * to start the call, so repeated taps are ignored until other code clears it.
 */
package com.telvalin.mosipplus.ui.messages;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.utils.Logger;

class SMSHistoryCallListener implements View.OnClickListener
{
    SMSHistoryCallListener(SMSHistory smsHistory)
    {
        history = smsHistory;
    }
    final SMSHistory history;

    @Override
    public void onClick(View v)
    {
        // Registration is judged by comparing the chooser button's status label with the
        // acct_registered string, so the check follows whatever that label currently shows.
        if (history.accountChooserButton.statusText
                .getText()
                .toString()
                .equals(history.getResources().getString(
                        R.string.acct_registered)))
        {
            if (!TextUtils.isEmpty(history.strNumber))
            {
                try
                {
                    // ignore further taps while a call is already being placed
                    if (!SMSHistory.callPending)
                    {
                        // A null makeCall counts as allowed; only a non-null value other than
                        // "yes" blocks the call.
                        if (history.makeCall != null && !history.makeCall.equals("yes"))
                        {
                            Toast.makeText(history.getApplicationContext(),
                                    "Call not allowed",
                                    Toast.LENGTH_SHORT).show();
                        } else
                        {
                            try
                            {
                                // The flag is raised before startCall, so it stays set even when
                                // startCall throws a RemoteException.
                                SMSHistory.callPending = true;
                                SipHome_2.sipService.startCall(history.strNumber, 1, null);
                            } catch (RemoteException e)
                            {
                                Logger.e("ComposeMessage",
                                        "Service can't be called to make the call");
                            }
                        }
                    }
                } catch (Exception e)
                {
                    // Any other exception from the guarded block is printed and the tap is
                    // dropped.
                    e.printStackTrace();
                }
            }
        } else
        {
            Toast.makeText(history.getApplicationContext(),
                    "Please Register",
                    Toast.LENGTH_LONG).show();

        }

    }
}
