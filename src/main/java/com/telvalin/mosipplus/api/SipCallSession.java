/*
 * Holds one call's id, state, remote party, flags and times so they can cross the binder.
 * writeToParcel writes ten fields in a fixed order, and the Parcel constructor reads them back in
 * the same order. SipServiceStub uses CREATOR to rebuild a session from a transaction.
 */
package com.telvalin.mosipplus.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A call as the SIP service keeps it; states follow the SIP invite session.
 */
public class SipCallSession implements Parcelable {
    public static final int STATE_NULL = 0;
    public static final int STATE_CALLING = 1;
    public static final int STATE_INCOMING = 2;
    public static final int STATE_EARLY = 3;
    public static final int STATE_CONNECTING = 4;
    public static final int STATE_CONFIRMED = 5;
    public static final int STATE_DISCONNECTED = 6;

    /**
     * With the defaults, callId -1 and STATE_NULL mark a session not yet filled in, and accountId
     * is 1, which ISipService describes as the app's account.
     */
    public int callId = -1;
    public int callState = STATE_NULL;
    public String remoteContact = "";
    public boolean incoming;
    public boolean held;
    public boolean muted;
    public int lastStatusCode;
    public long accountId = 1;
    /** Times in ms (System.currentTimeMillis): when the call began and when it was answered. */
    public long startTime;
    public long connectTime;

    public SipCallSession() {
    }

    /**
     * Must mirror writeToParcel field for field; one field out of order shifts every field after
     * it.
     */
    SipCallSession(Parcel in) {
        callId = in.readInt();
        callState = in.readInt();
        // If the writer wrote null, readString gives null, so remoteContact can arrive null
        // despite its empty default.
        remoteContact = in.readString();
        incoming = in.readInt() != 0;
        held = in.readInt() != 0;
        muted = in.readInt() != 0;
        lastStatusCode = in.readInt();
        accountId = in.readLong();
        startTime = in.readLong();
        connectTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(callId);
        out.writeInt(callState);
        out.writeString(remoteContact);
        out.writeInt(incoming ? 1 : 0);
        out.writeInt(held ? 1 : 0);
        out.writeInt(muted ? 1 : 0);
        out.writeInt(lastStatusCode);
        out.writeLong(accountId);
        out.writeLong(startTime);
        out.writeLong(connectTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCallId() {
        return callId;
    }

    public int getCallState() {
        return callState;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    /** Answered and not on hold. */
    public boolean isActive() {
        // A confirmed call on hold is not active, and a call that is ringing, early or connecting
        // is not active whatever held says.
        return callState == STATE_CONFIRMED && !held;
    }

    public static final Parcelable.Creator<SipCallSession> CREATOR = new Parcelable.Creator<SipCallSession>() {
        @Override
        public SipCallSession createFromParcel(Parcel in) {
            return new SipCallSession(in);
        }

        @Override
        public SipCallSession[] newArray(int size) {
            return new SipCallSession[size];
        }
    };
}
