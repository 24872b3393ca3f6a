/*
 * Starts from the call in the "call_info" extra, binds the SIP service and registers two receivers
 * for the call-changed broadcast, on which the screen re-reads the live calls. updateUiFromService
 * fills the adapter that InCallInfoGrid draws cards from and hands InCallControls the call this
 * screen follows, or closes the screen when no call is live. onDestroy undoes what onCreate set
 * up.
 */
package com.telvalin.mosipplus.ui.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.ISipService;
import com.telvalin.mosipplus.api.SipCallSession;
import com.telvalin.mosipplus.utils.Logger;

import java.util.Timer;

/**
 * The in-call screen: the calls, the audio levels and the controls of the call it was opened for.
 */
public class InCallMediaControl extends FragmentActivity {
    /**
     * Request code of the transfer pick; onActivityResult acts only on this one.
     */
    static final int PICKUP_TRANSFER = 1;
    private static final String CALL_CHANGED = "com.telvalin.mosipplus.service.CALL_CHANGED";

    /**
     * The refresh receiver skips its work while this is null.
     */
    ISipService sipService;
    ProgressBar highByteLevelBar;
    ProgressBar lowByteLevelBar;
    /** The call the controls act on. */
    SipCallSession callSession;

    private InCallControls inCallControls;
    private ArrayAdapter<SipCallSession> callsAdapter;
    private final MediaServiceConnection connection = new MediaServiceConnection(this);
    private final CallChangedReceiver callChangedReceiver = new CallChangedReceiver(this);
    /** CallChangedReceiver only closes the screen; this one shows the new states. */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sipService != null) {
                updateUiFromService();
            }
        }
    };
    private final ProgressMonitorThread monitorThread = new ProgressMonitorThread(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_call_media_control);
        highByteLevelBar = (ProgressBar) findViewById(R.id.in_call_high_level);
        lowByteLevelBar = (ProgressBar) findViewById(R.id.in_call_low_level);
        inCallControls = (InCallControls) findViewById(R.id.in_call_controls);
        callSession = getIntent().getParcelableExtra("call_info");
        // Only the data of the adapter is used: the grid makes the views.
        callsAdapter = new ArrayAdapter<SipCallSession>(this, 0);
        // The grid gets a card for this call at once, before the service answers.
        callsAdapter.add(callSession);
        ((InCallInfoGrid) findViewById(R.id.in_call_grid)).setAdapter(callsAdapter);

        registerReceiver(callChangedReceiver, new IntentFilter(CALL_CHANGED));
        // Both receivers listen for the same action.
        registerReceiver(refreshReceiver, new IntentFilter(CALL_CHANGED));
        // A service intent must name its package (Android 5 and later).
        bindService(new Intent("com.telvalin.mosipplus.service.SipService").setPackage(getPackageName()),
                connection, BIND_AUTO_CREATE);
        // Stopped through requestStop in onDestroy.
        monitorThread.start();
    }

    /** Shows the live calls and the media state, and sets the controls for this screen's call. */
    void updateUiFromService() {
        try {
            SipCallSession current = null;
            // Holds notifications through clear and add so the grid is rebuilt once, at
            // notifyDataSetChanged, which also turns notify-on-change back on.
            callsAdapter.setNotifyOnChange(false);
            callsAdapter.clear();
            for (SipCallSession call : sipService.getActiveCalls()) {
                int state = call.getCallState();
                // Calls in STATE_NULL or STATE_DISCONNECTED are left off the grid and out of the
                // count passed to the controls.
                if (state != SipCallSession.STATE_NULL && state != SipCallSession.STATE_DISCONNECTED) {
                    callsAdapter.add(call);
                    // Prefers this screen's call, else keeps the first live call. Example: live
                    // calls 3 and 7 with this screen on 7 gives 7; once 7 has ended, the controls
                    // move to 3.
                    if (current == null || call.getCallId() == callSession.getCallId()) {
                        current = call;
                    }
                }
            }
            callsAdapter.notifyDataSetChanged();
            if (current == null) {
                // No live call: FinishMediaControlTask is scheduled at once on a Timer thread and
                // the controls are left unchanged.
                new Timer().schedule(new FinishMediaControlTask(this), 0);
                return;
            }
            callSession = current;
            inCallControls.setCallState(current, sipService.getMediaState(), callsAdapter.getCount());
        } catch (RemoteException e) {
            Logger.e("inCallMediaCtrl", "Not able to retrieve calls");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICKUP_TRANSFER && resultCode == RESULT_OK) {
            try {
                // The target comes from EXTRA_PHONE_NUMBER and the call id from the "call_id"
                // extra given to PickupSipUri; -1 if it is missing.
                sipService.transferCall(data.getStringExtra(Intent.EXTRA_PHONE_NUMBER),
                        data.getIntExtra("call_id", -1), 1);
            } catch (RemoteException e) {
                Logger.e("inCallMediaCtrl", "Not able to transfer the call");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each step undoes one made in onCreate: thread, both receivers, then the service binding.
        monitorThread.requestStop();
        unregisterReceiver(callChangedReceiver);
        unregisterReceiver(refreshReceiver);
        unbindService(connection);
        super.onDestroy();
    }
}
