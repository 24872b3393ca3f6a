package com.telvalin.mosipplus.ui.incall;

import android.view.View;

import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.ui.SipHomeActivity;

class EndCallClickListener implements View.OnClickListener {
    final InCallConference conference;

    EndCallClickListener(InCallConference conference){
        this.conference = conference;
    }

    public void onClick(View v) {
        if(this.conference.callSessions != null)
        {
            for (SipCallSession call : this.conference.callSessions) {
                try
                {
                    // Hangs up every call with code 0. The stored flags are reset so the next
                    // conference starts resumed, with speaker off and unmuted.
                    SipHomeActivity.sipService.hangup(call.getCallId(), 0);
                    conference.preferenceStore.setBoolean("conf_HOLD", false);
                    conference.preferenceStore.setBoolean("speaker", false);
                    conference.preferenceStore.setBoolean("mute", false);
                }
                catch (Exception e)
                {

                }

            }
            // Reached only when callSessions is non-null, even if some hangups threw.
            conference.finish();
        }
    }
}
