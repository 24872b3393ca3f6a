/*
 * Guards SMS sending from the history screen. When the account status label shows the registered
 * string, it runs a new SendSmsTask for the screen. Otherwise it shows a "Please Register" toast
 * and sends nothing.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;
import android.widget.Toast;

import com.telvalin.mosipplus.R;

class SMSHistoryRegistrationCheckListener implements View.OnClickListener {
    SMSHistoryRegistrationCheckListener(SMSHistory smsHistory) {
        history = smsHistory;
    }

    final SMSHistory history;

    @Override
    public void onClick(View v) {

        // Compares the label text rather than any account object, so sending follows what the
        // chooser button currently displays.
        if (history.accountChooserButton.statusText
                .getText()
                .toString()
                .equals(history.getResources().getString(
                        R.string.acct_registered))) {
            new SendSmsTask(history).execute();
        } else {
            Toast.makeText(history.getApplicationContext(),
                    "Please Register",
                    Toast.LENGTH_LONG).show();
        }
    }
}
