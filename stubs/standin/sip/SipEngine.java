// Stand-in for the SIP engine (signalling, media and the audio device) and the provider's SIP
// server behind it: it keeps registrations, calls and messages in memory and answers from what it
// is given. The SIP server's accounts are those of the running standin.provider.ProviderServer;
// without one, the server cannot be reached. A run plays the far end with the "remote" methods.
package standin.sip;

import android.os.Handler;

import standin.provider.ProviderServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class SipEngine {
    /** SIP invite session states, as the app's SipCallSession numbers them. */
    public static final int CALLING = 1, INCOMING = 2, EARLY = 3, CONFIRMED = 5, DISCONNECTED = 6;

    /** Engine events; they arrive on the handler given to start. */
    public interface Listener {
        void onRegistration(int accountId, int code);

        void onCallState(int callId, int state, int code);

        void onIncomingCall(int callId, int accountId, String from);

        void onMessage(int accountId, String from, String text);
    }

    private static final class Call {
        final int accountId;
        int state;
        boolean held, muted;
        float volume = 1f, micGain = 1f;

        Call(int accountId, int state) {
            this.accountId = accountId;
            this.state = state;
        }
    }

    private static final SipEngine INSTANCE = new SipEngine();

    private Listener listener;
    private Handler handler;
    private final Map<Integer, String> registered = new HashMap<>();
    private final Map<Integer, Call> calls = new HashMap<>();
    private final Map<String, Integer> settings = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private int nextCallId = 1;
    private boolean micMute, speaker, echoCancel = true;

    private SipEngine() {
    }

    public static SipEngine get() {
        return INSTANCE;
    }

    public synchronized void start(Listener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public synchronized boolean isStarted() {
        return listener != null;
    }

    /** Ends every call and registration. */
    public synchronized void stop() {
        for (Integer id : new ArrayList<>(calls.keySet())) {
            hangup(id);
        }
        registered.clear();
        listener = null;
    }

    private void post(Consumer<Listener> event) {
        final Listener l = listener;
        if (l != null) {
            handler.post(() -> event.accept(l));
        }
    }

    /** REGISTER: 200 for a user and password the SIP server knows, 403 else, 408 without server. */
    public synchronized int register(final int accountId, String registrar, String user, String password) {
        ProviderServer server = ProviderServer.running();
        final int code = listener == null || server == null || registrar == null || registrar.isEmpty() ? 408
                : server.checkPassword(user, password) ? 200 : 403;
        if (code == 200) {
            registered.put(accountId, user);
        } else {
            registered.remove(accountId);
        }
        log.add("REGISTER " + user + " " + code);
        post(l -> l.onRegistration(accountId, code));
        return code;
    }

    public synchronized void unregister(int accountId) {
        String user = registered.remove(accountId);
        if (user != null) {
            log.add("UNREGISTER " + user);
        }
    }

    public synchronized boolean isRegistered(int accountId) {
        return registered.containsKey(accountId);
    }

    /** INVITE: the far end rings, then answers. Returns the call id, -1 when not registered. */
    public synchronized int makeCall(int accountId, String uri) {
        if (!registered.containsKey(accountId)) {
            return -1;
        }
        final int id = nextCallId++;
        calls.put(id, new Call(accountId, CALLING));
        log.add("INVITE " + uri);
        setState(id, EARLY, 180);
        setState(id, CONFIRMED, 200);
        return id;
    }

    private void setState(final int callId, final int state, final int code) {
        Call call = calls.get(callId);
        call.state = state;
        if (state == DISCONNECTED) {
            calls.remove(callId);
        }
        post(l -> l.onCallState(callId, state, code));
    }

    public synchronized void answer(int callId) {
        Call call = calls.get(callId);
        if (call != null && call.state == INCOMING) {
            setState(callId, CONFIRMED, 200);
        }
    }

    /** BYE, or 603 Decline for a call still ringing in. */
    public synchronized void hangup(int callId) {
        Call call = calls.get(callId);
        if (call != null) {
            log.add((call.state == INCOMING ? "DECLINE " : "BYE ") + callId);
            setState(callId, DISCONNECTED, call.state == INCOMING ? 603 : 200);
        }
    }

    public synchronized void hold(int callId, boolean hold) {
        Call call = calls.get(callId);
        if (call != null && call.held != hold) {
            call.held = hold;
            log.add((hold ? "HOLD " : "UNHOLD ") + callId);
            setState(callId, call.state, 200);
        }
    }

    public synchronized void muteCall(int callId, boolean mute) {
        Call call = calls.get(callId);
        if (call != null) {
            call.muted = mute;
        }
    }

    public synchronized void sendDtmf(int callId, String digits) {
        if (calls.containsKey(callId)) {
            log.add("DTMF " + callId + " " + digits);
        }
    }

    /** REFER: the far end takes the transfer and the call ends here. */
    public synchronized void transfer(int callId, String uri) {
        if (calls.containsKey(callId)) {
            log.add("REFER " + callId + " " + uri);
            setState(callId, DISCONNECTED, 202);
        }
    }

    /** MESSAGE: accepted while the account is registered. */
    public synchronized boolean sendMessage(int accountId, String to, String text) {
        if (!registered.containsKey(accountId)) {
            return false;
        }
        log.add("MESSAGE " + to + " " + text);
        return true;
    }

    public synchronized void setMicMute(boolean mute) {
        micMute = mute;
    }

    public synchronized void setSpeaker(boolean on) {
        speaker = on;
        log.add("SPEAKER " + on);
    }

    public synchronized void setEchoCancel(boolean on) {
        echoCancel = on;
    }

    public synchronized boolean isMicMute() {
        return micMute;
    }

    public synchronized boolean isSpeaker() {
        return speaker;
    }

    public synchronized boolean isEchoCancel() {
        return echoCancel;
    }

    public synchronized void setVolume(int callId, float level) {
        Call call = calls.get(callId);
        if (call != null) {
            call.volume = level;
        }
    }

    public synchronized void setMicGain(int callId, float level) {
        Call call = calls.get(callId);
        if (call != null) {
            call.micGain = level;
        }
    }

    /** Codec priorities and media quality settings, by name. */
    public synchronized void set(String name, int value) {
        settings.put(name, value);
    }

    /**
     * Levels at a bridge slot (0 the sound device: the loudest live call; else a call id):
     * received level in bits 8-15 from the call's volume, sent level in bits 0-7 from its gain,
     * silent while held and, for sending, while muted.
     */
    public synchronized int levels(int slot) {
        int best = 0;
        for (Map.Entry<Integer, Call> e : calls.entrySet()) {
            Call c = e.getValue();
            if ((slot == 0 || slot == e.getKey()) && c.state == CONFIRMED && !c.held) {
                int rx = Math.round(c.volume * 200), tx = micMute || c.muted ? 0 : Math.round(c.micGain * 200);
                best = Math.max(best, rx << 8 | tx);
            }
        }
        return best;
    }

    /** What the engine sent since the last look, one line a request ("REGISTER alice 200"...). */
    public synchronized List<String> log() {
        List<String> sent = new ArrayList<>(log);
        log.clear();
        return sent;
    }

    // The far end, played by a run

    /** A call comes in from a SIP address to a registered account; returns its id, -1 if refused. */
    public synchronized int remoteCall(final int accountId, final String from) {
        if (!registered.containsKey(accountId)) {
            return -1;
        }
        final int id = nextCallId++;
        calls.put(id, new Call(accountId, INCOMING));
        post(l -> l.onIncomingCall(id, accountId, from));
        return id;
    }

    public synchronized void remoteHangup(int callId) {
        Call call = calls.get(callId);
        if (call != null) {
            setState(callId, DISCONNECTED, call.state == INCOMING ? 487 : 200);
        }
    }

    public synchronized boolean remoteMessage(final int accountId, final String from, final String text) {
        if (!registered.containsKey(accountId)) {
            return false;
        }
        post(l -> l.onMessage(accountId, from, text));
        return true;
    }
}
