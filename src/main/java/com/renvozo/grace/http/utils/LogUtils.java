package com.renvozo.grace.http.utils;

import android.util.Log;

/**
 * Logging of the HTTP library.
 */
public class LogUtils {

    public static final Doggy doggy = new Doggy();

    private LogUtils() {
    }

    /**
     * Names the current thread, as a prefix for a log line.
     */
    public static String logThread() {
        return "[" + Thread.currentThread().getName() + "] ";
    }

    public static class Doggy {

        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }
    }
}
