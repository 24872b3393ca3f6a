package com.telvalin.mosipplus.numbers;

import android.content.Context;

import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;

/**
 * Turns a typed number into what an account dials.
 */
public final class NumberRewriter {
    private NumberRewriter() {
    }

    /**
     * Drops spaces, dashes, dots and brackets; a stored SIP account (id 0 or more) then dials it as
     * "sip:number@domain" of its registrar. A SIP address (with '@') is kept as it is.
     */
    public static String rewrite(Context context, long accountId, String number) {
        if (number == null || number.contains("@")) {
            return number;
        }
        String dialed = number.replaceAll("[\\s().-]", "");
        if (accountId < 0) {
            return dialed;
        }
        String domain = SipProfile.getProfileFromDbId(context, accountId, DBProvider.ACCOUNT_FULL_PROJECTION).getDomain();
        return domain == null ? dialed : "sip:" + dialed.replaceFirst("^sip:", "") + "@" + domain;
    }
}
