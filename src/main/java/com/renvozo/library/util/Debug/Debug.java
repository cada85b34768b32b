/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text null, and
 * the methods that take no tag log under Debug.
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

/** Log helpers of the shared libraries. */
public class Debug {

    private static final String TAG = "Debug";

    private Debug() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    /**
     * Logs at INFO level under the given tag.
     */
    public static void Print(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Gives the same output as e(Throwable).
     */
    public static void PrintError(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
