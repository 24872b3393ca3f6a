/*
 * Wraps the bound SIP service's binder with SipServiceStub.asInterface and stores it in the static
 * SipHome_2.sipService, where other classes such as AppUpdateReceiver call it. Disconnection
 * leaves that field as it is.
 */
package com.telvalin.mosipplus.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telvalin.mosipplus.api.SipServiceStub;

class SipServiceConnection implements ServiceConnection {

    final SipHome_2 home;

    SipServiceConnection(SipHome_2 home) {
        this.home = home;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        SipHome_2.sipService = SipServiceStub.asInterface(service);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
