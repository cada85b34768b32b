/*
 * Every APM line is forwarded to a single Doggy under the tag Apm. The static block registers that
 * Doggy with Dog when the class loads, because Doggy prints nothing while unregistered. The
 * Throwable overloads append the stack trace to the message after a newline.
 */
package com.renvozo.library.optimus.apm.utils;

import android.util.Log;

import com.renvozo.library.optimus.log.Dog;
import com.renvozo.library.optimus.log.Doggy;

/**
 * The APM SDK's log, printed through its own logger of {@link Dog}.
 */
public final class ApmLogger {
    private static final String TAG = "Apm";
    private static final Doggy DOGGY = new Doggy();

    static {
        Dog.addDoggy(DOGGY);
    }

    private ApmLogger() {
    }

    /**
     * @return whether lines below ERROR are printed, so callers can skip building them
     */
    public static boolean isLogOpen() {
        // True only when Dog's level is below ERROR, for example DEBUG; at ERROR it is false.
        return Dog.getLogLevel() < Log.ERROR;
    }

    public static void d(String msg) {
        // No own tag is set on DOGGY here, so logcat shows the tag Apm alone.
        DOGGY.d(TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        DOGGY.d(TAG, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void i(String msg) {
        DOGGY.i(TAG, msg);
    }

    public static void w(String msg) {
        DOGGY.w(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        DOGGY.w(TAG, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void w(Throwable t) {
        DOGGY.w(TAG, t);
    }

    public static void e(String msg) {
        DOGGY.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        DOGGY.e(TAG, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void e(Throwable t) {
        DOGGY.e(TAG, t);
    }
}
