/*
 * Each public method maps to one Android log priority and funnels into print, which applies Dog's
 * level and registration checks and builds the logcat tag. The Throwable overloads print the full
 * stack trace as the message.
 */
package com.renvozo.library.optimus.log;

import android.util.Log;

/**
 * One SDK's logger: while registered with {@link Dog}, it prints to logcat the lines at or above
 * Dog's level, under its tag when one is set.
 */
public class Doggy {
    /**
     * volatile, so a tag set on one thread is seen by logging on another.
     */
    private volatile String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    private void print(int priority, String tag, String msg) {
        if (priority < Dog.getLogLevel() || !Dog.isRegistered(this)) {
            return;
        }
        // Example: an own tag of Sub and a call tag of Apm print under Sub-Apm; without an own tag
        // the call's tag is used, and with neither the tag is Doggy.
        final String t = this.tag == null ? tag : this.tag + "-" + tag;
        // A null message is printed as an empty line rather than passed to Log as null.
        Log.println(priority, t == null ? "Doggy" : t, msg == null ? "" : msg);
    }

    public void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public void d(String tag, Throwable t) {
        print(Log.DEBUG, tag, Log.getStackTraceString(t));
    }

    public void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public void i(String tag, Throwable t) {
        print(Log.INFO, tag, Log.getStackTraceString(t));
    }

    public void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public void w(String tag, Throwable t) {
        print(Log.WARN, tag, Log.getStackTraceString(t));
    }

    public void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public void e(String tag, Throwable t) {
        print(Log.ERROR, tag, Log.getStackTraceString(t));
    }
}
