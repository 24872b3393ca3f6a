package com.telvalin.mosipplus.models;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.telvalin.mosipplus.api.PhoneNumberUtils;

/**
 * What the device's contacts know of a remote party.
 */
public class CallerInfo {
    public boolean contactExists;
    public String phoneNumber;

    /** Looks the user part of a SIP uri or number ("sip:1001@host", "1001") up in the contacts. */
    public static CallerInfo fromSipUri(Context context, String uri) {
        CallerInfo info = new CallerInfo();
        info.phoneNumber = PhoneNumberUtils.extractNumber(uri).replace("sip:", "");
        Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                Phone.NUMBER + "=?", new String[]{info.phoneNumber}, null);
        if (c != null) {
            try {
                info.contactExists = c.moveToFirst();
            } finally {
                c.close();
            }
        }
        return info;
    }
}
