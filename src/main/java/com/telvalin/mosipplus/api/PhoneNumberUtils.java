package com.telvalin.mosipplus.api;

/**
 * Number helpers for SIP addresses.
 */
public final class PhoneNumberUtils {
    private PhoneNumberUtils() {
    }

    /**
     * The user part of a SIP address: "Name <sip:1001@host>" and "sip:1001@host" give "sip:1001",
     * keeping the scheme for the callers that strip it.
     */
    public static String extractNumber(CharSequence address) {
        String s = address.toString().trim();
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            s = s.substring(lt + 1, gt > lt ? gt : s.length());
        }
        int at = s.indexOf('@');
        return at >= 0 ? s.substring(0, at) : s;
    }
}
