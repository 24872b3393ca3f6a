/*
 * Hangs up every call in the conference through the shared SIP service, then finishes the
 * conference screen.
 */
package com.telvalin.mosipplus.ui.incall;

import android.view.View;

import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.ui.SipHome_2;

class EndCallClickListener implements View.OnClickListener {
    final InCallConference conference;

    EndCallClickListener(InCallConference conference){
        this.conference = conference;
    }

    public void onClick(View v) {
        if(this.conference.callSessions != null)
        {
            for (SipCallSession call : this.conference.callSessions) {
                // Each call has its own try, so a failure on one call skips that pass's flag
                // resets but the loop still tries the rest.
                try
                {
                    // Ends every call. The stored flags are reset so the next
                    // conference starts resumed, with speaker off and unmuted.
                    SipHome_2.sipService.declineCall(call.getCallId());
                    conference.preferenceStore.putBoolean("conf_HOLD", false);
                    conference.preferenceStore.putBoolean("speaker", false);
                    conference.preferenceStore.putBoolean("mute", false);
                }
                catch (Exception e)
                {

                }

            }
            // Finish runs only when callSessions is non-null; with a null array the screen stays
            // open.
            conference.finish();
        }
    }
}
