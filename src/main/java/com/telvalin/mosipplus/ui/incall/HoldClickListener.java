package com.telvalin.mosipplus.ui.incall;

import android.view.View;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.ui.SipHomeActivity;

class HoldClickListener implements View.OnClickListener {
    final InCallConference conference;

    HoldClickListener(InCallConference conference){
        this.conference = conference;
    }

    public void onClick(View v) {
        if(this.conference.callSessions != null)
        {
            // One stored "conf_HOLD" flag decides whether every call is held or resumed.
            if(conference.preferenceStore.getBoolean("conf_HOLD", false)==false)
            {
                for (SipCallSession call : this.conference.callSessions) {
                    try
                    {
                        // The button and flag are set after each successful request, so one
                        // success is enough to flip them. A call that throws is skipped, and an
                        // empty list changes nothing.
                        SipHomeActivity.sipService.hold(call.getCallId());

                        conference.holdButton.setBackgroundResource(R.drawable.incall_button_active);
                        conference.preferenceStore.setBoolean("conf_HOLD", true);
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
                        // Resume uses reinvite with true, the same call HoldCallSelectListener
                        // uses to resume.
                        SipHomeActivity.sipService.reinvite(call.getCallId(), true);
                        conference.holdButton.setBackgroundResource(R.drawable.incall_button_normal);
                        conference.preferenceStore.setBoolean("conf_HOLD", false);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        }
    }

}
