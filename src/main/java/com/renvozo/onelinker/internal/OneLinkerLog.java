/*
 * Routes all library logging through one replaceable Logger. Every static method prefixes the tag
 * with "onelinker: " and forwards to the current implementation, so a tag "load" reaches the
 * logger as "onelinker: load". The default implementation writes to android.util.Log, and
 * setOneLinkerLogImp swaps it process-wide; passing null turns logging off because each forwarding
 * method skips a null logger.
 */
package com.renvozo.onelinker.internal;

import android.util.Log;

/**
 * Debug信息打印工具，接受该工具所支持的Debug接口的方法都会走出该方法走到实际的Debug打印
 */
public class OneLinkerLog {

    /**
     * Prepended to every caller tag; the Logger receives the combined string.
     */
    private static final String TAG = "onelinker: ";

    /**
     * Default implementation used until replaced, writing each level to the matching
     * android.util.Log method.
     */
    private static final Logger s_defaultLogger = new Logger() {

        @Override
        public void v(String tag, String msg, Object... args) {
            // Formats only when arguments are present, so a message with a literal % and no args
            // is logged as is rather than going through String.format, where it could fail.
            if (args == null || args.length == 0) {
                Log.v(tag, msg);
            } else {
                Log.v(tag, String.format(msg, args));
            }
        }

        @Override
        public void i(String tag, String msg, Object... args) {
            if (args == null || args.length == 0) {
                Log.i(tag, msg);
            } else {
                Log.i(tag, String.format(msg, args));
            }
        }

        @Override
        public void d(String tag, String msg, Object... args) {
            if (args == null || args.length == 0) {
                Log.d(tag, msg);
            } else {
                Log.d(tag, String.format(msg, args));
            }
        }

        @Override
        public void w(String tag, String msg, Object... args) {
            if (args == null || args.length == 0) {
                Log.w(tag, msg);
            } else {
                Log.w(tag, String.format(msg, args));
            }
        }

        @Override
        public void e(String tag, String msg, Object... args) {
            if (args == null || args.length == 0) {
                Log.e(tag, msg);
            } else {
                Log.e(tag, String.format(msg, args));
            }
        }

        // Throwable forms pass the exception on to Log unchanged.
        @Override
        public void v(String tag, String msg, Throwable tr) {
            Log.v(tag, msg, tr);
        }

        @Override
        public void i(String tag, String msg, Throwable tr) {
            Log.i(tag, msg, tr);
        }

        @Override
        public void w(String tag, String msg, Throwable tr) {
            Log.w(tag, msg, tr);
        }

        @Override
        public void d(String tag, String msg, Throwable tr) {
            Log.d(tag, msg, tr);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }

        @Override
        public void printErrStackTrace(final String tag, Throwable ex, final String format, Object... args) {
            // The format is applied only with arguments; a null message becomes empty, then two
            // spaces and the full stack trace text follow in one error entry.
            String msg = format;
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            Log.e(tag, (msg == null ? "" : msg) + "  " + Log.getStackTraceString(ex));
        }
    };

    /**
     * Current implementation; read once per call by the static methods below.
     */
    private static Logger onelinkerLogImp = s_defaultLogger;

    private OneLinkerLog() {
    }

    /**
     * Takes effect for subsequent calls; null silences every method below.
     */
    public static void setOneLinkerLogImp(Logger logImp) {
        onelinkerLogImp = logImp;
    }

    /**
     * Returns the current implementation, which may be null.
     */
    public static Logger getImpl() {
        return onelinkerLogImp;
    }

    public static void v(String tag, String message, Object... args) {
        // Copying the field to a local means the null check and the call use the same logger even
        // if it is swapped meanwhile.
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            // Varargs are forwarded untouched; formatting happens inside the Logger.
            logImp.v(TAG + tag, message, args);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            logImp.v(TAG + tag, msg, tr);
        }
    }

    public static void e(String tag, String message, Object... args) {
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            logImp.e(TAG + tag, message, args);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            logImp.e(TAG + tag, msg, tr);
        }
    }

    public static void w(String tag, String message, Object... args) {
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            logImp.w(TAG + tag, message, args);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            logImp.w(TAG + tag, msg, tr);
        }
    }

    public static void i(String tag, String message, Object... args) {
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            logImp.i(TAG + tag, message, args);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            logImp.i(TAG + tag, msg, tr);
        }
    }

    public static void d(String tag, String message, Object... args) {
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            logImp.d(TAG + tag, message, args);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            logImp.d(TAG + tag, msg, tr);
        }
    }

    /**
     * Forwards the exception, format and arguments as given; formatting and the trace dump are
     * left to the Logger.
     */
    public static void printErrStackTrace(final String tag, Throwable ex, final String format, Object... args) {
        Logger logImp = onelinkerLogImp;
        if (logImp != null) {
            logImp.printErrStackTrace(TAG + tag, ex, format, args);
        }
    }

    /**
     * 本工具所支持的Debug方法
     */
    public interface Logger {
        /**
         * Each level comes in two forms: a message with optional format arguments, and a message
         * with a Throwable.
         */
        void v(String tag, String message, Object... args);

        void v(String tag, String msg, Throwable tr);

        void e(String tag, String message, Object... args);

        void e(String tag, String msg, Throwable tr);

        void w(String tag, String message, Object... args);

        void w(String tag, String msg, Throwable tr);

        void i(String tag, String message, Object... args);

        void i(String tag, String msg, Throwable tr);

        void d(String tag, String message, Object... args);

        void d(String tag, String msg, Throwable tr);

        /**
         * Implementations receive the tag already prefixed by the static wrapper.
         */
        void printErrStackTrace(String tag, Throwable ex, final String format, Object... args);
    }
}
