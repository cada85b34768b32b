package com.renvozo.core.types;

import android.util.Log;

/**
 * The core engine's debug log: a thin wrapper over android.util.Log with the engine's tag.
 */
public class NDebug {
    public static final String TAG = "MTCore";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
