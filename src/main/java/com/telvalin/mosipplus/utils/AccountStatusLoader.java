/*
 * Builds an AccountStatus from the SIP service's profile state when SipHome_2 holds a service that
 * answers, otherwise from the stored account; the color follows from ready and active.
 */
package com.telvalin.mosipplus.utils;

import android.content.Context;
import android.graphics.Color;

import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.api.SipProfileState;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.ui.SipHome_2;

/**
 * Reads an account's registration state from the SIP service; without the service the account is
 * as stored and "Inactive".
 */
public final class AccountStatusLoader {
    private AccountStatusLoader() {
    }

    public static AccountStatus load(Context context, long accountId) {
        AccountStatus status = new AccountStatus();
        SipProfileState state = null;
        try {
            if (SipHome_2.sipService != null) {
                state = SipHome_2.sipService.getProfileState((int) accountId);
            }
        } catch (Exception e) {
            Logger.e("AccountStatusLoader", "SIP service unreachable");
        }
        if (state != null) {
            status.active = state.active;
            status.status = state.statusText;
            // Only status code 200 counts as ready; e.g. 403 leaves ready false.
            status.ready = state.statusCode == 200;
        } else {
            status.active = SipProfile.getProfileFromDbId(context, accountId, DBProvider.ACCOUNT_FULL_PROJECTION).active;
            status.status = "Inactive";
        }
        // Green when ready, red when switched on but not ready, gray when off; the stored-account
        // path never sets ready, so it gives only red or gray.
        status.color = status.ready ? Color.GREEN : status.active ? Color.RED : Color.GRAY;
        return status;
    }
}
