package com.telvalin.mosipplus.utils;

/**
 * What the registration view shows of an account.
 */
public class AccountStatus {
    /** The account is switched on. */
    public boolean active;
    /** Registration status text, e.g. "Registered", "Forbidden", "Request Time out". */
    public String status;
    public int color;
    /** Registered: calls can go out. */
    public boolean ready;
}
