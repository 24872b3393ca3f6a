/*
 * Fills a CallHandlerPlugin's label and icon from the result extras of an ordered broadcast, then
 * tells the listener that this handler has loaded.
 */
package com.telvalin.mosipplus.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes a call handler's answer (label and icon in the result extras) into its CallHandlerPlugin.
 */
class CallHandlerResultReceiver extends BroadcastReceiver {
    private final CallHandlerPlugin callHandler;
    private final CallHandlerListener listener;

    CallHandlerResultReceiver(CallHandlerPlugin callHandler, CallHandlerListener listener) {
        this.callHandler = callHandler;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing true makes this return an empty bundle when no result extras were set, so label
        // and icon become null instead of failing.
        Bundle result = getResultExtras(true);
        callHandler.label = result.getString(CallHandlerPlugin.EXTRA_LABEL);
        callHandler.icon = result.getParcelable(CallHandlerPlugin.EXTRA_ICON);
        listener.onCallHandlerLoaded(callHandler);
    }
}
