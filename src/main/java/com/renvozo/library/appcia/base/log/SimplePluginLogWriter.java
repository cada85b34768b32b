/*
 * Writes each record straight to Log.println, dropping any whose priority is below the threshold
 * given at construction. A stack trace is appended when a throwable is present.
 */
package com.renvozo.library.appcia.base.log;

import android.util.Log;

/**
 * 简单的设置日志实现仅使用安卓原生API,使用的是同步方法，因此不要大量简单打断
 */
public final class SimplePluginLogWriter implements AppCIALogWriter {
    private static final int MAX_TAG_LEN = 23;
    private final int mPriority;

    public SimplePluginLogWriter(int priority) {
        mPriority = priority;
    }

    @Override
    public void log(int priority, String tag, Throwable throwable, String format, Object... args) {

        // For example, with mPriority 4 (INFO), DEBUG at 3 is dropped and WARN at 5 is printed.
        if (mPriority > priority) {
            return;
        }

        Log.println(priority, tag, internalMessageFormatter(throwable, format, args));
    }

    /**
     * 简单的格式化到String
     */
    private String internalMessageFormatter(Throwable throwable, String format, Object... args) {
        // With no arguments the format text is used verbatim, so a literal % never reaches
        // String.format.
        if (args == null || args.length == 0) {
            if (throwable != null) {
                return format + "\n" + Log.getStackTraceString(throwable);
            } else {
                return format;
            }
        }
        if (throwable != null) {
            return String.format(format, args) + "\n" + Log.getStackTraceString(throwable);
        } else {
            return String.format(format, args);
        }
    }
}
