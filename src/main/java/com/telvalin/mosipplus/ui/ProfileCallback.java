/*
 * One-method callback interface that hands a SipProfile to its implementer.
 */
package com.telvalin.mosipplus.ui;

import com.telvalin.mosipplus.api.SipProfile;

public interface ProfileCallback {
    void onProfileReady(SipProfile profile);
}
