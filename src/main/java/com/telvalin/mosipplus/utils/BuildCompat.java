package com.telvalin.mosipplus.utils;

import android.content.Context;
import android.os.Build;

/**
 * Android version checks.
 */
public final class BuildCompat {
    private BuildCompat() {
    }

    /** The device runs that API level or newer. */
    public static boolean isCompatible(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /** Ice Cream Sandwich behaviour applies: the device runs it or newer and the app targets it. */
    public static boolean isCompatible(Context context) {
        return isCompatible(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
