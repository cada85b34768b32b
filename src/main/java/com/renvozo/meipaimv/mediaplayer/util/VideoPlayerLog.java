/*
 * Static logging gate: every write method checks one shared flag and does nothing until open sets
 * it, and the one-argument forms pass DEFAULT_TAG to their tagged twins.
 */
package com.renvozo.meipaimv.mediaplayer.util;

import android.util.Log;

/**
 * The player's log: silent until {@link #open()} is called, then it writes to logcat under the
 * given tag, or under "VideoPlayer" when no tag is given.
 */
public final class VideoPlayerLog {

    private static final String DEFAULT_TAG = "VideoPlayer";

    /**
     * Volatile so that a call to open on one thread is seen by logging threads; nothing sets it
     * back to false.
     */
    private static volatile boolean sOpen = false;

    private VideoPlayerLog() {
    }

    public static boolean isOpen() {
        return sOpen;
    }

    public static void open() {
        sOpen = true;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.
        if (sOpen) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sOpen) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (sOpen) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (sOpen) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        if (sOpen) Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sOpen) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        if (sOpen) Log.e(tag, String.valueOf(msg), t);
    }

    /** Logs msg with the current call stack. */
    public static void logStack(String tag, String msg) {
        // The Throwable is never thrown; it only captures the caller's stack, which Log.d prints
        // after the message at debug level.
        if (sOpen) Log.d(tag, String.valueOf(msg), new Throwable("stack"));
    }
}
