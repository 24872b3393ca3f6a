/*
 * Turns incoming binder transactions into calls on the ISipService methods that a concrete
 * subclass implements. Clients get an ISipService through asInterface: in the service's process
 * they call the stub directly, and elsewhere SipServiceProxy marshals each call. onTransact checks
 * the interface token, then reads arguments in exactly the order the proxy wrote them, so the
 * codes and the argument order in both classes must stay in step. Methods with a result write the
 * no-exception header and the value, then return early; void methods fall through to one shared
 * no-exception reply.
 */
package com.telvalin.mosipplus.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of ISipService: reads each transaction in the order SipServiceProxy writes it,
 * calls the service and writes the answer back.
 */
public abstract class SipServiceStub extends Binder implements ISipService {
    /**
     * enforceInterface rejects any transaction whose token differs from this string.
     */
    static final String DESCRIPTOR = "com.telvalin.mosipplus.api.ISipService";

    public SipServiceStub() {
        // Registering the descriptor lets queryLocalInterface find this object, so callers in the
        // same process skip marshalling.
        attachInterface(this, DESCRIPTOR);
    }

    /** The binder itself in the service's process, a proxy to it elsewhere. */
    public static ISipService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface returns the registered stub only when the binder lives in this
        // process; a remote binder gives null, and a proxy wraps it instead.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ISipService) {
            return (ISipService) local;
        }
        return new SipServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private static Bundle readBundle(Parcel data) {
        // An int 0 means no bundle; otherwise the bundle's parcel follows that flag.
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    private static void writeParcelable(Parcel reply, android.os.Parcelable value) {
        // Writes a presence flag before the object so the client can tell a null result: 0 alone
        // for null, or 1 followed by the fields.
        if (value == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            value.writeToParcel(reply, 0);
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // INTERFACE_TRANSACTION is the framework's query for the descriptor and carries no token,
        // so it is answered before enforceInterface.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside 1 to 49 belong to no method here and go to Binder's default handling; this
        // bound is why the switch's default case can stand for code 49.
        if (code < 1 || code > 49) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            // Java evaluates arguments left to right, so the first int read is the first
            // parameter. For example, code 15 with data 7 then 1 calls getCallStatus(7, 1).
            case 1: { int r = getState(); reply.writeNoException(); reply.writeInt(r); return true; }
            case 2: unregister(); break;
            case 3: hangUp(); break;
            case 4: startService(); break;
            case 5: stopService(); break;
            case 6: restartService(); break;
            case 7: reconnect(); break;
            case 8: clearCalls(); break;
            case 9: setCallHold(data.readInt(), data.readInt()); break;
            case 10: { SipProfileState r = getProfileState(data.readInt()); reply.writeNoException(); writeParcelable(reply, r); return true; }
            case 11: enableNetwork(); break;
            case 12: register(data.readString()); break;
            case 13: makeCall(data.readString(), data.readInt()); break;
            case 14: startCall(data.readString(), data.readInt(), readBundle(data)); break;
            case 15: { int r = getCallStatus(data.readInt(), data.readInt()); reply.writeNoException(); reply.writeInt(r); return true; }
            case 16: { int r = getCallDuration(data.readInt(), data.readInt()); reply.writeNoException(); reply.writeInt(r); return true; }
            case 17: { int r = getCallMedia(data.readInt(), data.readInt()); reply.writeNoException(); reply.writeInt(r); return true; }
            case 18: { int r = getCallCount(data.readInt()); reply.writeNoException(); reply.writeInt(r); return true; }
            case 19: { int r = setAccountActive(data.readInt(), data.readInt() != 0); reply.writeNoException(); reply.writeInt(r); return true; }
            case 20: { int r = setAccountName(data.readInt(), data.readString()); reply.writeNoException(); reply.writeInt(r); return true; }
            case 21: { int r = setAudioRoute(data.readInt(), data.readInt(), data.readInt()); reply.writeNoException(); reply.writeInt(r); return true; }
            case 22: { SipCallSession r = getCallSession(data.readInt()); reply.writeNoException(); writeParcelable(reply, r); return true; }
            // writeTypedArray handles a null array and null entries itself, so no separate flag is
            // written here.
            case 23: { SipCallSession[] r = getActiveCalls(); reply.writeNoException(); reply.writeTypedArray(r, 0); return true; }
            case 24: { String r = getCallRemoteUri(data.readInt()); reply.writeNoException(); reply.writeString(r); return true; }
            case 25: setMicMute(data.readInt() != 0); break;
            case 26: setSpeakerOn(data.readInt() != 0); break;
            case 27: setEchoCancel(data.readInt() != 0); break;
            case 28: setVolume(data.readInt(), data.readFloat()); break;
            case 29: setMicGain(data.readInt(), data.readFloat()); break;
            case 30: { long r = getRegistrationTime(data.readInt()); reply.writeNoException(); reply.writeLong(r); return true; }
            case 31: setAutoAnswer(data.readInt() != 0); break;
            case 32: {
                // The session comes with its own presence flag and must be read before hold and
                // mute, since those two ints follow it in the parcel.
                SipCallSession session = data.readInt() != 0 ? SipCallSession.CREATOR.createFromParcel(data) : null;
                updateCallSession(session, data.readInt(), data.readInt());
                break;
            }
            case 33: { MediaState r = getMediaState(); reply.writeNoException(); writeParcelable(reply, r); return true; }
            case 34: { int r = getNetworkType(); reply.writeNoException(); reply.writeInt(r); return true; }
            case 35: { int r = getSignalLevel(); reply.writeNoException(); reply.writeInt(r); return true; }
            case 36: setHoldState(data.readInt(), data.readInt()); break;
            case 37: answerCall(data.readInt()); break;
            case 38: { boolean r = isCallActive(data.readInt()); reply.writeNoException(); reply.writeInt(r ? 1 : 0); return true; }
            case 39: { boolean r = isCallHeld(data.readInt()); reply.writeNoException(); reply.writeInt(r ? 1 : 0); return true; }
            case 40: transferCall(data.readString(), data.readInt(), data.readInt()); break;
            case 41: sendMessage(data.readString(), data.readString(), data.readLong()); break;
            case 42: sendDtmfDigits(data.readInt(), data.readString(), data.readLong()); break;
            case 43: { int r = setCallTimeout(data.readLong()); reply.writeNoException(); reply.writeInt(r); return true; }
            case 44: { String r = getCallLog(data.readLong()); reply.writeNoException(); reply.writeString(r); return true; }
            case 45: declineCall(data.readInt()); break;
            case 46: updateCallOptions(data.readInt(), readBundle(data)); break;
            case 47: redial(data.readInt()); break;
            case 48: setCodecPriority(data.readInt(), data.readInt(), data.readInt()); break;
            // Reached only by code 49, given the range check above.
            default: setCallQuality(data.readInt(), data.readInt(), data.readInt()); break;
        }
        // The shared reply for every void method: the header alone, with no value.
        reply.writeNoException();
        return true;
    }
}
