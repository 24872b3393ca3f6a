package com.telvalin.mosipplus.ui;

import android.os.RemoteException;

import com.telvalin.mosipplus.utils.Logger;

/**
 * After the account is unregistered: stops the SIP service, then finishes the home screen on the
 * UI thread when asked.
 */
class StopSipThread implements Runnable {
    final SipHome_2 activity;
    private final boolean quit;

    StopSipThread(SipHome_2 activity, boolean quit) {
        this.activity = activity;
        this.quit = quit;
    }

    @Override
    public void run() {
        try {
            if (SipHome_2.sipService != null) {
                SipHome_2.sipService.stopService();
            }
        } catch (RemoteException e) {
            Logger.e("SipHome", "SIP service unreachable");
        }
        activity.runOnUiThread(new FinishTask(this, quit));
    }
}
