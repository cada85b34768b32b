/*
 * Routes log output and error reports between Java callers, pluggable handlers and native code.
 * Each setter stores a handler in a static field and tells native code, by a boolean, whether a
 * handler now exists. log and mteeError fall back to Android logging or Pug when no handler is
 * set. The d, i, e and upload helpers always go to Pug, and their format variants build the
 * message with String.format first.
 */
package com.renvozo.mtimagekit;

import android.util.Log;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.pug.core.Pug;

public class MTIKLog extends NativeBaseClass {

    /**
     * Values 2 to 6 match the android.util.Log priorities VERBOSE to ERROR, with 0 below and 100
     * above that range; they are meant for setLogLevel and are public non-final statics.
     */
    public static int LEVEL_ALL = 0;
    public static int LEVEL_VERBOSE = 2;
    public static int LEVEL_DEBUG = 3;
    public static int LEVEL_INFO = 4;
    public static int LEVEL_WARN = 5;
    public static int LEVEL_ERROR = 6;
    public static int LEVEL_NONE = 100;

    private static MTIKLogInterface logger;
    private static MTIKJniThrowableInterface catcher;
    private static MteeErrorInterface iMteeError;

    public static void setJniThrowableCatcher(MTIKJniThrowableInterface mtikJniThrowableInterface) {
        catcher = mtikJniThrowableInterface;
        nSetEnableCatchThrowable(catcher != null);
    }

    public static void setLogInterface(MTIKLogInterface mtikli) {
        setLogInterface(mtikli, true);
    }

    public static void setMteeErrorInterface(MteeErrorInterface mteeErrorInterface) {
        iMteeError = mteeErrorInterface;
        nSetMteeErrorInterface(iMteeError != null);
    }

    /**
     * @deprecated Use {@link #setLogInterface(MTIKLogInterface, boolean, boolean, boolean)} instead.
     */
    @Deprecated
    public static void setLogInterface(MTIKLogInterface mtikli, boolean is_jni_log) {
        setLogInterface(mtikli, is_jni_log, false, false);
    }

    /**
     * Passing null for l disables the listener in native code while the three flags are still
     * sent. setLogInterface(l) arrives here with despatchNativeLog true and the other two flags
     * false.
     */
    public static void setLogInterface(MTIKLogInterface l, boolean despatchNativeLog, boolean mtmvLog, boolean isRelease) {
        logger = l;
        nSetEnableLogListener(logger != null, despatchNativeLog, mtmvLog, isRelease);
    }

    public static void setLogLevel(int level) {
        nSetLogLevel(level);
    }

    public static void log(int priority, String tag, String msg) {
        if (logger == null) {
            // With no logger set, this uses android.util.Log.println directly rather than Pug, so
            // priority should be an Android level such as LEVEL_INFO.
            android.util.Log.println(priority, tag, msg);
        } else {
            logger.log(priority, tag, msg);
        }
    }

    public static void readCaughtThrowable() {
        // With no catcher the native read is skipped entirely. Otherwise any Throwable thrown by
        // nReadCaughtThrowable is wrapped with an empty message and handed to the catcher instead
        // of propagating.
        if (catcher == null) return;

        try {
            nReadCaughtThrowable();
        } catch (Throwable t) {
            catcher.caughtJniThrowable(new MTIKJniThrowable("", t));
        }
    }

    public static void mteeError(int code, String reason) {
        if (iMteeError == null) {
            // Without an uploader the error is only logged; for example, code 3 with reason
            // "timeout" gives "Error=3; timeout" under the tag mtee.
            MTIKLog.e("mtee", "Error=" + code + "; " + reason);
        } else {
            iMteeError.upload(code, reason);
        }
    }

    private static String getExecutingMethodName() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Index 4 is taken as the frame of whoever called logFuncEnter or logFuncLeave, since the
        // lower frames belong to the stack walk, this helper and that logging method. Calling the
        // helper from any other depth reports the wrong method.
        return stackTraceElements[4].getMethodName();
    }

    public void logFuncEnter(String tag) {
        Pug.d(tag, getExecutingMethodName() + " enter.");
    }

    public void logFuncLeave(String tag) {
        Pug.d(tag, getExecutingMethodName() + " leave.");
    }

    // d
    public static void d(String tag, String text) {
        Pug.d(tag, text);
    }

    // i
    public static void i(String tag, String text) {
        Pug.i(tag, text);
    }

    public static void i(String tag, String fmt, Object... args) {
        // Formats only when args is non-empty, so a lone fmt containing % is logged verbatim. If
        // String.format throws, for example for %d given a String, the error goes to android Log
        // and the raw fmt is still logged.
        if (args != null && args.length > 0) {
            try {
                fmt = String.format(fmt, args);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
        Pug.i(tag, fmt);
    }

    public static void d(String tag, String fmt, Object... args) {
        if (args != null && args.length > 0) {
            try {
                fmt = String.format(fmt, args);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
        Pug.d(tag, fmt);
    }

    // e
    public static void e(String tag, String text) {
        Pug.e(tag, text);
    }

    public static void e(String tag, String fmt, Object... args) {
        if (args != null && args.length > 0) {
            try {
                fmt = String.format(fmt, args);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
        Pug.e(tag, fmt);
    }

    public static void e(String tag, String text, Throwable tr) {
        Pug.e(tag, text, tr);
    }

    public static void upload(String tag, String text) {
        Pug.upload(tag, text);
    }

    public static long getLogFuncAddress() {
        return nGetLogFuncAddress();
    }

    private static native long nGetLogFuncAddress();

    private static native void nSetEnableLogListener(boolean enabled, boolean is_jni_log, boolean mtmvLog, boolean isRelease);

    private static native void nSetMteeErrorInterface(boolean enabled);

    private static native void nSetEnableCatchThrowable(boolean enabled);

    private static native void nSetLogLevel(int level);

    private static native void nReadCaughtThrowable();
}
