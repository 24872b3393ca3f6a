/*
 * Static wrappers that pass a tag, a message and an optional throwable to android.util.Log at
 * debug, info, warn or error level; log() writes at info level.
 */
package com.telvalin.mosipplus.utils;

import android.util.Log;

/**
 * The app's log, on android.util.Log.
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
