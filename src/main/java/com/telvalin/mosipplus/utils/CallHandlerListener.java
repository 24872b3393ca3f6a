package com.telvalin.mosipplus.utils;

/**
 * Told when a call handler has answered with its label and icon.
 */
public interface CallHandlerListener {
    void onCallHandlerLoaded(CallHandlerPlugin callHandler);
}
