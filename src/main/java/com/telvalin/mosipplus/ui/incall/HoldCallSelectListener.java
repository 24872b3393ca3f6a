/*
 * Applies the choice from the conference split dialog: every other listed call is resumed, the
 * picked one is held, and the in-call card screen is opened for the conference's current session
 * while the conference screen closes. It relies on items and activeCalls having the same order and
 * length, as ConferenceSplitListener builds them.
 */
package com.telvalin.mosipplus.ui.incall;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.ui.SipHome_2;

import java.util.ArrayList;

class HoldCallSelectListener implements DialogInterface.OnClickListener {
    final ConferenceSplitListener parent;
    private final CharSequence[] items;
    private final ArrayList<SipCallSession> activeCalls;

    HoldCallSelectListener(ConferenceSplitListener parent, CharSequence[] items, ArrayList<SipCallSession> activeCalls){
        this.parent = parent;
        this.items = items;
        this.activeCalls = activeCalls;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (SipHome_2.sipService != null) {
            // First resume all call sessions except the one selected
            int length = items.length;
            // The loop bound is items.length, which equals activeCalls.size() because both come
            // from the same list; a failure on one call is logged and the loop goes on.
            for (int i = 0; i < length; i++) {
                if (i != which) {
                    try {
                        SipHome_2.sipService.setCallHold(activeCalls.get(i).getCallId(), 0);
                    } catch (RemoteException e) {
                        Log.e("InCallConference ", "Was not able to call service method", e);
                    }
                }
            }
            try {
                // Stored before the hold call, so the conference flag stays true even if
                // setCallHold then throws.
                this.parent.conference.preferenceStore.putBoolean("conference", true);
                // Then put the selected one on hold
                SipHome_2.sipService.setCallHold(activeCalls.get(which).getCallId(), 1);
                Intent callCardIntent = new Intent("com.telvalin.mosipplus.phone.action.INCALL");
                callCardIntent.putExtra("call_info", this.parent.conference.callSession);
                this.parent.conference.startActivity(callCardIntent);
                this.parent.conference.finish();
                // These run after finish() on the conference; finish only schedules the close, so
                // the session manager still receives the current session and refreshes.
                this.parent.conference.callSessionManager.setCallSession(this.parent.conference.callSession);
                this.parent.conference.callSessionManager.refresh();
            } catch (RemoteException e2) {
                Log.e("InCallConference ", "Was not able to call service method", e2);
            }
        }
        // Runs whether or not the service was available, so the dialog always closes.
        dialog.dismiss();
    }
}
