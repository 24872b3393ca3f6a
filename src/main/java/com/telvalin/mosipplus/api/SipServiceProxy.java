/*
 * Turns each ISipService call into a binder transaction on one held IBinder and reads the result
 * back from the reply. Every method follows the same sequence: obtain a request and a reply
 * Parcel, write the interface descriptor, write the arguments in declaration order, call transact
 * with a method-specific integer code, rethrow any exception recorded by the remote side, read the
 * return value, and recycle both parcels in a finally block. The only shared state is the binder
 * given to the constructor, which nothing in this class reassigns. Nullable Parcelable arguments
 * and results travel behind a leading int flag, 1 for present and 0 for null.
 */
package com.telvalin.mosipplus.api;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder proxy that marshals ISipService calls to the remote service.
 */
class SipServiceProxy implements ISipService {
    /**
     * Target of every transaction and the value asBinder hands back; it is stored as given with no
     * null check, so a null binder only fails, with a NullPointerException, at the first remote
     * call.
     */
    private IBinder remote;

    /**
     * Only wraps the binder; no transaction happens until one of the interface methods is called.
     */
    SipServiceProxy(IBinder binder) {
        this.remote = binder;
    }

    @Override
    public int getState() throws RemoteException {
        IBinder binder = this.remote;
        // Both parcels come from the platform pool and must be handed back with recycle, which the
        // finally block does even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            // The descriptor must be the first thing in every request, because the receiving side
            // checks it before reading any argument and rejects a mismatch.
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Code 1 picks the method on the receiving side, and flags 0 makes this a blocking
            // two-way call that returns only once the reply is filled; each code here must match
            // the receiver's table exactly, or the call lands in a different method.
            binder.transact(1, data, reply, 0);
            // If the remote side wrote an exception header, readException rethrows it here, before
            // any return value is read, so a service-side failure reaches the caller as an
            // exception rather than as a bogus result.
            reply.readException();
            // The int result sits directly after the exception header; reading a different type
            // here would misinterpret the reply bytes.
            result = reply.readInt();
            return result;
        } finally {
            // Recycling in finally means neither parcel may be touched after the method returns,
            // including by code that kept a reference to reply.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setAudioRoute(int speaker, int micMute, int echoCancel) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // The three ints are written in parameter order and read positionally on the other
            // side, so swapping two parameters in either place silently swaps their meaning.
            data.writeInt(speaker);
            data.writeInt(micMute);
            data.writeInt(echoCancel);
            binder.transact(21, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setAccountName(int accountId, String displayName) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(accountId);
            // writeString accepts a null display name, which the receiver reads back as null, so
            // no null check is needed before sending.
            data.writeString(displayName);
            binder.transact(20, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setAccountActive(int accountId, boolean enabled) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(accountId);
            // Booleans travel as ints: enabled=true writes 1 and false writes 0, matching how the
            // boolean getters below decode their replies.
            data.writeInt(enabled ? 1 : 0);
            binder.transact(19, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setCallTimeout(long seconds) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // The timeout goes over as a 64-bit long, so the receiver must read it with readLong;
            // reading it as an int would take only half of the value.
            data.writeLong(seconds);
            binder.transact(43, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public SipProfileState getProfileState(int accountId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(accountId);
            binder.transact(10, data, reply, 0);
            reply.readException();
            // The reply carries a presence flag before the object: 0 yields null without reading
            // further, and any non-zero value makes SipProfileState.CREATOR read the fields that
            // follow.
            SipProfileState result = reply.readInt() != 0 ? SipProfileState.CREATOR.createFromParcel(reply) : null;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setVolume(int callId, float level) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            // The level is sent as a 32-bit float with no range check here, so any float value,
            // NaN included, reaches the receiver as is.
            data.writeFloat(level);
            binder.transact(28, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setCallHold(int callId, int hold) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            data.writeInt(hold);
            // Same argument shape as setHoldState, a call id then an int, but code 9 instead of
            // 36, so the two methods reach different handlers on the receiving side.
            binder.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void updateCallOptions(int callId, Bundle bundle) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            // A null bundle is sent as a single 0; a non-null bundle is preceded by 1 and then
            // flattened in place with writeToParcel, which is the layout the receiver expects when
            // it reads the flag.
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            binder.transact(46, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void sendDtmfDigits(int callId, String digits, long toneMillis) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            // The digits string is written before the tone length, and the length is a long, so
            // the receiver must read a string and then a long in that order.
            data.writeString(digits);
            // Passing, for example, 200 writes the 64-bit value 200 after the string; no
            // conversion or range check happens here.
            data.writeLong(toneMillis);
            binder.transact(42, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void updateCallSession(SipCallSession sipCallSession, int hold, int mute) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // The session uses the same presence-flag layout and comes before hold and mute, so
            // the receiver must read the flag and session first before the two ints.
            if (sipCallSession != null) {
                data.writeInt(1);
                sipCallSession.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(hold);
            data.writeInt(mute);
            binder.transact(32, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void register(String username) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // The username is the only argument and may be null, since writeString encodes null as
            // a value of its own.
            data.writeString(username);
            binder.transact(12, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void makeCall(String number, int accountId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Number first, then account id; the receiver reads them in this order.
            data.writeString(number);
            data.writeInt(accountId);
            binder.transact(13, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void transferCall(String number, int callId, int accountId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Three arguments in order: target number, the call id being transferred, and the
            // account id.
            data.writeString(number);
            data.writeInt(callId);
            data.writeInt(accountId);
            binder.transact(40, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void startCall(String number, int accountId, Bundle bundle) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeString(number);
            data.writeInt(accountId);
            // Here the bundle flag comes last, after the number and account id, unlike
            // updateCallOptions where it follows just the call id.
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            binder.transact(14, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void sendMessage(String text, String to, long accountId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeString(text);
            data.writeString(to);
            // accountId is a long here, unlike the int account ids elsewhere in this interface, so
            // for example an id of 5 is written as eight bytes and must be read back with
            // readLong.
            data.writeLong(accountId);
            binder.transact(41, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setMicMute(boolean enabled) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // true writes 1 and false writes 0; there is no return value, so the reply is used
            // only for the exception check.
            data.writeInt(enabled ? 1 : 0);
            binder.transact(25, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public int getCallCount(int accountId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(accountId);
            // Sends one int and reads one int back; a failure on the remote side surfaces through
            // readException before the count is read.
            binder.transact(18, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getCallStatus(int callId, int kind) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            data.writeInt(kind);
            // The call id is written before the second int; swapping them would query a different
            // call.
            binder.transact(15, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getCallLog(long since) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            String result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // since is written as a 64-bit long, so callers can pass full-width values without
            // truncation.
            data.writeLong(since);
            binder.transact(44, data, reply, 0);
            reply.readException();
            // The log is returned as one string and is null if the receiver wrote a null string.
            result = reply.readString();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregister() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // The request holds only the descriptor; code 2 alone selects the action.
            binder.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setMicGain(int callId, float level) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            data.writeFloat(level);
            // Same layout as setVolume, a call id then a float, but code 29 instead of 28, so the
            // two reach different handlers.
            binder.transact(29, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setCodecPriority(int accountId, int codec, int priority) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(accountId);
            data.writeInt(codec);
            data.writeInt(priority);
            // Account, codec and priority go in that order as three ints, and the receiver reads
            // them positionally.
            binder.transact(48, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setSpeakerOn(boolean enabled) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(enabled ? 1 : 0);
            // true writes 1 and false writes 0, in the same encoding as the other boolean setters.
            binder.transact(26, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getCallDuration(int callId, int kind) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            data.writeInt(kind);
            // Same arguments as getCallStatus but code 16, so only the code decides which value
            // comes back.
            binder.transact(16, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public SipCallSession getCallSession(int callId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            binder.transact(22, data, reply, 0);
            reply.readException();
            // The same flag-then-object reply layout as getProfileState; a 0 flag gives null, so
            // callers must handle a missing session.
            SipCallSession result = reply.readInt() != 0 ? SipCallSession.CREATOR.createFromParcel(reply) : null;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void hangUp() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // No arguments; the request holds only the descriptor.
            binder.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setCallQuality(int quality, int ptime, int echoTail) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(quality);
            data.writeInt(ptime);
            data.writeInt(echoTail);
            // quality, ptime and echoTail are written in that order, and the receiver reads them
            // positionally.
            binder.transact(49, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setEchoCancel(boolean enabled) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // true writes 1 and false writes 0.
            data.writeInt(enabled ? 1 : 0);
            binder.transact(27, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getCallMedia(int slot, int stream) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(slot);
            data.writeInt(stream);
            // slot and stream are written in that order and one int is read back.
            binder.transact(17, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getCallRemoteUri(int callId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            String result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            binder.transact(24, data, reply, 0);
            reply.readException();
            // Returns whatever string the receiver wrote, which may be null.
            result = reply.readString();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void startService() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Descriptor only; code 4 selects the action.
            binder.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setAutoAnswer(boolean enabled) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(enabled ? 1 : 0);
            // true writes 1 and false writes 0.
            binder.transact(31, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public long getRegistrationTime(int accountId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            long result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(accountId);
            binder.transact(30, data, reply, 0);
            reply.readException();
            // The value is read with readLong to match a 64-bit value written by the receiver;
            // reading an int would take only half of it.
            result = reply.readLong();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void stopService() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Descriptor only; code 5 selects the action.
            binder.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setHoldState(int callId, int hold) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            data.writeInt(hold);
            // Call id then hold value, sent under code 36, which differs from setCallHold's code
            // 9.
            binder.transact(36, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void restartService() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Descriptor only; code 6 selects the action.
            binder.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void answerCall(int callId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            // The only argument is the call id.
            binder.transact(37, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void reconnect() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Descriptor only; code 7 selects the action.
            binder.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isCallActive(int callId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            boolean result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            binder.transact(38, data, reply, 0);
            reply.readException();
            // Any non-zero int means true and only 0 means false; for example, a reply int of 2
            // still gives true.
            if (reply.readInt() != 0) {
                result = true;
            } else {
                result = false;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void clearCalls() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Descriptor only; code 8 selects the action.
            binder.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isCallHeld(int callId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            boolean result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            binder.transact(39, data, reply, 0);
            reply.readException();
            // Same decoding as isCallActive: non-zero means true.
            if (reply.readInt() != 0) {
                result = true;
            } else {
                result = false;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void enableNetwork() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Descriptor only; code 11 selects the action.
            binder.transact(11, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void declineCall(int callId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(callId);
            // The only argument is the call id, under code 45.
            binder.transact(45, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void redial(int accountId) throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            data.writeInt(accountId);
            // The only argument is the account id, under code 47.
            binder.transact(47, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public SipCallSession[] getActiveCalls() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            binder.transact(23, data, reply, 0);
            reply.readException();
            // createTypedArray reads a length and then, for each element, a presence flag followed
            // by the element; a negative length gives a null array and a 0 flag gives a null
            // element, so callers must handle both as well as an empty array.
            SipCallSession[] result = reply.createTypedArray(SipCallSession.CREATOR);
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public MediaState getMediaState() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            binder.transact(33, data, reply, 0);
            reply.readException();
            // Uses the same flag-then-object layout; MediaStateCreator's createFromParcel is
            // declared to return Object, so the result is cast to MediaState.
            MediaState result = reply.readInt() != 0 ? (MediaState) MediaState.CREATOR.createFromParcel(reply) : null;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getNetworkType() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Descriptor only in the request; one int is read back.
            binder.transact(34, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getSignalLevel() throws RemoteException {
        IBinder binder = this.remote;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken("com.telvalin.mosipplus.api.ISipService");
            // Descriptor only in the request; one int is read back, and both parcels are then
            // recycled as in every other method.
            binder.transact(35, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
