/*
 * Static pass-throughs to android.util.Log: each method hands its tag and message unchanged to the
 * Log call of the same level, and the error overload with a Throwable passes that on too, so the
 * stack trace is logged.
 */
package com.quasavex.internal;

import android.util.Log;

/**
 * Logging of the decoder library, over android.util.Log.
 */
public class Debug {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
