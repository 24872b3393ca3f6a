package com.telvalin.mosipplus.ui.incall;

import android.view.View;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.SipHome_2;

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
                SipHome_2.sipService.setMicMute(true);
            }
            catch (Exception e)
            {

            }
            conference.muteButton.setBackgroundResource(R.drawable.mute_icon_active);
            conference.preferenceStore.putBoolean("mute", true);

        }
        else
        {
            try
            {
                SipHome_2.sipService.setMicMute(false);
            }
            catch (Exception e)
            {

            }
            conference.muteButton.setBackgroundResource(R.drawable.mute_icon_normal);
            conference.preferenceStore.putBoolean("mute", false);
        }

    }
}
