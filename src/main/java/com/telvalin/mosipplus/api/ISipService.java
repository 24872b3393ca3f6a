package com.telvalin.mosipplus.api;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SIP service's remote interface. SipServiceProxy writes each call as a transaction and
 * SipServiceStub reads it back on the service side; ids are account ids (1 is the app's account)
 * and call ids are the engine's.
 */
public interface ISipService extends IInterface {
    /** 1 while the SIP engine runs, else 0. */
    int getState() throws RemoteException;

    /** Sets speaker, microphone mute and echo cancellation (1 on, 0 off, -1 unchanged). */
    int setAudioRoute(int speaker, int micMute, int echoCancel) throws RemoteException;

    /** Renames an account; returns the number of accounts changed. */
    int setAccountName(int accountId, String displayName) throws RemoteException;

    /** Activates (registers) or deactivates (unregisters) an account; returns the SIP status. */
    int setAccountActive(int accountId, boolean active) throws RemoteException;

    /** Seconds an unanswered call may ring before it ends; returns the previous value. */
    int setCallTimeout(long seconds) throws RemoteException;

    SipProfileState getProfileState(int accountId) throws RemoteException;

    /** Playback volume of a call, 0 to 1. */
    void setVolume(int callId, float level) throws RemoteException;

    /** Puts a call on hold (1) or resumes it (0). */
    void setCallHold(int callId, int hold) throws RemoteException;

    /** Applies the options "hold" and "speaker" (booleans) of the bundle to a call. */
    void updateCallOptions(int callId, Bundle options) throws RemoteException;

    void sendDtmfDigits(int callId, String digits, long toneMillis) throws RemoteException;

    /** Sets hold and mute (1, 0, or -1 unchanged) of the call the session names. */
    void updateCallSession(SipCallSession session, int hold, int mute) throws RemoteException;

    /** Registers again the stored account of that user name. */
    void register(String username) throws RemoteException;

    void makeCall(String number, int accountId) throws RemoteException;

    /** Transfers a call to another number. */
    void transferCall(String number, int callId, int accountId) throws RemoteException;

    void startCall(String number, int accountId, Bundle options) throws RemoteException;

    void sendMessage(String text, String to, long accountId) throws RemoteException;

    void setMicMute(boolean mute) throws RemoteException;

    int getCallCount(int accountId) throws RemoteException;

    /** Of a call: kind 0 its state, kind 1 its last SIP status code. */
    int getCallStatus(int callId, int kind) throws RemoteException;

    /** The call-log rows since a time (ms), one "number,type,date,duration" line each. */
    String getCallLog(long since) throws RemoteException;

    /** Unregisters every account. */
    void unregister() throws RemoteException;

    /** Microphone gain of a call, 0 to 1. */
    void setMicGain(int callId, float level) throws RemoteException;

    void setCodecPriority(int accountId, int codec, int priority) throws RemoteException;

    void setSpeakerOn(boolean on) throws RemoteException;

    /** Of a call: kind 0 seconds connected, kind 1 seconds since it began. */
    int getCallDuration(int callId, int kind) throws RemoteException;

    SipCallSession getCallSession(int callId) throws RemoteException;

    /** Ends every call. */
    void hangUp() throws RemoteException;

    void setCallQuality(int quality, int ptime, int echoTail) throws RemoteException;

    void setEchoCancel(boolean on) throws RemoteException;

    /**
     * Audio levels at a slot of the audio bridge (0 the sound device, a call's id that call) for a
     * stream (0 audio): received level 0-255 in bits 8-15, sent level in bits 0-7.
     */
    int getCallMedia(int slot, int stream) throws RemoteException;

    String getCallRemoteUri(int callId) throws RemoteException;

    /** Starts the SIP engine and registers the active accounts. */
    void startService() throws RemoteException;

    void setAutoAnswer(boolean on) throws RemoteException;

    /** Time (ms) of the account's last successful registration, 0 if none. */
    long getRegistrationTime(int accountId) throws RemoteException;

    /** Unregisters, stops the engine and the service. */
    void stopService() throws RemoteException;

    void setHoldState(int callId, int hold) throws RemoteException;

    void restartService() throws RemoteException;

    void answerCall(int callId) throws RemoteException;

    /** Registers the active accounts again, as after a network change. */
    void reconnect() throws RemoteException;

    boolean isCallActive(int callId) throws RemoteException;

    /** Forgets the calls that have ended. */
    void clearCalls() throws RemoteException;

    boolean isCallHeld(int callId) throws RemoteException;

    /** The network is up: starts the engine if needed and registers. */
    void enableNetwork() throws RemoteException;

    /** Ends a call: refuses it while it rings in, hangs it up otherwise. */
    void declineCall(int callId) throws RemoteException;

    /** Calls again the last number dialled. */
    void redial(int accountId) throws RemoteException;

    SipCallSession[] getActiveCalls() throws RemoteException;

    MediaState getMediaState() throws RemoteException;

    /** Type of the active network (ConnectivityManager.TYPE_*), -1 without one. */
    int getNetworkType() throws RemoteException;

    /** Wi-Fi signal level 0 to 4, 0 on other networks. */
    int getSignalLevel() throws RemoteException;
}
