/*
 * Thin gate over android.util.Log. Every method writes only after enableLog() has been called; the
 * flag starts false and enableLog only ever sets it to true.
 */
package com.renvozo.chaos.utils;

import android.util.Log;

public class SDKLogUtil {
    private static boolean enableLog;

    public static void enableLog() {
        enableLog = true;
    }

    public static void v(String tag, String msg) {
        if (enableLog) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (enableLog) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enableLog) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enableLog) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enableLog) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (enableLog) Log.e(tag, msg, e);
    }
}
