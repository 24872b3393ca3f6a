package com.telvalin.mosipplus.ui.incall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs AccelerometerListener's delayed change: the pending state becomes current and the mode
 * listener hears it.
 */
class AccelerometerHandler extends Handler {
    private final AccelerometerListener listener;

    AccelerometerHandler(AccelerometerListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        int mode;
        synchronized (listener) {
            listener.currentState = listener.pendingState;
            mode = listener.currentState;
        }
        listener.listener.onModeChanged(mode);
    }
}
