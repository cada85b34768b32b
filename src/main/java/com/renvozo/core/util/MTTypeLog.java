/*
 * Sends log text to Pug at a level picked from the Android log constants, formatting printf-style
 * arguments when any are given, and tells the native side how to report its own logs, either as a
 * Java class and method name or as a raw function address. setLogClassMethod checks by reflection
 * that the named method exists before passing a slash-separated class name to native code.
 */
package com.renvozo.core.util;

import android.util.AndroidRuntimeException;
import android.util.Log;

import com.renvozo.pug.core.Pug;

public class MTTypeLog {

    /**
     * Null contents are dropped silently; there is no tag or level check.
     */
    public static void log(int logLevel, String tag, String contents) {
        if (contents != null) {
            switch (logLevel) {
            case android.util.Log.VERBOSE:
                Pug.v(tag, contents);
                break;
            case android.util.Log.DEBUG:
                Pug.d(tag, contents);
                break;
            case android.util.Log.INFO:
                Pug.i(tag, contents);
                break;
            case android.util.Log.WARN:
                Pug.w(tag, contents);
                break;
            case android.util.Log.ERROR:
                Pug.e(tag, contents);
                break;
            // ASSERT has no matching Pug call here, so it and any unknown level are logged at info
            // level.
            case android.util.Log.ASSERT:
                Pug.i(tag, contents);
                break;
            default:
                Pug.i(tag, contents);
                break;
            }
        }
    }

    public static void setLogClassMethod(Class<?> cls, String method) {
        String clsName;
        // Passing null for both hands nulls to native code; otherwise a class and a method name
        // are both expected.
        if (cls == null && method == null) {
            nSetLogClassMethod(null, null);
        } else {
            clsName = cls.getName();
            try {
                // getDeclaredMethod finds only methods declared on cls itself, not inherited ones,
                // with the exact parameters (int, String, String); for example, MTTypeLog.class
                // with "log" passes this check.
                cls.getDeclaredMethod(method, int.class, String.class,
                        String.class);
            } catch (NoSuchMethodException e) {
                throw new AndroidRuntimeException("Can't find " + clsName + "#" + method + "' for MTImageKit log printing.", e);
            }

            // The native side receives the internal form of the name, e.g.
            // com.renvozo.core.util.MTTypeLog becomes com/renvozo/core/util/MTTypeLog.
            nSetLogClassMethod(clsName.replace(".", "/"), method);
        }
    }

    public void logFuncEnter(String tag) {
        Pug.d(tag, MTTypeLog.getExecutingMethodName() + " enter.");
    }

    public void logFuncLeave(String tag) {
        Pug.d(tag, MTTypeLog.getExecutingMethodName() + " leave.");
    }

    public static void d(String tag, String contents) {
        Pug.d(tag, contents);
    }

    public static void i(String tag, String contents) {
        Pug.i(tag, contents);
    }

    public static void i(String tag, String format, Object... args) {
        String msg = format;
        // Formatting runs only when arguments are given. If String.format throws, the error goes
        // to android.util.Log and the raw format string is logged instead.
        if (null != args && args.length > 0) {
            try {
                msg = String.format(format, args);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
        Pug.i(tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        String msg = format;
        if (null != args && args.length > 0) {
            try {
                msg = String.format(format, args);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
        Pug.d(tag, msg);
    }

    public static void e(String tag, String contents) {
        Pug.e(tag, contents);
    }

    public static void e(String tag, String format, Object... args) {
        String msg = format;
        if (null != args && args.length > 0) {
            try {
                msg = String.format(format, args);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
        }
        Pug.e(tag, msg);
    }

    public static void setLogFuncAddress(long address) {
        nSetLogFuncAddress(address);
    }

    public static void e(String tag, String contents,
            Throwable throwable) {
        Pug.e(tag, contents, throwable);
    }

    private static String getExecutingMethodName() {
        // Index 4 steps over the stack-walking frames, this helper and logFuncEnter or
        // logFuncLeave, so it yields their caller's name; calling it from any other depth names a
        // different frame.
        return Thread.currentThread().getStackTrace()[4].getMethodName();
    }

    private static native boolean nSetLogClassMethod(String cls, String method);

    public static native void nSetLogFuncAddress(long address);
}
