/*
 * Shows one call's remote contact, its state or "on hold", and a chronometer of time connected.
 * While attached to a window it hears the phone's signal strength through SignalStrengthListener;
 * the listener is added on attach and removed on detach, so cards that InCallInfoGrid removes stop
 * listening.
 */
package com.telvalin.mosipplus.ui.incall;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipCallSession;

/**
 * One call of the in-call screen: remote party, state, time connected and the phone's signal.
 */
public class InCallCard extends LinearLayout {
    /** The last signal quality heard, shared by all cards. */
    static String signalQuality;

    /**
     * Package-visible; the card itself only looks it up.
     */
    TextView signalStrengthText;
    private final TextView remoteText;
    private final TextView stateText;
    private final Chronometer timer;
    private final SignalStrengthListener signalListener = new SignalStrengthListener(this);

    public InCallCard(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.in_call_card, this);
        remoteText = (TextView) findViewById(R.id.in_call_remote);
        stateText = (TextView) findViewById(R.id.in_call_state);
        timer = (Chronometer) findViewById(R.id.in_call_timer);
        signalStrengthText = (TextView) findViewById(R.id.in_call_signal);
    }

    void setCallSession(SipCallSession call) {
        remoteText.setText(call.getRemoteContact());
        if (call.held) {
            stateText.setText(R.string.incall_on_hold);
        } else {
            // getCallState is used as an index into the incall_states array, so that array needs
            // an entry for every state value.
            stateText.setText(getResources().getStringArray(R.array.incall_states)[call.getCallState()]);
        }
        if (call.connectTime > 0) {
            // connectTime is wall-clock time; the chronometer counts on the elapsedRealtime clock.
            timer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - call.connectTime));
            timer.start();
            timer.setVisibility(VISIBLE);
        } else {
            // A connectTime of 0 or less means not yet connected, so no timer is shown.
            timer.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        telephony().listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    protected void onDetachedFromWindow() {
        telephony().listen(signalListener, PhoneStateListener.LISTEN_NONE);
        // Stops the chronometer's ticking once the card leaves the window.
        timer.stop();
        super.onDetachedFromWindow();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
