/*
 * Every method checks one shared flag and calls android.util.Log only while that flag is set. The
 * flag is volatile, so a change made on one thread is seen by log calls on other threads. Messages
 * pass through String.valueOf, so a null message is logged as "null".
 */
package com.renvozo.mtplayer.utils;

import android.util.Log;

import java.util.Locale;

/** The player library's log; off until setEnableLog(true). */
public final class DebugLog {

    private static volatile boolean sEnable = false;

    private DebugLog() {
    }

    public static void setEnableLog(boolean enable) {
        sEnable = enable;
    }

    public static void d(String tag, String msg) {
        if (sEnable) Log.d(tag, String.valueOf(msg));
    }

    /**
     * Formatting happens only while logging is on. Locale.US keeps digits and separators the same
     * whatever the device locale is.
     */
    public static void dfmt(String tag, String fmt, Object... args) {
        if (sEnable) Log.d(tag, String.format(Locale.US, fmt, args));
    }

    public static void i(String tag, String msg) {
        if (sEnable) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (sEnable) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        if (sEnable) Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        if (sEnable) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        if (sEnable) Log.e(tag, String.valueOf(msg), t);
    }
}
