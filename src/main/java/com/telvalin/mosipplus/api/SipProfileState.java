/*
 * A snapshot of one account's registration, which getProfileState returns through the binder.
 * writeToParcel writes five fields and the Parcel constructor reads them back in the same order;
 * CREATOR calls that constructor.
 */
package com.telvalin.mosipplus.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Registration state of an account as the SIP service keeps it.
 */
public class SipProfileState implements Parcelable {
    public int accountId;
    public boolean active;
    /** SIP status of the last registration (200 registered, 403, 408...), 0 before any. */
    public int statusCode;
    public String statusText = "";
    public long registrationTime;

    public SipProfileState() {
    }

    /**
     * The boolean travels as an int, and any nonzero value reads as true.
     */
    SipProfileState(Parcel in) {
        accountId = in.readInt();
        active = in.readInt() != 0;
        statusCode = in.readInt();
        // statusText arrives null if the service wrote null, despite its empty default.
        statusText = in.readString();
        registrationTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(accountId);
        out.writeInt(active ? 1 : 0);
        out.writeInt(statusCode);
        out.writeString(statusText);
        out.writeLong(registrationTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SipProfileState> CREATOR = new Parcelable.Creator<SipProfileState>() {
        @Override
        public SipProfileState createFromParcel(Parcel in) {
            return new SipProfileState(in);
        }

        @Override
        public SipProfileState[] newArray(int size) {
            return new SipProfileState[size];
        }
    };
}
