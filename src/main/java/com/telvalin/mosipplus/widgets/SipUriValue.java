package com.telvalin.mosipplus.widgets;

/**
 * The number or SIP address typed into an EditSipUri, with the account that will use it.
 */
public class SipUriValue {
    private final String phoneNumber;

    public SipUriValue(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The app has a single SIP account, id 1. */
    public long getAccountId() {
        return 1;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
