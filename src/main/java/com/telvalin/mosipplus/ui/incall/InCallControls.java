/*
 * Builds a menu of nine call actions, drawn by KeypadMenuPresenter inside this horizontal scroll
 * view. InCallMediaControl passes the call, its media state and the live-call count to
 * setCallState, which picks the items shown; a picked item becomes a call on the hosting
 * activity's sipService, after which the activity refreshes the whole screen.
 */
package com.telvalin.mosipplus.ui.incall;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.ISipService;
import com.telvalin.mosipplus.api.MediaState;
import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.ui.PickupSipUri;
import com.telvalin.mosipplus.utils.Logger;
import com.telvalin.mosipplus.utils.PreferenceStore;

/**
 * The controls of one call: a menu of keypad-looking buttons, each shown only when it applies.
 */
public class InCallControls extends HorizontalScrollView implements MenuBuilder.Callback {
    /**
     * Menu item ids: constant n has the title TITLES[n - 1], e.g. HOLD is 4 and TITLES[3] is
     * incall_hold, so the constants and TITLES must stay in the same order.
     */
    static final int ANSWER = 1;
    static final int DECLINE = 2;
    static final int HANGUP = 3;
    static final int HOLD = 4;
    static final int MUTE = 5;
    static final int SPEAKER = 6;
    static final int DTMF = 7;
    static final int TRANSFER = 8;
    static final int CONFERENCE = 9;

    private static final int[] TITLES = {R.string.incall_answer, R.string.incall_decline,
            R.string.incall_hangup, R.string.incall_hold, R.string.incall_mute, R.string.incall_speaker,
            R.string.incall_dtmf, R.string.incall_transfer, R.string.incall_conference};

    private final MenuBuilder menu;
    private SipCallSession callSession;
    private MediaState mediaState;

    public InCallControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new MenuBuilder(context).setDefaultShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        for (int i = 0; i < TITLES.length; i++) {
            // Id i + 1 and order i keep the buttons in TITLES order.
            menu.add(0, i + 1, i, TITLES[i]);
        }
        // Nothing is offered until the service tells the call's state.
        menu.setGroupVisible(0, false);
        menu.setCallback(this);
        KeypadMenuPresenter presenter = new KeypadMenuPresenter(this, context);
        menu.addMenuPresenter(presenter);
        // A HorizontalScrollView holds a single child: the presenter's menu view.
        addView((View) presenter.getMenuView(this));
    }

    /** Shows the controls that apply to the call, the media state and the number of live calls. */
    void setCallState(SipCallSession call, MediaState media, int callCount) {
        // Kept for onMenuItemSelected, which toggles hold, mute and speaker from these last known
        // values.
        callSession = call;
        mediaState = media;
        int state = call.getCallState();
        // Only an incoming call still in INCOMING or EARLY counts as ringing; an outgoing call in
        // EARLY gets hang up, mute and speaker instead of answer and decline.
        boolean ringing = call.incoming
                && (state == SipCallSession.STATE_INCOMING || state == SipCallSession.STATE_EARLY);
        boolean confirmed = state == SipCallSession.STATE_CONFIRMED;
        // Batches the visibility, title and icon changes so the presenter redraws once, at
        // startDispatchingItemsChanged.
        menu.stopDispatchingItemsChanged();
        menu.findItem(ANSWER).setVisible(ringing);
        menu.findItem(DECLINE).setVisible(ringing);
        menu.findItem(HANGUP).setVisible(!ringing);
        menu.findItem(HOLD).setVisible(confirmed)
                .setTitle(call.held ? R.string.incall_resume : R.string.incall_hold);
        menu.findItem(MUTE).setVisible(!ringing)
                .setIcon(media.micMute ? R.drawable.mute_icon_active : R.drawable.mute_icon_normal);
        menu.findItem(SPEAKER).setVisible(!ringing)
                .setIcon(media.speakerOn ? R.drawable.speaker_icon_active : R.drawable.speaker_icon_normal);
        menu.findItem(DTMF).setVisible(confirmed);
        menu.findItem(TRANSFER).setVisible(confirmed);
        // callCount is the number of live calls InCallMediaControl counted after dropping ended
        // ones; conference needs two or more.
        menu.findItem(CONFERENCE).setVisible(callCount >= 2);
        menu.startDispatchingItemsChanged();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // The view's context must be the InCallMediaControl activity. Items act on the call from
        // the last setCallState; the group stays hidden until that first call, so no item shows
        // before it.
        InCallMediaControl mediaControl = (InCallMediaControl) getContext();
        ISipService sipService = mediaControl.sipService;
        int callId = callSession.getCallId();
        try {
            switch (item.getItemId()) {
                case ANSWER:
                    sipService.answerCall(callId);
                    break;
                case DECLINE:
                case HANGUP:
                    // Declining and hanging up both go through declineCall.
                    sipService.declineCall(callId);
                    break;
                case HOLD:
                    // 0 resumes a held call, 1 puts it on hold.
                    sipService.setCallHold(callId, callSession.held ? 0 : 1);
                    break;
                case MUTE:
                    // Toggles from the state last passed to setCallState, not from a fresh read of
                    // the service.
                    sipService.setMicMute(!mediaState.micMute);
                    break;
                case SPEAKER:
                    sipService.setSpeakerOn(!mediaState.speakerOn);
                    break;
                case DTMF:
                    DtmfDialogFragment.newInstance(callId)
                            .show(mediaControl.getSupportFragmentManager(), "dtmf");
                    break;
                case TRANSFER:
                    // PickupSipUri hands its extras back with the number picked.
                    mediaControl.startActivityForResult(new Intent(mediaControl, PickupSipUri.class)
                            .putExtra("call_id", callId), InCallMediaControl.PICKUP_TRANSFER);
                    break;
                case CONFERENCE:
                    // InCallConference starts its timer from this base.
                    new PreferenceStore(mediaControl).putString("conf_timer",
                            String.valueOf(SystemClock.elapsedRealtime()));
                    mediaControl.startActivity(new Intent(mediaControl, InCallConference.class)
                            .putExtra("call_info", callSession));
                    // Returns at once because this screen is closing, so the refresh below is
                    // skipped.
                    mediaControl.finish();
                    return true;
            }
        } catch (RemoteException e) {
            Logger.e("inCallMediaCtrl", "Not able to reach the service");
        }
        // After every other item, and after a RemoteException, the screen re-reads calls and media
        // state so the buttons match the service.
        mediaControl.updateUiFromService();
        return true;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }
}
