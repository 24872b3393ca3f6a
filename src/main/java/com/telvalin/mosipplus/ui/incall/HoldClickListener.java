/*
 * Toggles hold for every call in the conference together, using the stored conf_HOLD flag as the
 * current state. When the flag is false each call is held and the button shown active; otherwise
 * each is resumed and the button shown normal. The flag, not the service, decides the direction,
 * so it has to be reset when a conference ends, as EndCallClickListener does.
 */
package com.telvalin.mosipplus.ui.incall;

import android.view.View;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.ui.SipHome_2;

class HoldClickListener implements View.OnClickListener {
    final InCallConference conference;

    HoldClickListener(InCallConference conference){
        this.conference = conference;
    }

    public void onClick(View v) {
        if(this.conference.callSessions != null)
        {
            if(conference.preferenceStore.getBoolean("conf_HOLD", false)==false)
            {
                for (SipCallSession call : this.conference.callSessions) {
                    try
                    {
                        // 1 holds the call. Button and flag change inside the try, so they change
                        // only if at least one call's hold succeeded; a failed call is skipped
                        // silently.
                        SipHome_2.sipService.setCallHold(call.getCallId(), 1);

                        conference.holdButton.setBackgroundResource(R.drawable.incall_button_active);
                        conference.preferenceStore.putBoolean("conf_HOLD", true);
                    }
                    catch (Exception e)
                    {

                    }

                }
            }
            else
            {
                for (SipCallSession call : this.conference.callSessions) {
                    try
                    {
                        // Resume uses setCallHold with 0, the same call HoldCallSelectListener
                        // uses to resume.
                        SipHome_2.sipService.setCallHold(call.getCallId(), 0);
                        conference.holdButton.setBackgroundResource(R.drawable.incall_button_normal);
                        conference.preferenceStore.putBoolean("conf_HOLD", false);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        }
    }

}
