/*
 * Writes SSLog calls to android.util.Log, applies its own minimum priority, and runs String.format
 * only when arguments are given.
 */
package com.renvozo.library.mtsub.core.log;

import android.util.Log;

public final class SimpleSSLogWriter implements SSLogWriter {
    private final int mPriority;

    /**
     * Log 里 TAG 的长度限制
     */
    private static final int MAX_TAG_LEN = 23;


    public SimpleSSLogWriter(int priority) {
        mPriority = priority;
    }

    @Override
    public void log(int priority, String tag, Throwable throwable, String format, Object... args) {
        // This second filter is separate from SSLog's level: a writer built with WARN drops INFO
        // even when SSLog passes it.
        if (this.mPriority > priority) {
            return;
        }
        Log.println(priority, tag, internalMessageFormatter(throwable, format, args));
    }

    private String internalMessageFormatter(Throwable throwable, String format, Object... args) {
        // With no args the format string is printed as-is, so a literal % in the message cannot
        // break formatting.
        if (args == null || 0 == args.length) {
            if (null != throwable) {
                return format + "\n" + Log.getStackTraceString(throwable);
            }
            return format;
        }

        if (null != throwable) {
            return String.format(format, args) + "\n" + Log.getStackTraceString(throwable);
        } else {
            return String.format(format, args);
        }
    }
}
