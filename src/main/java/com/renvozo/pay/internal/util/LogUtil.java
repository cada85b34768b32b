/*
 * Static logger with one tag; debug and info lines are dropped until logging is switched on, while
 * warnings are always written.
 */
package com.renvozo.pay.internal.util;

import android.util.Log;

/**
 * 收银台日志，仅在 setEnable(true) 后输出 d/i
 */
public class LogUtil {
    private static final String TAG = "MTPay";
    /**
     * volatile so a switch made on one thread is seen by loggers on other threads.
     */
    private static volatile boolean sEnable = false;

    public static boolean isEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void d(String msg) {
        if (sEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (sEnable) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    private LogUtil() {
    }
}
