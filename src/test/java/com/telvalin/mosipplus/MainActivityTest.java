package com.telvalin.mosipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.google.android.gcm.GCMStandIn;
import com.telvalin.mosipplus.ui.SipHome_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Issue 7: the notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    private void push(String message) {
        GCMStandIn.push(device.app, message);
        shadowOf(Looper.getMainLooper()).idle();
        device.startServices();
    }

    private static String row(ListAdapter list, int i, String field) {
        return ((Map<?, ?>) list.getItem(i)).get(field).toString();
    }

    @Test
    public void notificationOpensTheListWhichRefreshesOnArrivalAndHomeReturnsToTab3() throws Exception {
        SipHome_2 home = device.registerAndOpenHome("alice", "alice123");
        push("Free minutes this weekend");
        Intent open = shadowOf(shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("Free minutes this weekend", row(screen.getListAdapter(), 0, "nameView"));
        assertTrue(row(screen.getListAdapter(), 0, "dateView").matches("\\d\\d/\\d\\d/\\d\\d   \\d\\d:\\d\\d:\\d\\d"));
        push("New rates to India");
        assertEquals(2, screen.getListAdapter().getCount());
        assertEquals("New rates to India", row(screen.getListAdapter(), 0, "nameView"));
        home.getTabHost().setCurrentTab(5);
        screen.findViewById(R.id.home_push).performClick();
        assertEquals(3, home.getTabHost().getCurrentTab());
        assertTrue(screen.isFinishing());
    }
}
