/*
 * Toggles the speakerphone for the conference, using the speaker flag in preferenceStore as the
 * current state. Each click asks the SIP service to switch the speaker and, on success, updates
 * the button image and stores the new flag; EndCallClickListener resets the flag to false.
 */
package com.telvalin.mosipplus.ui.incall;

import android.view.View;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.SipHome_2;

class SpeakerClickListener implements View.OnClickListener {
    final InCallConference conference;

    SpeakerClickListener(InCallConference conference){
        this.conference = conference;
    }

    public void onClick(View v) {
        if(conference.preferenceStore.getBoolean("speaker", false)==false)
        {
            // Failures, including a null service, are swallowed; the button image and flag flip
            // only when the service call succeeded.
            try
            {
                SipHome_2.sipService.setSpeakerOn(true);
                conference.speakerButton.setBackgroundResource(R.drawable.speaker_icon_active);
                conference.preferenceStore.putBoolean("speaker",true);
            }
            catch (Exception e)
            {

            }

        }
        else
        {
            try
            {
                // Turning off mirrors turning on: a failed call leaves the image and flag
                // unchanged, so the next click retries turning off.
                SipHome_2.sipService.setSpeakerOn(false);
                conference.speakerButton.setBackgroundResource(R.drawable.speaker_icon_normal);
                conference.preferenceStore.putBoolean("speaker", false);
            }
            catch (Exception e)
            {

            }
        }
    }

    }
