/*
 * Background poller that reads the call media level from the SIP service about every 100 ms and
 * hands each reading to the UI thread as a ProgressUpdater. It runs until requestStop is called or
 * a remote call fails.
 */
package com.telvalin.mosipplus.ui.incall;

import android.os.RemoteException;

import com.telvalin.mosipplus.utils.Logger;

class ProgressMonitorThread extends Thread {
    final InCallMediaControl mediaControl;
    private boolean stopped = false;

    ProgressMonitorThread(InCallMediaControl mediaControl){
        this.mediaControl = mediaControl;
    }

    public synchronized void requestStop() {
        this.stopped = true;
    }

    @Override
    public void run() {
        super.run();
        for (;;) {
            if(this.mediaControl.sipService != null) {
                try {
                    // The two lowest bytes are split apart: for progress 0x1234 the high level is
                    // 0x12 (18) and the low level is 0x34 (52).
                    long progress = this.mediaControl.sipService.getCallMedia(0, 0);
                    this.mediaControl.runOnUiThread(new ProgressUpdater(
                            this.mediaControl, (int)(progress >> 8 & 0xFF), (int)(progress & 0xFF)));
                } catch (RemoteException e) {
                    Logger.warn("inCallMediaCtrl", "Problem with remote service", e);
                    break;
                }
            }
            try {
                sleep(100);
            } catch (InterruptedException e) {
                Logger.warn("inCallMediaCtrl", "Interupted monitor thread", e);
            }
            // The stop flag is checked after the sleep, so stopping can take up to one more poll
            // and sleep; an interrupt only logs and does not end the loop.
            synchronized(this) {
                if(stopped) {
                    break;
                }
            }
        }
    }

}
