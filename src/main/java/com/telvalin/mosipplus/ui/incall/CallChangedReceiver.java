/*
 * Watches for call-change broadcasts and closes the media control screen once the SIP service
 * reports no live call. It reads the service binding held by InCallMediaControl, so until that
 * binding is set the broadcast is ignored and the screen stays open.
 */
package com.telvalin.mosipplus.ui.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.telvalin.mosipplus.api.ISipService;
import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.utils.Logger;

class CallChangedReceiver extends BroadcastReceiver {
    final InCallMediaControl mediaControl;

    CallChangedReceiver(InCallMediaControl mediaControl){
        this.mediaControl = mediaControl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only this action is handled; any other broadcast does nothing.
        if (action.equals("com.telvalin.mosipplus.service.CALL_CHANGED")) {
            ISipService sipService = this.mediaControl.sipService;
            if (sipService != null) {
                try {
                    SipCallSession[] calls = this.mediaControl.sipService.getActiveCalls();
                    SipCallSession liveCall = null;
                    if (calls != null) {
                        // The first session whose state is anything other than null or
                        // disconnected counts as live and ends the scan; a null or empty array
                        // leaves liveCall null and so finishes the screen.
                        for (SipCallSession callSession : calls) {
                            switch (callSession.getCallState()) {
                                case SipCallSession.STATE_NULL:
                                case SipCallSession.STATE_DISCONNECTED:
                                    break;
                                default:
                                    liveCall = callSession;
                                    break;
                            }
                            if (liveCall != null) {
                                break;
                            }
                        }
                    }
                    if (liveCall == null) {
                        // No call found, just end activity
                        this.mediaControl.finish();
                    }
                } catch (RemoteException e) {
                    // A failed remote call leaves the screen open rather than finishing it.
                    Logger.e("inCallMediaCtrl", "Not able to retrieve calls");
                }
            }
        }
    }
}
