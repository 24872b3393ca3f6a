package com.telvalin.mosipplus.ui.incall;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.telvalin.mosipplus.utils.Logger;

/**
 * Listen for accelerometer event to determine if unit is standing or laying.
 * Check ACCELEROMETER_STANDING_ANGLE_THRESOLD to fit your needs
 */
public final class AccelerometerListener {
    // In degree, which device angle in 3d to consider the device is "standing".
    private static final double ACCELEROMETER_STANDING_ANGLE_THRESOLD = 50;

    /**
     * FACE_UP is 0, so a pendingState of 0 means no change is pending. Only STANDING and LAYING
     * are ever scheduled.
     */
    private static final int FACE_UP = 0;
    private static final int STANDING = 1;
    private static final int LAYING = 2;

    /**
     * "what" code of the delayed state-change message. It only has to be unique within this
     * handler.
     */
    private static final int STATE_CHANGE_MESSAGE = 1234;
    /**
     * Delays are in ms: STANDING takes effect after 100 ms and LAYING after 500 ms, unless a
     * different reading cancels the change first.
     */
    private static final int DELAY_TO_STAND = 100;
    private static final int DELAY_TO_LAY = 500;

    int currentState;

    int pendingState;

    /** The listener for receiving notifications when the device orientation
     *  changes. */

    ModeChangeListener listener;

    private SensorManager sensorManager;

    private Sensor accelerometer;

    /**
     * Creates a new instance of the listener.
     */
    public AccelerometerListener(Context context, ModeChangeListener listener) {
        this.listener = listener;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    final void updateTilt(double ax, double ay, double az) {
        // In this method we don't consider if accelerometer is accurate enough
        boolean isValidValues = (ax != 0) && (ay != 0) && (az != 0);
        // A reading with any axis exactly 0 is dropped, so it never changes the pending state.
        if (isValidValues) {
            // Angle in degrees between the acceleration vector and the z axis. For example, (1, 1,
            // 1) gives atan2(1.414, 1) = 54.7°, which is above 50, so STANDING.
            double angle = Math.atan2(Math.sqrt(ax * ax + ay * ay), az) * 180.0 / Math.PI;
            setPendingState(angle > ACCELEROMETER_STANDING_ANGLE_THRESOLD ? STANDING : LAYING);
        }
    }

    /**
     * Debounce: a new delayed change is queued only when the value differs from both the pending
     * and the current state. A reading equal to the current state cancels the pending change.
     */
    private void setPendingState(int val) {
        synchronized (this) {
            if (pendingState != val) {
                handler.removeMessages(STATE_CHANGE_MESSAGE);
                if (currentState != val) {
                    pendingState = val;
                    Message msg = handler.obtainMessage(STATE_CHANGE_MESSAGE);
                    int delay = (val == STANDING ? DELAY_TO_STAND : DELAY_TO_LAY);
                    handler.sendMessageDelayed(msg, delay);
                } else {
                    pendingState = 0;
                }
            }
        }
    }

    SensorEventListener sensorListener = new AccelerometerSensorListener(this);

    public void setEnabled(boolean enable) {
        Logger.debug("AccelerometerListener", "enable(" + enable + ")");
        synchronized (this) {
            if (enable) {
                // Starting from FACE_UP means the first valid reading always schedules a change.
                currentState = FACE_UP;
                pendingState = 0;
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                sensorManager.unregisterListener(sensorListener);
                // Drop any queued change so none fires after the listener is disabled.
                handler.removeMessages(STATE_CHANGE_MESSAGE);
            }
        }
    }

    /**
     * Timer to tempo mode state change.
     */
    Handler handler = new AccelerometerHandler(this);
}
