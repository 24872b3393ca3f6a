/*
 * Checks the SIP service's binder interface under Robolectric. A saved account lets the bound
 * service register. Each call made through a SipServiceProxy on the service's own binder must then
 * come back with the service's answer. Each test builds a new Device and stops it in tearDown.
 */
package com.telvalin.mosipplus.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.telvalin.mosipplus.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sip.SipEngine;

/** A call written by the proxy reaches the service through its stub's binder and returns its answer. */
@RunWith(RobolectricTestRunner.class)
public class SipServiceProxyTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void proxyCallsReachTheServiceInTheirParcelOrder() throws Exception {
        device.saveAccount("alice", "alice123");
        IBinder binder = device.sip.get().onBind(new Intent(Device.ACTION_SIP));
        // asInterface is expected to return the very binder object, so the calls below go through
        // the SipServiceProxy built on that binder.
        assertTrue(SipServiceStub.asInterface(binder) == binder);
        ISipService proxy = new SipServiceProxy(binder);
        proxy.startService();
        assertEquals("Registered", proxy.getProfileState(1).statusText);
        proxy.startCall("1001", 1, new Bundle());
        // The condition never holds, so this waits out the full 100 ms before the active calls are
        // read.
        device.waitFor(() -> false, 100);
        SipCallSession[] calls = proxy.getActiveCalls();
        assertEquals(1, calls.length);
        assertEquals("sip:1001@localhost:5060", calls[0].getRemoteContact());
        assertEquals(SipCallSession.STATE_CONFIRMED, proxy.getCallStatus(calls[0].getCallId(), 0));
        proxy.sendDtmfDigits(calls[0].getCallId(), "42", 150L);
        proxy.setMicMute(true);
        assertTrue(proxy.getMediaState().micMute);
        // 200 << 8 is 51200.
        assertEquals(200 << 8, proxy.getCallMedia(0, 0));
        // The sent digits appear in the SIP engine's log as "DTMF", the call id and the digits.
        assertTrue(SipEngine.get().log().contains("DTMF " + calls[0].getCallId() + " 42"));
    }
}
