/*
 * Static logging facade that forwards every call to one shared Doggy instance. Overloads without a
 * tag fill in DEFAULT_TAG. report always writes a local debug line and then passes the record to
 * an optional reporter. testReport sends caller location plus data to a separate test reporter and
 * does nothing until one is set. Both reporters are plain static fields replaced through their
 * setters.
 */
package com.renvozo.chaos.utils;

import android.util.Log;

import com.renvozo.library.optimus.log.Dog;
import com.renvozo.library.optimus.log.Doggy;

public class Logg {
    private static ILogReporter sReporter;
    private static ILogReporter sTestReporter;

    public static final String DEFAULT_TAG = "ChaosDispatch";
    private static Doggy sDoggy = new Doggy();

    static {
        sDoggy.setTag(DEFAULT_TAG);
    }

    /**
     * Returns false only when Dog.getLogLevel() returns 6; callers check it so they can skip
     * building log strings.
     */
    public static boolean enable() {
        return Dog.getLogLevel() != 6;
    }

    public static Doggy getDoggy() {
        return sDoggy;
    }

    public static void setReporter(ILogReporter reporter) {
        sReporter = reporter;
    }

    public static void setTestReporter(ILogReporter reporter) {
        sTestReporter = reporter;
    }

    public static void d(String tag, String msg) {
        sDoggy.d(tag, msg);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, Throwable throwable) {
        sDoggy.d(tag, throwable);
    }

    public static void i(String tag, String msg) {
        sDoggy.i(tag, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, Throwable throwable) {
        sDoggy.i(tag, throwable);
    }

    public static void w(String tag, String msg) {
        sDoggy.w(tag, msg);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, Throwable throwable) {
        sDoggy.w(tag, throwable);
    }

    public static void e(String tag, String msg) {
        sDoggy.e(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        sDoggy.e(tag, throwable);
    }

    /**
     * Folds the stack trace into the message text so it goes through the string logging path.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        sDoggy.e(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    /**
     * Writes "level:type:msg" locally first. The reporter is copied into a local once, so a
     * concurrent setReporter(null) between the check and the call cannot cause a null dereference.
     */
    public static void report(int level, int type, Object msg) {
        d(level + ":" + type + ":" + msg);
        ILogReporter reporter = sReporter;
        if (reporter != null) {
            reporter.report(level, type, msg);
        }
    }

    public static void testReport(String msg, Object data) {
        if (sTestReporter == null) {
            return;
        }
        // Reduces the stack frame at depth 2 to simple class name plus method, e.g. class com.a.B
        // and method run give "B#run". That string is sent with msg and data as a three-element
        // array at level 0, type 0.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[2];
        String className = ste.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        String classAndMethod = className + "#" + ste.getMethodName();
        sTestReporter.report(0, 0, new Object[] { classAndMethod, msg, data });
    }

    /**
     * msg is whatever object the caller passed; for test reports it is the three-element array
     * built in testReport.
     */
    public interface ILogReporter {
        void report(int level, int type, Object msg);
    }

}
