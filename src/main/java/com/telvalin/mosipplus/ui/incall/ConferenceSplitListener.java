/*
 * Handles the conference split button: it collects the conference's active sessions, lists their
 * remote numbers in a single-choice dialog, and hands the choice to HoldCallSelectListener, which
 * holds the picked call and resumes the rest. The dialog items and the activeCalls list share the
 * same order, so a dialog index maps straight to a session.
 */
package com.telvalin.mosipplus.ui.incall;

import android.app.AlertDialog;
import android.view.View;

import com.telvalin.mosipplus.api.PhoneNumberUtils;
import com.telvalin.mosipplus.api.SipCallSession;

import java.util.ArrayList;

class ConferenceSplitListener implements View.OnClickListener {
    final InCallConference conference;

    ConferenceSplitListener(InCallConference conference){
        this.conference = conference;
    }

    public void onClick(View v) {
        ArrayList<SipCallSession> activeCalls = new ArrayList<SipCallSession>();
        if (conference.callSessions != null) {
            for (SipCallSession callSession : conference.callSessions) {
                if (callSession.isActive()) {
                    activeCalls.add(callSession);
                }
            }
        }
        // With no active session no dialog is shown and the click does nothing.
        if (activeCalls.size() > 0) {
            AlertDialog.Builder b = new AlertDialog.Builder(conference);
            b.setTitle("Select the Call to put on Hold");

            CharSequence[] items = new CharSequence[activeCalls.size()];
            for (int i = 0; i < activeCalls.size(); i++) {
                String remoteContact = activeCalls.get(i).getRemoteContact();
                // The label is the user part after the scheme. For example, "<sip:1001@host>" gives
                // "1001", and "<sip:host>", with no user part, gives "host".
                String number = PhoneNumberUtils.extractNumber(remoteContact);
                items[i] = number.substring(number.indexOf(':') + 1);
            }
            // -1 means no item starts checked; the neutral button only dismisses the dialog.
            b.setSingleChoiceItems(items, -1, new HoldCallSelectListener(this, items, activeCalls)).setCancelable(true).setNeutralButton("cancel", new DismissDialogListener(this)).show();
        }
    }
}
