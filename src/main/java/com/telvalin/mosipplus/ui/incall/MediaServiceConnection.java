/*
 * Receives the SIP service binding for the media control screen, stores its interface and
 * refreshes the screen from it.
 */
package com.telvalin.mosipplus.ui.incall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telvalin.mosipplus.api.SipServiceStub;
import com.telvalin.mosipplus.utils.Logger;

class MediaServiceConnection implements ServiceConnection {
    final InCallMediaControl mediaControl;

    MediaServiceConnection(InCallMediaControl mediaControl){
        this.mediaControl = mediaControl;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Logger.debug("inCallMediaCtrl", "SipService is connected");

        // Set before updateUiFromService, which reads it; a disconnection leaves this reference in
        // place.
        this.mediaControl.sipService = SipServiceStub.asInterface(binder);

        this.mediaControl.updateUiFromService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
