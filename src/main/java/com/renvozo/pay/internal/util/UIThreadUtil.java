/*
 * Sends runnables to the main thread through one Handler bound to the main Looper.
 */
package com.renvozo.pay.internal.util;

import android.os.Handler;
import android.os.Looper;

public class UIThreadUtil {

    private UIThreadUtil() {
    }

    private static final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainUI(Runnable runnable) {
        // Runs the runnable inline when the caller is already on the main thread, and otherwise
        // posts it to the end of the main queue.
        if (Looper.myLooper() == mUIThreadHandler.getLooper()) {
            runnable.run();
        } else {
            mUIThreadHandler.post(runnable);
        }
    }

    public static void postOnUiThread(Runnable runnable) {
        mUIThreadHandler.post(runnable);
    }

    public static void runOnUiThreadDelay(Runnable runnable, long delay) {
        mUIThreadHandler.postDelayed(runnable, delay);
    }

    /**
     * Runs ahead of messages already waiting in the main queue.
     */
    public static void postAtFrontOfQueue(Runnable runnable) {
        mUIThreadHandler.postAtFrontOfQueue(runnable);
    }
}
