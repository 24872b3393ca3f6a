/*
 * Shows a conference call that is already in progress. On creation it loads the layout, applies
 * the stored orientation, fetches the active calls and the call passed in the launching intent,
 * and gives that call to an AccountService that it then connects. It then restores the elapsed
 * timer and the speaker, mute and hold button looks from the preference store. Finally it attaches
 * a click listener to each button, passing this activity to each one.
 */
package com.telvalin.mosipplus.ui.incall;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.service.AccountService;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.utils.PreferenceStore;

/**
 * This display a conference call in progress
 *
 */

public class InCallConference extends Activity{


    /** The list of SIP call stored */
    SipCallSession[] callSessions = null;
    /** The call details */
    SipCallSession callSession;
    /** The call UI representation */
    LinearLayout rootLayout;


    /** The call UI representation */
    Button speakerButton, muteButton, holdButton, endCallButton, splitButton;
    TextView contactNameView;
    Chronometer elapsedTimer;
    /** The theme value stored in the preferences */
    String theme;


    /** The current Sip Call Manager */
    AccountService callSessionManager;

    /** The preference store. */
    PreferenceStore preferenceStore;


    @Override
    protected void onCreate(Bundle icicle) {

        super.onCreate(icicle);



        setContentView(R.layout.in_call_conference);


        preferenceStore = new PreferenceStore(getApplicationContext());

        // Any value other than "landscape", including a missing key, gives portrait.
        String windowOrientation = preferenceStore.getString("Orientation", "portrait");

        if (windowOrientation.equals("landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }




        try {
            // The empty array is set first, so if getActiveCalls throws, callSessions stays empty
            // rather than null; any exception in this block is ignored.
            callSessions = new SipCallSession[0];
            callSessions = SipHome_2.sipService.getActiveCalls();
            callSession = getIntent().getParcelableExtra("call_info");
        } catch (Exception e) {
        }

        // callSession can still be null here if the intent had no "call_info" extra or the lookup
        // threw.
        callSessionManager = new AccountService(getApplicationContext());
        callSessionManager.setCallSession(callSession);


        callSessionManager.connect();


        theme = preferenceStore.getString("theme", "000000");

        rootLayout = (LinearLayout)findViewById(R.id.relativeLayout1);

        contactNameView = (TextView) findViewById(R.id.contact_name_display_name);

        elapsedTimer = (Chronometer) findViewById(R.id.elapsedTime);

        speakerButton = (Button) findViewById(R.id.conference_speaker);

        muteButton = (Button) findViewById(R.id.conference_mute);


        splitButton = (Button) findViewById(R.id.conference_split);

        holdButton = (Button) findViewById(R.id.conference_hold);

        endCallButton = (Button) findViewById(R.id.conference_endButton);


        RelativeLayout rl_conference = (RelativeLayout)findViewById(R.id.rl_conference);

        // "123456" marks that no conference start time was stored
        String storedTimer = preferenceStore.getString("conf_timer",
                "123456");
        if (!storedTimer.equals("123456")) {

            // The stored value is used directly as the Chronometer base, which counts against
            // SystemClock.elapsedRealtime(): a base of 10000 read at 70000 shows 01:00. A
            // non-numeric stored string would throw NumberFormatException.
            long conf_timer = Long
                    .parseLong(storedTimer);
            elapsedTimer.setBase(conf_timer);
            elapsedTimer.start();
        }

        // Only the active look is set here; when a flag is false the button keeps the background
        // from the layout.
        if (preferenceStore.getBoolean("speaker", false)) {

            speakerButton.setBackgroundResource(R.drawable.speaker_icon_active);
        }

        if (preferenceStore.getBoolean("mute", false)) {


            muteButton.setBackgroundResource(R.drawable.mute_icon_active);

        }

        if (preferenceStore.getBoolean("conf_HOLD", false)) {


            holdButton.setBackgroundResource(R.drawable.incall_button_active);
        }

        // set clicker for button
        splitButton.setOnClickListener(new ConferenceSplitListener(this));

        // Each listener gets this activity so it can reach its views and state.
        speakerButton.setOnClickListener(new SpeakerClickListener(this));

        muteButton.setOnClickListener(new MuteClickListener(this));

        holdButton.setOnClickListener(new HoldClickListener(this));


        endCallButton.setOnClickListener(new EndCallClickListener(this));


    }




    /**
     * Adds no teardown of its own beyond the superclass call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
