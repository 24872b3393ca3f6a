/*
 * Toggles the microphone mute for the conference, keeping the mute flag in preferenceStore as the
 * toggle's state. The flag, not the service, decides whether a click mutes or unmutes, and
 * EndCallClickListener resets it to false when the conference ends.
 */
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
        if(conference.preferenceStore.getBoolean("mute", false)==false)
        {
            // Any exception is swallowed; the button and flag change only when the service call
            // succeeded.
            try
            {
                SipHome_2.sipService.setMicMute(true);
                conference.muteButton.setBackgroundResource(R.drawable.mute_icon_active);
                conference.preferenceStore.putBoolean("mute", true);
            }
            catch (Exception e)
            {

            }

        }
        else
        {
            try
            {
                // Unmuting mirrors muting: if setMicMute throws, the icon and flag stay as they
                // were, so the next click tries to unmute again.
                SipHome_2.sipService.setMicMute(false);
                conference.muteButton.setBackgroundResource(R.drawable.mute_icon_normal);
                conference.preferenceStore.putBoolean("mute", false);
            }
            catch (Exception e)
            {

            }
        }

    }
}
