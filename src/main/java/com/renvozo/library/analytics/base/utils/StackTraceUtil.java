package com.renvozo.library.analytics.base.utils;

/**
 * Short stack traces for diagnostic events.
 */
public final class StackTraceUtil {

    private static final int MAX_FRAMES = 10;

    private StackTraceUtil() {
    }

    /**
     * @return the current thread's frames below this helper, one "class.method:line" a line
     */
    public static String getCurThreadSimplified() {
        final StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        final StringBuilder sb = new StringBuilder();
        int added = 0;
        for (int i = 3; i < frames.length && added < MAX_FRAMES; i++, added++) {
            final StackTraceElement f = frames[i];
            sb.append(f.getClassName()).append('.').append(f.getMethodName()).append(':')
                    .append(f.getLineNumber()).append('\n');
        }
        return sb.toString();
    }
}
