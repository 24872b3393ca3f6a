package com.telvalin.mosipplus.ui.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItemView;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.ui.PickupSipUri;
import com.telvalin.mosipplus.widgets.EditSipUri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InCallMediaControlTest {
    private static final String CALL_CHANGED = "com.telvalin.mosipplus.service.CALL_CHANGED";
    private FakeSipService sip;
    private ActivityController<InCallMediaControl> controller;

    private static SipCallSession call(int id, int state, boolean incoming) {
        SipCallSession call = new SipCallSession();
        call.callId = id;
        call.callState = state;
        call.incoming = incoming;
        call.remoteContact = "sip:100" + id + "@host";
        return call;
    }

    /** Opens the screen for the first call, with the service bound and knowing all of them. */
    private InCallMediaControl open(SipCallSession... calls) {
        sip = new FakeSipService(calls);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.telvalin.mosipplus.service.SipService").setPackage("com.telvalin.mosipplus"),
                new ComponentName("com.telvalin.mosipplus", "SipService"), sip.binder);
        controller = Robolectric.buildActivity(InCallMediaControl.class,
                new Intent("com.telvalin.mosipplus.phone.action.INCALL").putExtra("call_info", calls[0])).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void click(InCallMediaControl screen, int control) {
        ViewGroup menuView = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.in_call_controls)).getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            ActionMenuItemView item = (ActionMenuItemView) menuView.getChildAt(i);
            if (item.getItemData().getItemId() == control) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("control " + control + " not shown");
    }

    private void callChanged(InCallMediaControl screen) {
        screen.sendBroadcast(new Intent(CALL_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheRemotePartyAndState() {
        InCallMediaControl screen = open(call(1, SipCallSession.STATE_CALLING, false));
        assertEquals("sip:1001@host", ((TextView) screen.findViewById(R.id.in_call_remote)).getText().toString());
        assertEquals("Calling", ((TextView) screen.findViewById(R.id.in_call_state)).getText().toString());
    }

    @Test
    public void callChangedShowsTheNewState() {
        SipCallSession call = call(1, SipCallSession.STATE_INCOMING, true);
        InCallMediaControl screen = open(call);
        call.callState = SipCallSession.STATE_CONFIRMED;
        call.connectTime = System.currentTimeMillis();
        callChanged(screen);
        assertEquals("Connected", ((TextView) screen.findViewById(R.id.in_call_state)).getText().toString());
    }

    @Test
    public void ringingCallControlsAnswerAndDecline() {
        InCallMediaControl screen = open(call(1, SipCallSession.STATE_INCOMING, true));
        click(screen, InCallControls.ANSWER);
        click(screen, InCallControls.DECLINE);
        assertEquals(Arrays.asList("answerCall[1]", "declineCall[1]"), sip.calls);
    }

    @Test
    public void connectedCallControlsReachTheService() {
        InCallMediaControl screen = open(call(1, SipCallSession.STATE_CONFIRMED, false));
        click(screen, InCallControls.HOLD);
        click(screen, InCallControls.MUTE);
        click(screen, InCallControls.SPEAKER);
        click(screen, InCallControls.HANGUP);
        assertEquals(Arrays.asList("setCallHold[1, 1]", "setMicMute[true]", "setSpeakerOn[true]",
                "declineCall[1]"), sip.calls);
    }

    @Test
    public void finishesWhenNoLiveCallIsLeft() {
        SipCallSession call = call(1, SipCallSession.STATE_CONFIRMED, false);
        InCallMediaControl screen = open(call);
        call.callState = SipCallSession.STATE_DISCONNECTED;
        callChanged(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dtmfKeysReachTheService() {
        InCallMediaControl screen = open(call(1, SipCallSession.STATE_CONFIRMED, false));
        click(screen, InCallControls.DTMF);
        DtmfDialogFragment keypad = (DtmfDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dtmf");
        ViewGroup row = (ViewGroup) ((ViewGroup) keypad.getDialog().findViewById(R.id.dtmf_keypad)).getChildAt(1);
        row.getChildAt(1).performClick();
        assertEquals(Arrays.asList("sendDtmfDigits[1, 5, 150]"), sip.calls);
    }

    @Test
    public void transferGoesToTheNumberPicked() {
        InCallMediaControl screen = open(call(1, SipCallSession.STATE_CONFIRMED, false));
        click(screen, InCallControls.TRANSFER);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PickupSipUri.class.getName(), pick.intent.getComponent().getClassName());

        PickupSipUri pickup = Robolectric.buildActivity(PickupSipUri.class, pick.intent).setup().get();
        TextView field = ((EditSipUri) pickup.findViewById(R.id.sip_uri)).getTextField();
        field.setText("1002");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(pickup.isFinishing());
        shadowOf(screen).receiveResult(pick.intent, shadowOf(pickup).getResultCode(), shadowOf(pickup).getResultIntent());
        assertEquals(Arrays.asList("transferCall[1002, 1, 1]"), sip.calls);
    }

    @Test
    public void conferenceOpensWithItsTimerBase() {
        InCallMediaControl screen = open(call(1, SipCallSession.STATE_CONFIRMED, false),
                call(2, SipCallSession.STATE_CONFIRMED, false));
        click(screen, InCallControls.CONFERENCE);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(InCallConference.class.getName(), started.getComponent().getClassName());
        long base = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(screen).getString("conf_timer", ""));
        assertTrue(base <= SystemClock.elapsedRealtime());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void levelBarsShowTheServiceLevels() throws InterruptedException {
        InCallMediaControl screen = open(call(1, SipCallSession.STATE_CONFIRMED, false));
        sip.callMedia = 0x1A2B;
        for (int i = 0; i < 50 && screen.highByteLevelBar.getProgress() != 0x1A; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0x1A, screen.highByteLevelBar.getProgress());
        assertEquals(0x2B, screen.lowByteLevelBar.getProgress());
    }
}
