/*
 * Handles two app-specific broadcast actions. The update action shows a dialog asking the user to
 * update from the Play Store and clears Splash.profileApplied. The restart action stops the SIP
 * service through the static SipHome_2.sipService handle and asks the home screen to start SIP
 * again. Any other action is ignored.
 */
package com.telvalin.mosipplus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

class AppUpdateReceiver extends BroadcastReceiver {
    final SipHome_2 home;
    AppUpdateReceiver(SipHome_2 home) {
        this.home = home;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ( action.equals("com.telvalin.mosipplus.APP_UPDATE") ) {
            try {

                home.showDialog("Application is updated, please Update the application from Play-Store");
                Splash.profileApplied = false;
            } catch(Exception e) {
                System.out.println("Application is Updated error");
            }

        } else if ( action.equals("com.telvalin.mosipplus.APP_RESTART")) {
            try {
                // This uses the interface that SipServiceConnection stores once the service is
                // bound; stopping comes before startSip so the service restarts from a stopped
                // state.
                SipHome_2.sipService.stopService();
                home.startSip();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


    }
}
