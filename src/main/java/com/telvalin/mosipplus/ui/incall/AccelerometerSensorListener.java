/*
 * Forwards each accelerometer reading to AccelerometerListener, which turns the three axis values
 * into a standing or laying state.
 */
package com.telvalin.mosipplus.ui.incall;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelerometerSensorListener implements SensorEventListener {
    final AccelerometerListener listener;

    AccelerometerSensorListener(AccelerometerListener listener){
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Passes x, y and z in that order; updateTilt ignores a reading if any axis is exactly
        // zero.
        listener.updateTilt(event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
