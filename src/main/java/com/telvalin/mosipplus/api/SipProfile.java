package com.telvalin.mosipplus.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The SIP account, one row of the accounts table that DBProvider serves.
 */
public class SipProfile {
    /** The accounts; an account's own row is this with its id appended. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.telvalin.mosipplus.db/accounts");

    public long id = -1;
    public boolean active = true;
    public String brandPin;
    public String username;
    public String password;
    public String displayName;
    public String wizard;
    public Bitmap icon;
    /** Registrar, "sip:host[:port]". */
    public String regUri;
    public String[] proxies;
    public int transportType;
    /** "phone<sip:user@host>" as the registration form writes it. */
    public String identity;
    /** Identity with the caller id that the settings may give. */
    public String accountIdentity;
    public String realm;
    public String scheme;
    public int dataType;
    public int regTimeout;
    public int keepAliveInterval;
    public int reregisterInterval;
    public int retryInterval;
    public int rtpPort;

    public SipProfile() {
    }

    /** Reads the columns the cursor has; the others keep their defaults. */
    public SipProfile(Cursor c) {
        id = getLong(c, "id", -1);
        active = getLong(c, "active", 1) != 0;
        brandPin = getString(c, "brand_pin");
        username = getString(c, "username");
        password = getString(c, "password");
        displayName = getString(c, "display_name");
        wizard = getString(c, "wizard");
        regUri = getString(c, "reg_uri");
        String proxy = getString(c, "proxy");
        proxies = TextUtils.isEmpty(proxy) ? null : proxy.split("\\|");
        transportType = (int) getLong(c, "transport", 0);
        identity = getString(c, "acc_id");
        accountIdentity = getString(c, "account_identity");
        realm = getString(c, "realm");
        scheme = getString(c, "scheme");
        dataType = (int) getLong(c, "datatype", 0);
        regTimeout = (int) getLong(c, "reg_timeout", 0);
        keepAliveInterval = (int) getLong(c, "ka_interval", 0);
        reregisterInterval = (int) getLong(c, "reregister_interval", 0);
        retryInterval = (int) getLong(c, "retry_interval", 0);
        rtpPort = (int) getLong(c, "rtp_port", 0);
    }

    private static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static long getLong(Cursor c, String column, long fallback) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? fallback : c.getLong(i);
    }

    /** The stored account, or an empty profile with id -1 when there is none. */
    public static SipProfile getProfileFromDbId(Context context, long accountId, String[] projection) {
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(CONTENT_URI, accountId),
                projection, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return new SipProfile(c);
                }
            } finally {
                c.close();
            }
        }
        return new SipProfile();
    }

    /** The row to store; a new profile (id -1) gets its id from the table. */
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        if (id != -1) {
            v.put("id", id);
        }
        v.put("active", active ? 1 : 0);
        v.put("brand_pin", brandPin);
        v.put("username", username);
        v.put("password", password);
        v.put("display_name", displayName != null ? displayName : username);
        v.put("wizard", wizard);
        v.put("reg_uri", regUri);
        v.put("proxy", proxies == null ? null : TextUtils.join("|", proxies));
        v.put("transport", transportType);
        v.put("acc_id", identity);
        v.put("account_identity", accountIdentity);
        v.put("realm", realm);
        v.put("scheme", scheme);
        v.put("datatype", dataType);
        v.put("reg_timeout", regTimeout);
        v.put("ka_interval", keepAliveInterval);
        v.put("reregister_interval", reregisterInterval);
        v.put("retry_interval", retryInterval);
        v.put("rtp_port", rtpPort);
        return v;
    }

    /** Host (and port) of the registrar. */
    public String getDomain() {
        return regUri == null ? null : regUri.replaceFirst("^sips?:", "");
    }

    public String getSipUserName() {
        return username;
    }
}
