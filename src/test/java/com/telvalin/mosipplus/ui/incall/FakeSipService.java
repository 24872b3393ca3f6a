package com.telvalin.mosipplus.ui.incall;

import android.os.Binder;

import com.telvalin.mosipplus.api.ISipService;
import com.telvalin.mosipplus.api.MediaState;
import com.telvalin.mosipplus.api.SipCallSession;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test stand-in for the SIP service: answers the calls and media state it is given and records
 * every other call, e.g. "setCallHold[1, 1]".
 */
class FakeSipService implements InvocationHandler {
    final List<String> calls = new ArrayList<String>();
    final Binder binder = new Binder();
    SipCallSession[] activeCalls;
    int callMedia;

    FakeSipService(SipCallSession... activeCalls) {
        this.activeCalls = activeCalls;
        binder.attachInterface((ISipService) Proxy.newProxyInstance(ISipService.class.getClassLoader(),
                new Class<?>[] {ISipService.class}, this), "com.telvalin.mosipplus.api.ISipService");
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("getActiveCalls")) {
            return activeCalls;
        } else if (name.equals("getMediaState")) {
            return new MediaState();
        } else if (name.equals("getCallMedia")) {
            return callMedia;
        } else if (name.equals("asBinder")) {
            return binder;
        }
        calls.add(name + Arrays.toString(args));
        return null;
    }
}
