/*
 * Runs whole calls against the SIP engine behind a registered dialer: each test starts with alice
 * registered and the dialer open. Tests dial or receive calls and drive the in-call and conference
 * screens. They then compare the engine's action log, the call log rows and stored preferences
 * with what each control should cause. Screens are awaited through Device, and the main looper is
 * idled after each step so posted updates land before assertions. The engine log is read to empty
 * it wherever a later exact comparison needs a clean start.
 */
package com.telvalin.mosipplus.ui.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItemView;
import com.telvalin.mosipplus.Device;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.ui.PickupSipUri;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.dialpad.DialerActivity;
import com.telvalin.mosipplus.ui.dialpad.DialerTest;
import com.telvalin.mosipplus.utils.PreferenceStore;
import com.telvalin.mosipplus.widgets.EditSipUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.sip.SipEngine;

/** Calls from the dialer through the SIP service to the in-call screens. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    private Device device;
    private DialerActivity dialer;
    private final SipEngine engine = SipEngine.get();

    @Before
    public void setUp() throws Exception {
        device = new Device();
        dialer = DialerTest.openDialer(device, "alice", "alice123", "Registered");
    }

    @After
    public void tearDown() {
        device.stop();
    }

    private InCallMediaControl dial(String number) throws Exception {
        DialerActivity.numberField.setText(number);
        dialer.findViewById(R.id.btn_dialpad_centre).performClick();
        // The number goes in through the static field, and the method waits up to 3000 ms for the
        // in-call screen the centre key opens.
        return shown(InCallMediaControl.class);
    }

    private <T extends Activity> T shown(Class<T> cls) throws Exception {
        T screen = device.expect(cls, 3000);
        // Idling the main looper lets messages the new screen posted run before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void click(InCallMediaControl screen, int control) {
        // The controls are action menu items inside the first child of in_call_controls, found by
        // menu item id; a control that is not shown fails the test.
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

    private static String text(InCallMediaControl screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The call log as "number type", oldest first. */
    private List<String> callLog() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<String>();
        // Sorting by _id returns rows in insertion order, oldest first; type uses the CallLog
        // codes 1 incoming, 2 outgoing and 3 missed.
        Cursor c = device.app.getContentResolver().query(DBProvider.CALLLOG_URI, null, null, null, "_id");
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("number")) + " " + c.getInt(c.getColumnIndex("type")));
        }
        c.close();
        return rows;
    }

    @Test
    public void twoDialledCallsEndedLeaveTwoCallLogRows() throws Exception {
        InCallMediaControl call = dial("1001");
        // The dialled number is completed with the registrar host and port.
        assertEquals("sip:1001@localhost:5060", text(call, R.id.in_call_remote));
        assertEquals("Connected", text(call, R.id.in_call_state));
        assertEquals(View.VISIBLE, call.findViewById(R.id.in_call_timer).getVisibility());
        // a radio that cannot tell its signal (99) does not show it as good
        shadowOf((TelephonyManager) device.app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength());
        assertFalse(text(call, R.id.in_call_signal).contains("Good"));
        click(call, InCallControls.HANGUP);
        assertTrue(call.isFinishing());
        click(dial("1002"), InCallControls.HANGUP);
        // Both dialled calls, once hung up, are logged as outgoing, type 2.
        assertEquals(Arrays.asList("1001 2", "1002 2"), callLog());
    }

    @Test
    public void inCallControlsReachTheEngine() throws Exception {
        InCallMediaControl call = dial("1001");
        int id = call.callSession.getCallId();
        click(call, InCallControls.HOLD);
        // The first HOLD click puts the call on hold and the state text says so; the second click
        // resumes it.
        assertEquals("On hold", text(call, R.id.in_call_state));
        click(call, InCallControls.HOLD);
        click(call, InCallControls.SPEAKER);
        click(call, InCallControls.MUTE);
        // Mute is checked on the engine's microphone state; it adds no entry to the log compared
        // below.
        assertTrue(engine.isMicMute());
        // received level in the high byte, nothing sent while muted
        assertTrue(device.waitFor(() -> call.highByteLevelBar.getProgress() == 200
                && call.lowByteLevelBar.getProgress() == 0, 3000));
        click(call, InCallControls.DTMF);
        DtmfDialogFragment keypad = (DtmfDialogFragment) call.getSupportFragmentManager().findFragmentByTag("dtmf");
        ((ViewGroup) ((ViewGroup) keypad.getDialog().findViewById(R.id.dtmf_keypad)).getChildAt(1)).getChildAt(1).performClick();

        click(call, InCallControls.TRANSFER);
        // Transfer asks PickupSipUri for a result; the picker is built from that intent, given
        // 1002 with the GO action, and its result is handed back to the call screen.
        ShadowActivity.IntentForResult pick = shadowOf(call).getNextStartedActivityForResult();
        PickupSipUri pickup = Robolectric.buildActivity(PickupSipUri.class, pick.intent).setup().get();
        TextView field = ((EditSipUri) pickup.findViewById(R.id.sip_uri)).getTextField();
        field.setText("1002");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(call).receiveResult(pick.intent, shadowOf(pickup).getResultCode(), shadowOf(pickup).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // 1002 is completed to sip:1002@localhost:5060 for the REFER; the transfer then turns the
        // speaker off, unmutes and finishes the call screen.
        assertEquals(Arrays.asList("INVITE sip:1001@localhost:5060", "HOLD " + id, "UNHOLD " + id, "SPEAKER true",
                "DTMF " + id + " 5", "REFER " + id + " sip:1002@localhost:5060", "SPEAKER false"), engine.log());
        assertFalse(engine.isMicMute());
        assertTrue(call.isFinishing());
    }

    @Test
    public void incomingCallsAreAnsweredDeclinedOrMissed() throws Exception {
        // remoteCall returns the engine's id for the call, used below to match log entries and to
        // end the call.
        int answered = engine.remoteCall(1, "sip:2002@localhost");
        InCallMediaControl ringing = shown(InCallMediaControl.class);
        assertEquals("sip:2002@localhost", text(ringing, R.id.in_call_remote));
        assertEquals("Incoming call", text(ringing, R.id.in_call_state));
        click(ringing, InCallControls.ANSWER);
        assertEquals("Connected", text(ringing, R.id.in_call_state));
        engine.remoteHangup(answered);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ringing.isFinishing());

        int declined = engine.remoteCall(1, "sip:2003@localhost");
        click(shown(InCallMediaControl.class), InCallControls.DECLINE);
        // This third call ends remotely while still ringing, so it is never answered.
        engine.remoteHangup(engine.remoteCall(1, "sip:2004@localhost"));
        assertEquals(Arrays.asList("DECLINE " + declined), engine.log());
        // The answered incoming call is type 1; the declined call and the unanswered one are both
        // logged as missed, type 3.
        assertEquals(Arrays.asList("2002 1", "2003 3", "2004 3"), callLog());
    }

    @Test
    public void conferenceSplitOffersACallerWithoutUserPartByItsHost() throws Exception {
        engine.remoteCall(1, "sip:gateway.example");
        click(shown(InCallMediaControl.class), InCallControls.ANSWER);
        click(dial("1002"), InCallControls.CONFERENCE);
        shown(InCallConference.class).splitButton.performClick();
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        // A caller URI with no user part is listed by its host, gateway.example, beside the
        // dialled 1002.
        assertEquals("gateway.example 1002", items.getItem(0) + " " + items.getItem(1));
    }

    @Test
    public void conferenceOpenedWithoutTheServiceHasNoCallsAndEndCloses() {
        SipHome_2.sipService = null;
        InCallConference conference = Robolectric.buildActivity(InCallConference.class).setup().get();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        conference.splitButton.performClick();
        // With sipService null the conference has no calls, so split opens no new dialog and the
        // latest one stays the same.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        conference.endCallButton.performClick();
        assertTrue(conference.isFinishing());
    }

    @Test
    public void conferenceControlsActOnBothCalls() throws Exception {
        int a = dial("1001").callSession.getCallId();
        InCallMediaControl second = dial("1002");
        int b = second.callSession.getCallId();
        click(second, InCallControls.CONFERENCE);
        InCallConference conference = shown(InCallConference.class);
        // Merging into the conference finishes the second call's screen.
        assertTrue(second.isFinishing());
        PreferenceStore prefs = new PreferenceStore(device.app);
        // The conference timer's base is the value stored under conf_timer.
        assertEquals(Long.parseLong(prefs.getString("conf_timer", "")), conference.elapsedTimer.getBase());
        // Reading the log clears the two INVITEs, so the comparison below starts from the
        // conference controls.
        engine.log();

        conference.speakerButton.performClick();
        conference.muteButton.performClick();
        conference.holdButton.performClick();
        assertTrue(prefs.getBoolean("speaker", false) && prefs.getBoolean("mute", false) && prefs.getBoolean("conf_HOLD", false));
        assertTrue(engine.isMicMute());
        conference.holdButton.performClick();
        // A second hold click clears conf_HOLD and, as the log below shows, unholds both calls.
        assertFalse(prefs.getBoolean("conf_HOLD", true));
        conference.splitButton.performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1002", choice.getListView().getAdapter().getItem(1));
        shadowOf(choice).clickOnItem(1);
        // Picking 1002 ends the conference screen and sets the conference flag; the log then ends
        // with a HOLD for b.
        assertTrue(conference.isFinishing() && prefs.getBoolean("conference", false));
        assertEquals(Arrays.asList("SPEAKER true", "HOLD " + a, "HOLD " + b, "UNHOLD " + a, "UNHOLD " + b, "HOLD " + b),
                engine.log());

        click(shown(InCallMediaControl.class), InCallControls.CONFERENCE);
        InCallConference again = shown(InCallConference.class);
        // The speaker stays on from the first conference, so the reopened screen shows the active
        // speaker icon.
        assertEquals(R.drawable.speaker_icon_active, shadowOf(again.speakerButton.getBackground()).getCreatedFromResId());
        again.endCallButton.performClick();
        assertTrue(again.isFinishing());
        assertEquals(Arrays.asList("1001 2", "1002 2"), callLog());
        // Ending the conference sends a BYE for each call, then turns the speaker off; the speaker
        // and mute preferences and the mic mute are all reset.
        assertEquals(Arrays.asList("BYE " + a, "BYE " + b, "SPEAKER false"), engine.log());
        assertFalse(prefs.getBoolean("speaker", true) || prefs.getBoolean("mute", true) || engine.isMicMute());
    }
}
