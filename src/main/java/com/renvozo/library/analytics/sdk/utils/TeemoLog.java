/*
 * Static wrapper over android.util.Log that adds "Teemo-" in front of every tag and drops messages
 * below a shared level. It runs String.format only when arguments are given.
 */
package com.renvozo.library.analytics.sdk.utils;

import android.util.Log;

/**
 * Teemo's console log, filtered by one level set from the Teemo config.
 */
public final class TeemoLog {
    private static final String PREFIX = "Teemo-";
    /**
     * Volatile, so a level set on one thread applies to prints on every thread. The ERROR default
     * drops debug, info and warn output until the level is lowered.
     */
    private static volatile int level = Log.ERROR;

    private TeemoLog() {
    }

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    private static void print(int priority, String tag, String message, Object... args) {
        if (priority < level) {
            return;
        }
        String text = message;
        // A bad format string or mismatched arguments print the raw message instead of throwing.
        if (args != null && args.length > 0 && message != null) {
            try {
                text = String.format(message, args);
            } catch (Throwable ignore) {
                // the raw message is printed
            }
        }
        Log.println(priority, PREFIX + tag, text == null ? "" : text);
    }

    public static void d(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, message, args);
    }

    public static void i(String tag, String message, Object... args) {
        print(Log.INFO, tag, message, args);
    }

    public static void w(String tag, String message, Object... args) {
        print(Log.WARN, tag, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        print(Log.ERROR, tag, message, args);
    }

    public static void e(String tag, String message, Throwable throwable) {
        // Calls print with no arguments, so a % in the message or stack trace is never treated as
        // a format specifier.
        print(Log.ERROR, tag, message + "\n" + Log.getStackTraceString(throwable));
    }
}
