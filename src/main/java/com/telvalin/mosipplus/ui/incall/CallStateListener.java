package com.telvalin.mosipplus.ui.incall;

import com.telvalin.mosipplus.api.SipCallSession;

/**
 * Receives call events together with the session they concern.
 */
public interface CallStateListener {
    /**
     * Callback handler for call events.
     *
     * @param what    A integer value representing the call event.
     * @param session Current call session triggers this callback.
     */
    void onCallEvent(int what, SipCallSession session);


}
