/*
 * Checks that PickupSipUri, built and set up by Robolectric, sets its result code to
 * RESULT_CANCELED when OK is pressed with the field left empty.
 */
package com.telvalin.mosipplus.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telvalin.mosipplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickupSipUriTest {
    @Test
    public void emptyFieldCancels() {
        PickupSipUri pickup = Robolectric.buildActivity(PickupSipUri.class).setup().get();
        pickup.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pickup).getResultCode());
    }
}
