/*
 * Keeps two maps filled by the engine's callbacks and read by the binder: registration states by
 * account id and call sessions by engine call id. The engine is started with the handler made in
 * onCreate, so onCreate must run before startSip. Each account change ends in a content
 * notification on the accounts uri. Each call change ends in the call flag file and an
 * ACTION_CALL_CHANGED broadcast. Other apps and screens drive everything through the
 * SipServiceStub returned from onBind, whose methods mostly forward to the engine or read the two
 * maps.
 */
package com.telvalin.mosipplus.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.MediaState;
import com.telvalin.mosipplus.api.PhoneNumberUtils;
import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.api.SipProfileState;
import com.telvalin.mosipplus.api.SipServiceStub;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.db.MessageDatabase;
import com.telvalin.mosipplus.ui.messages.MessageHistory;
import com.telvalin.mosipplus.utils.Logger;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.sip.SipEngine;

/**
 * The SIP service: registers the stored account through the SIP engine, keeps its registration
 * state and its calls, opens the in-call screen, writes the call log and stores instant messages.
 */
public class SipService extends Service implements SipEngine.Listener {
    /**
     * Carries the changed session under "call_info"; sent by callChanged and also by
     * AccountService.refresh.
     */
    public static final String ACTION_CALL_CHANGED = "com.telvalin.mosipplus.service.CALL_CHANGED";
    /**
     * Carries the other party as "sip:" plus the number under "sender", for both received and sent
     * messages.
     */
    public static final String ACTION_MESSAGE = "com.telvalin.mosipplus.APP_Message_update";
    /**
     * One id for every message notice, so a new message replaces the previous notice and
     * AccountService.cancelMessages clears it with a single cancel.
     */
    static final int MESSAGE_NOTIFICATION = 2;

    /**
     * Insertion order keeps getActiveCalls oldest first; disconnected sessions stay here, still
     * answering status and duration queries, until clearCalls drops them.
     */
    private final Map<Integer, SipCallSession> calls = new LinkedHashMap<Integer, SipCallSession>();
    /**
     * Entries are replaced by register, marked inactive by unregister and removed only when
     * stopSip clears the whole map.
     */
    private final Map<Integer, SipProfileState> states = new HashMap<Integer, SipProfileState>();
    private final SipEngine engine = SipEngine.get();
    private Handler handler;
    private PreferenceStore prefs;
    private boolean autoAnswer;
    /**
     * Seconds an unanswered call may ring or dial before it is hung up; 0 or less posts no timer.
     */
    private long callTimeout;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        prefs = new PreferenceStore(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command runs startSip again, which only re-registers accounts not already
        // registered with code 200.
        startSip();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopSip();
        super.onDestroy();
    }

    /**
     * Accounts whose row has active set to 1 are registered unless their state is active with code
     * 200: a state of 401 or a missing state registers again, 200 is skipped.
     */
    private void startSip() {
        if (!engine.isStarted()) {
            engine.start(this, handler);
        }
        Cursor c = getContentResolver().query(SipProfile.CONTENT_URI, DBProvider.ACCOUNT_FULL_PROJECTION,
                "active=?", new String[] {"1"}, null);
        try {
            while (c.moveToNext()) {
                SipProfile profile = new SipProfile(c);
                SipProfileState state = states.get((int) profile.id);
                if (state == null || !state.active || state.statusCode != 200) {
                    register(profile);
                }
            }
        } finally {
            c.close();
        }
    }

    /**
     * Every known account is unregistered before the engine stops, and the views are notified once
     * the map is empty.
     */
    private void stopSip() {
        for (Integer id : states.keySet()) {
            engine.unregister(id);
        }
        states.clear();
        engine.stop();
        accountsChanged();
    }

    /**
     * Registration is answered synchronously with a SIP code; a fresh state object replaces the
     * old one, and the registration time is stamped only for 200. The code is returned so
     * setAccountActive can pass it on.
     */
    private int register(SipProfile profile) {
        SipProfileState state = new SipProfileState();
        state.accountId = (int) profile.id;
        state.active = true;
        state.statusCode = engine.register(state.accountId, profile.regUri, profile.username, profile.password);
        state.statusText = statusText(state.statusCode);
        state.registrationTime = state.statusCode == 200 ? System.currentTimeMillis() : 0;
        states.put(state.accountId, state);
        accountsChanged();
        return state.statusCode;
    }

    /**
     * The state entry is kept, inactive with code 0, so getProfileState still answers for the
     * account.
     */
    private void unregister(int accountId) {
        engine.unregister(accountId);
        SipProfileState state = states.get(accountId);
        if (state != null) {
            state.active = false;
            state.statusCode = 0;
            state.statusText = "Inactive";
        }
        accountsChanged();
    }

    /** The words the registration view shows for a SIP status. */
    static String statusText(int code) {
        switch (code) {
            case 200: return "Registered";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 408: return "Request Time out";
            default: return "Error " + code;
        }
    }

    /** Tells the registration views (observing the accounts) to read the state again. */
    private void accountsChanged() {
        getContentResolver().notifyChange(SipProfile.CONTENT_URI, null);
    }

    private SipProfile account(long accountId) {
        return SipProfile.getProfileFromDbId(this, accountId, DBProvider.ACCOUNT_FULL_PROJECTION);
    }

    /**
     * Adds "sip:" when missing and, without an '@', the account's domain: "1001" with domain
     * "host" becomes "sip:1001@host", while "sip:a@b" is left as it is and needs no account
     * lookup.
     */
    private String toUri(String number, long accountId) {
        String uri = number.startsWith("sip:") ? number : "sip:" + number;
        return uri.contains("@") ? uri : uri + "@" + account(accountId).getDomain();
    }

    private static String userOf(String uri) {
        return PhoneNumberUtils.extractNumber(uri).replace("sip:", "");
    }

    // Engine events, on the service's handler

    @Override
    public void onRegistration(int accountId, int code) {
        // Reports for unknown or inactive accounts and repeats of the current code are dropped, so
        // views are notified only on a real change; the registration time is not touched here.
        SipProfileState state = states.get(accountId);
        if (state != null && state.active && state.statusCode != code) {
            state.statusCode = code;
            state.statusText = statusText(code);
            accountsChanged();
        }
    }

    @Override
    public void onIncomingCall(int callId, int accountId, String from) {
        // The session is stored before the screen opens, so the in-call screen can look it up by
        // id; auto-answer happens only after the screen is shown.
        SipCallSession call = newCall(callId, accountId, from, SipCallSession.STATE_INCOMING);
        call.incoming = true;
        showCall(call);
        if (autoAnswer) {
            engine.answer(callId);
        }
    }

    @Override
    public void onCallState(int callId, int state, int code) {
        // Events for ids not in the map, for example after clearCalls removed them, are ignored.
        SipCallSession call = calls.get(callId);
        if (call == null) {
            return;
        }
        call.callState = state;
        call.lastStatusCode = code;
        // Only the first confirmation sets the connect time, so a later CONFIRMED report does not
        // restart the duration.
        if (state == SipCallSession.STATE_CONFIRMED && call.connectTime == 0) {
            call.connectTime = System.currentTimeMillis();
        }
        if (state == SipCallSession.STATE_DISCONNECTED) {
            logCall(call);
        }
        callChanged(call);
    }

    @Override
    public void onMessage(int accountId, String from, String text) {
        // Received messages are stored with type "1"; sendMessage uses "6" for sent ones.
        String number = userOf(from);
        storeMessage(number, text, "1", from);
        // No notice when the sender's user part equals that of the chat on screen: viewing
        // "sip:1001@host" and receiving from "sip:1001@host" stays silent. With no chat on screen
        // the comparison is against null and a notice is posted.
        if (!number.equals(AccountService.viewingChat == null ? null : userOf(AccountService.viewingChat))) {
            Intent open = new Intent(this, MessageHistory.class).putExtra("number", number)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification n = new Notification.Builder(this).setSmallIcon(R.drawable.home_icon)
                    .setContentTitle(number).setContentText(text).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(MESSAGE_NOTIFICATION, n);
        }
    }

    /**
     * The timeout is read when the call is created, so a later setCallTimeout does not affect
     * timers already posted; 30 seconds posts a check after 30000 ms.
     */
    private SipCallSession newCall(int callId, long accountId, String uri, int state) {
        SipCallSession call = new SipCallSession();
        call.callId = callId;
        call.accountId = accountId;
        call.remoteContact = uri;
        call.callState = state;
        call.startTime = System.currentTimeMillis();
        calls.put(callId, call);
        if (callTimeout > 0) {
            final int id = callId;
            handler.postDelayed(new Runnable() {
                public void run() {
                    SipCallSession c = calls.get(id);
                    // Answered or already ended calls are left alone; only a call still
                    // unconnected is hung up.
                    if (c != null && c.connectTime == 0 && c.callState != SipCallSession.STATE_DISCONNECTED) {
                        engine.hangup(id);
                    }
                }
            }, callTimeout * 1000);
        }
        return call;
    }

    /** Opens the in-call screen on the call. */
    private void showCall(SipCallSession call) {
        startActivity(new Intent("com.telvalin.mosipplus.phone.action.INCALL").putExtra("call_info", call)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        callChanged(call);
    }

    /**
     * The call just changed is already in the map, so live is true whenever any session, including
     * it, is not disconnected.
     */
    private void callChanged(SipCallSession call) {
        boolean live = false;
        for (SipCallSession c : calls.values()) {
            live |= c.callState != SipCallSession.STATE_DISCONNECTED;
        }
        // the screens read the first byte of abc.txt: non-zero while a call is in progress
        try {
            // MODE_PRIVATE replaces the file, so it always holds exactly the latest single byte.
            FileOutputStream out = openFileOutput("abc.txt", Context.MODE_PRIVATE);
            out.write(live ? 1 : 0);
            out.close();
        } catch (Exception e) {
            Logger.e("SipService", "Cannot write the call flag");
        }
        // with the last call gone the audio is back on the earpiece, unmuted, for the next call
        if (!live) {
            engine.setMicMute(false);
            if (engine.isSpeaker()) {
                engine.setSpeaker(false);
            }
        }
        sendBroadcast(new Intent(ACTION_CALL_CHANGED).putExtra("call_info", call));
    }

    /** A call-log row: type 1 incoming, 2 outgoing, 3 missed (incoming, never answered). */
    private void logCall(SipCallSession call) {
        ContentValues row = new ContentValues();
        row.put("number", userOf(call.remoteContact));
        row.put("date", call.startTime);
        row.put("duration", call.connectTime == 0 ? 0 : (System.currentTimeMillis() - call.connectTime) / 1000);
        row.put("type", call.incoming ? (call.connectTime == 0 ? 3 : 1) : 2);
        getContentResolver().insert(DBProvider.CALLLOG_URI, row);
        // The preference is a decimal string; a value that is not a number makes parseInt throw.
        int total = Integer.parseInt(prefs.getString("totalCalls", "0"));
        prefs.putString("totalCalls", Integer.toString(total + 1));
    }

    /**
     * A database is opened and closed for each message; the time is stored as a string of
     * milliseconds.
     */
    private void storeMessage(String number, String text, String type, String from) {
        MessageDatabase db = new MessageDatabase(this);
        db.open();
        ContentValues row = new ContentValues();
        row.put("table_row_number", number);
        row.put("table_row_time", Long.toString(System.currentTimeMillis()));
        row.put("table_row_message", text);
        row.put("table_row_type", type);
        row.put("table_row_user_id", from);
        db.insert("database_table_im", row);
        db.close();
        sendBroadcast(new Intent(ACTION_MESSAGE).putExtra("sender", "sip:" + number));
    }

    private SipCallSession call(int callId) {
        return calls.get(callId);
    }

    private final SipServiceStub binder = new SipServiceStub() {
        public int getState() {
            return engine.isStarted() ? 1 : 0;
        }

        // -1 leaves a setting as it is, 1 turns it on and any other value off: (1, -1, 0) turns
        // the speaker on, leaves the mic alone and turns echo cancelling off.
        public int setAudioRoute(int speaker, int micMute, int echoCancel) {
            if (speaker != -1) {
                setSpeakerOn(speaker == 1);
            }
            if (micMute != -1) {
                setMicMute(micMute == 1);
            }
            if (echoCancel != -1) {
                setEchoCancel(echoCancel == 1);
            }
            return 0;
        }

        // Returns how many account rows were updated.
        public int setAccountName(int accountId, String displayName) {
            ContentValues v = new ContentValues();
            v.put("display_name", displayName);
            return getContentResolver().update(SipProfile.CONTENT_URI, v, "id=?", new String[] {Integer.toString(accountId)});
        }

        // Returns the SIP code of the new registration, or 0 after deactivating.
        public int setAccountActive(int accountId, boolean active) {
            if (active) {
                return SipService.this.register(account(accountId));
            }
            SipService.this.unregister(accountId);
            return 0;
        }

        // Returns the previous timeout cast to int; the new one applies only to calls created
        // afterwards.
        public int setCallTimeout(long seconds) {
            int previous = (int) callTimeout;
            callTimeout = seconds;
            return previous;
        }

        public SipProfileState getProfileState(int accountId) {
            return states.get(accountId);
        }

        public void setVolume(int callId, float level) {
            engine.setVolume(callId, level);
        }

        // Hold value 1 holds and any other value resumes; unknown call ids are ignored.
        public void setCallHold(int callId, int hold) {
            SipCallSession c = call(callId);
            if (c != null) {
                c.held = hold == 1;
                engine.hold(callId, c.held);
            }
        }

        public void updateCallOptions(int callId, Bundle options) {
            if (options != null && options.containsKey("hold")) {
                setCallHold(callId, options.getBoolean("hold") ? 1 : 0);
            }
            if (options != null && options.containsKey("speaker")) {
                setSpeakerOn(options.getBoolean("speaker"));
            }
        }

        public void sendDtmfDigits(int callId, String digits, long toneMillis) {
            engine.sendDtmf(callId, digits);
        }

        // -1 for hold or mute leaves that setting unchanged; muting needs the call to be in the
        // map.
        public void updateCallSession(SipCallSession session, int hold, int mute) {
            if (session == null) {
                return;
            }
            if (hold != -1) {
                setCallHold(session.callId, hold);
            }
            SipCallSession c = call(session.callId);
            if (mute != -1 && c != null) {
                c.muted = mute == 1;
                engine.muteCall(session.callId, c.muted);
            }
        }

        // Only the account with id 1 is re-registered, and only when the given username matches
        // its own.
        public void register(String username) {
            SipProfile profile = account(1);
            if (username != null && username.equals(profile.username)) {
                SipService.this.register(profile);
            }
        }

        public void makeCall(String number, int accountId) {
            startCall(number, accountId, null);
        }

        public void transferCall(String number, int callId, int accountId) {
            engine.transfer(callId, toUri(number, accountId));
        }

        // The number is saved as LastCall before dialing, so redial works even when this attempt
        // fails; a negative call id creates no session and opens no screen.
        public void startCall(String number, int accountId, Bundle options) {
            String uri = toUri(number, accountId);
            prefs.putString("LastCall", number);
            int callId = engine.makeCall(accountId, uri);
            if (callId < 0) {
                Logger.e("SipService", "Not registered, cannot call " + number);
                return;
            }
            showCall(newCall(callId, accountId, uri, SipCallSession.STATE_CALLING));
        }

        public void sendMessage(String text, String to, long accountId) {
            // The message is stored as sent only when the engine accepted it.
            if (engine.sendMessage((int) accountId, toUri(to, accountId), text)) {
                storeMessage(userOf(to), text, "6", to);
            }
        }

        public void setMicMute(boolean mute) {
            engine.setMicMute(mute);
        }

        // Counts only calls that are not disconnected.
        public int getCallCount(int accountId) {
            int n = 0;
            for (SipCallSession c : getActiveCalls()) {
                n += c.accountId == accountId ? 1 : 0;
            }
            return n;
        }

        // Kind 0 gives the call state, any other kind the last SIP status code; -1 for an unknown
        // call.
        public int getCallStatus(int callId, int kind) {
            SipCallSession c = call(callId);
            return c == null ? -1 : kind == 0 ? c.callState : c.lastStatusCode;
        }

        // One line per call since the given time, ordered by date, as number, type, date and
        // duration separated by commas.
        public String getCallLog(long since) {
            StringBuilder text = new StringBuilder();
            Cursor c = getContentResolver().query(DBProvider.CALLLOG_URI, null, "date>=?",
                    new String[] {Long.toString(since)}, "date");
            try {
                while (c.moveToNext()) {
                    text.append(c.getString(c.getColumnIndex("number"))).append(',')
                            .append(c.getInt(c.getColumnIndex("type"))).append(',')
                            .append(c.getLong(c.getColumnIndex("date"))).append(',')
                            .append(c.getLong(c.getColumnIndex("duration"))).append('\n');
                }
            } finally {
                c.close();
            }
            return text.toString();
        }

        public void unregister() {
            // Each account stays in states, marked inactive, rather than being removed.
            for (Integer id : new ArrayList<Integer>(states.keySet())) {
                SipService.this.unregister(id);
            }
        }

        public void setMicGain(int callId, float level) {
            engine.setMicGain(callId, level);
        }

        public void setCodecPriority(int accountId, int codec, int priority) {
            engine.set("codec." + accountId + "." + codec, priority);
        }

        public void setSpeakerOn(boolean on) {
            engine.setSpeaker(on);
        }

        // Kind 0 counts from connect and any other kind from start: started 20 s ago and connected
        // 12 s ago gives 12 and 20. Unconnected or unknown calls give 0.
        public int getCallDuration(int callId, int kind) {
            SipCallSession c = call(callId);
            long from = c == null ? 0 : kind == 0 ? c.connectTime : c.startTime;
            return from == 0 ? 0 : (int) ((System.currentTimeMillis() - from) / 1000);
        }

        public SipCallSession getCallSession(int callId) {
            return call(callId);
        }

        // Ends every live call, on all accounts.
        public void hangUp() {
            for (SipCallSession c : getActiveCalls()) {
                engine.hangup(c.callId);
            }
        }

        public void setCallQuality(int quality, int ptime, int echoTail) {
            engine.set("quality", quality);
            engine.set("ptime", ptime);
            engine.set("echoTail", echoTail);
        }

        public void setEchoCancel(boolean on) {
            engine.setEchoCancel(on);
        }

        // Only stream 0 reports a level, taken from the engine for the given slot.
        public int getCallMedia(int slot, int stream) {
            return stream == 0 ? engine.levels(slot) : 0;
        }

        public String getCallRemoteUri(int callId) {
            SipCallSession c = call(callId);
            return c == null ? null : c.remoteContact;
        }

        public void startService() {
            startSip();
        }

        public void setAutoAnswer(boolean on) {
            autoAnswer = on;
        }

        public long getRegistrationTime(int accountId) {
            SipProfileState state = states.get(accountId);
            return state == null ? 0 : state.registrationTime;
        }

        public void stopService() {
            stopSip();
            stopSelf();
        }

        public void setHoldState(int callId, int hold) {
            setCallHold(callId, hold);
        }

        // stopSip clears states, so startSip then registers every active account again.
        public void restartService() {
            stopSip();
            startSip();
        }

        public void answerCall(int callId) {
            engine.answer(callId);
        }

        // Iterates a copy because register puts a new state for the account while the loop runs.
        public void reconnect() {
            for (SipProfileState state : new ArrayList<SipProfileState>(states.values())) {
                if (state.active) {
                    SipService.this.register(account(state.accountId));
                }
            }
        }

        public boolean isCallActive(int callId) {
            SipCallSession c = call(callId);
            return c != null && c.isActive();
        }

        // Copying the values first avoids a ConcurrentModificationException when removing from the
        // map during the loop.
        public void clearCalls() {
            for (SipCallSession c : new ArrayList<SipCallSession>(calls.values())) {
                if (c.callState == SipCallSession.STATE_DISCONNECTED) {
                    calls.remove(c.callId);
                }
            }
        }

        public boolean isCallHeld(int callId) {
            SipCallSession c = call(callId);
            return c != null && c.held;
        }

        // A running engine only re-registers active accounts; otherwise it is started with all
        // active accounts.
        public void enableNetwork() {
            if (engine.isStarted()) {
                reconnect();
            } else {
                startSip();
            }
        }

        public void declineCall(int callId) {
            engine.hangup(callId);
        }

        // Does nothing when no number was ever dialed.
        public void redial(int accountId) {
            String last = prefs.getString("LastCall", "");
            if (last.length() > 0) {
                startCall(last, accountId, null);
            }
        }

        // Live calls in the order they were created.
        public SipCallSession[] getActiveCalls() {
            ArrayList<SipCallSession> live = new ArrayList<SipCallSession>();
            for (SipCallSession c : calls.values()) {
                if (c.callState != SipCallSession.STATE_DISCONNECTED) {
                    live.add(c);
                }
            }
            return live.toArray(new SipCallSession[0]);
        }

        public MediaState getMediaState() {
            MediaState media = new MediaState();
            media.micMute = engine.isMicMute();
            media.speakerOn = engine.isSpeaker();
            media.echoCancel = engine.isEchoCancel();
            return media;
        }

        // -1 without an active network, otherwise the ConnectivityManager type constant.
        public int getNetworkType() {
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null ? -1 : info.getType();
        }

        // Gives 0 unless on Wi-Fi; otherwise the RSSI is mapped to five levels, 0 to 4.
        public int getSignalLevel() {
            if (getNetworkType() != ConnectivityManager.TYPE_WIFI) {
                return 0;
            }
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
        }
    };
}
