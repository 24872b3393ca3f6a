package com.telvalin.mosipplus.ui.incall;

import android.view.View;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.SipHomeActivity;

class MuteClickListener implements View.OnClickListener {
    final InCallConference conference;

    MuteClickListener(InCallConference conference){
        this.conference = conference;
    }

    public void onClick(View v) {
        // Direction comes from the stored "mute" flag, not from the microphone state.
        if(conference.preferenceStore.getBoolean("mute", false)==false)
        {
            // Any exception is swallowed; the button and flag change even if the service call
            // failed.
            try
            {
                SipHomeActivity.sipService.setMicrophoneMute(true);
            }
            catch (Exception e)
            {

            }
            conference.muteButton.setBackgroundResource(R.drawable.mute_icon_active);
            conference.preferenceStore.setBoolean("mute", true);

        }
        else
        {
            try
            {
                SipHomeActivity.sipService.setMicrophoneMute(false);
            }
            catch (Exception e)
            {

            }
            conference.muteButton.setBackgroundResource(R.drawable.mute_icon_normal);
            conference.preferenceStore.setBoolean("mute", false);
        }

    }
}
