/*
 * Timer task that closes the media control screen when it fires; it runs on the timer's thread,
 * not the UI thread.
 */
package com.telvalin.mosipplus.ui.incall;

import java.util.TimerTask;

class FinishMediaControlTask extends TimerTask {
    final InCallMediaControl mediaControl;

    FinishMediaControlTask(InCallMediaControl mediaControl){
        this.mediaControl = mediaControl;
    }

    @Override
    public void run() {
        this.mediaControl.finish();
    }
}
