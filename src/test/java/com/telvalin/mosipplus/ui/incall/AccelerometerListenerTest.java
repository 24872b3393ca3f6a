/*
 * Feeds accelerometer readings to AccelerometerListener through Robolectric's sensor manager and
 * advances the main looper's clock. This checks when orientation modes reach the callback, which
 * appends each one to modes. A change is reported only after a delay, and is dropped if the
 * listener is disabled first.
 */
package com.telvalin.mosipplus.ui.incall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccelerometerListenerTest {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private final List<Integer> modes = new ArrayList<Integer>();
    private AccelerometerListener listener;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        listener = new AccelerometerListener(context, modes::add);
        listener.setEnabled(true);
    }

    private void read(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
    }

    private static void pass(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void standingThenLayingReachListenerAfterTheirDelays() {
        read(1, 1, 1); // 54.7 degrees from the z axis: standing
        pass(99);
        assertEquals(Arrays.asList(), modes);
        pass(1);
        // Standing is reported as mode 1 after 100 ms: nothing at 99 ms, the mode at 100.
        assertEquals(Arrays.asList(1), modes);

        read(0.1f, 0.1f, 9.8f); // nearly flat: laying
        pass(499);
        assertEquals(Arrays.asList(1), modes);
        pass(1);
        // Laying is reported as mode 2 and waits longer, 500 ms.
        assertEquals(Arrays.asList(1, 2), modes);
    }

    @Test
    public void disablingDropsPendingChange() {
        read(1, 1, 1);
        listener.setEnabled(false);
        pass(1000);
        // Disabling before the 100 ms have passed cancels the pending standing report, so even a
        // full second later nothing arrives.
        assertEquals(Arrays.asList(), modes);
    }
}
