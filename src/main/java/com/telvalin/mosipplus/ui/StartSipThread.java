/*
 * On a named background thread, starts the SIP service with an explicit package and an
 * outgoing_activity extra naming SipHome_2. It then runs firstRunSetup, after the start request is
 * issued but not necessarily after the service is running.
 */
package com.telvalin.mosipplus.ui;

import android.content.ComponentName;
import android.content.Intent;

class StartSipThread extends Thread {
    final SipHome_2 home;

    StartSipThread(SipHome_2 home, String name) {
        super(name);
        this.home = home;
    }

    @Override
    public void run() {

        Intent intentSip = new Intent("com.telvalin.mosipplus.service.SipService").setPackage(home.getPackageName());
        intentSip.putExtra("outgoing_activity", new ComponentName(home, SipHome_2.class));
        home.startService(intentSip);

        home.firstRunSetup();

    }
}
