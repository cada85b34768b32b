/*
 * Every level method funnels into println, which drops messages below LOG_PRIORITY and prefixes
 * the caller's simple class and method name read from the stack. It then formats the arguments and
 * appends any throwable's stack trace. The line is written under the tag puff, either to a PuffLog
 * set by settingLogger or to android.util.Log. The priority and the logger are static and shared
 * by all callers.
 */
package com.renvozo.puff.log;

import android.text.TextUtils;
import android.util.Log;

import java.text.MessageFormat;

/**
 * 可以在传递一个PuffLog进来，以统一日志打印
 */

public class PLog {

    /**
     * Defaults to 4, the value of Log.INFO, so verbose and debug output is dropped until
     * settingLogPriority lowers it. It is volatile so that a change is seen by other threads.
     */
    private static volatile int LOG_PRIORITY = 4;
    private static final String TAG = "puff";

    /**
     * println reads this once into a local, so a single message goes to one logger even if it is
     * replaced at the same time.
     */
    private static PuffLog LOGGER;

    public static void settingLogger(PuffLog logger) {
        LOGGER = logger;
    }

    public static PuffLog getLogger() {
        return LOGGER;
    }


    private static String getCurrentMethod(int offset) {
        // 跳过日志方法自身的调用栈帧
        int basePosition = 5;
        // Index 6 assumes the caller went through a public level method and two println
        // frames. Adding or removing a wrapper in between shifts which frame is reported. A
        // shorter stack yields an empty name.
        int index = basePosition + offset;
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces != null && traces.length > index) {
            StackTraceElement element = traces[index];
            return getElementClassName(element) + "#" + element.getMethodName();
        }
        return "";
    }

    private static String getElementClassName(StackTraceElement element) {
        // The condition always holds, so only the simple class name is kept, e.g.
        // com.renvozo.puff.interceptor.RetryUpload becomes RetryUpload.
        if ("PLog".length() >= 3) {
            String name = element.getClassName();
            return name.substring(name.lastIndexOf('.') + 1);
        }
        return element.getClassName();
    }


    /**
     * Logs only the caller prefix with empty text.
     */
    public static void verbose() {
        println(Log.VERBOSE, EMPTY);
    }

    public static void verbose(Object message) {
        println(Log.VERBOSE, String.valueOf(message));
    }

    /**
     * 设置需要打印的 Log 基本，API 保持和 Log 里面一致
     *
     * @param logLevel {@link Log#ASSERT} ,{@link Log#ERROR}, {@link Log#WARN}, {@link Log#INFO},
     *                 {@link Log#DEBUG}, {@link Log#VERBOSE}
     */
    public static void settingLogPriority(int logLevel) {
        LOG_PRIORITY = logLevel;
    }

    public static void verbose(String format, Object... args) {
        println(Log.VERBOSE, format, args);
    }

    public static void debug() {
        println(Log.DEBUG, EMPTY);
    }

    public static void debug(String format, Object... args) {
        println(Log.DEBUG, format, args);
    }

    public static void debug(Object message) {
        println(Log.DEBUG, String.valueOf(message));
    }

    public static void info() {
        println(Log.INFO, EMPTY);
    }

    public static void info(String format, Object... args) {
        println(Log.INFO, format, args);
    }

    public static void info(Object message) {
        println(Log.INFO, String.valueOf(message));
    }

    public static void warn() {
        println(Log.WARN, EMPTY);
    }

    public static void warn(String format, Object... args) {
        println(Log.WARN, format, args);
    }

    public static void warn(Throwable tr, String format, Object... args) {
        printlnThrowable(Log.WARN, tr, format, args);
    }

    public static void warn(Object message) {
        println(Log.WARN, String.valueOf(message));
    }

    public static void error(String format, Object... args) {
        println(Log.ERROR, format, args);
    }

    public static void error(Object message) {
        // A Throwable is logged as its full stack trace instead of its toString.
        println(Log.ERROR, message != null && message instanceof Throwable ? Log.getStackTraceString((Throwable) message)
                : String.valueOf(message));
    }

    public static void error(Throwable tr, String format, Object... args) {
        printlnThrowable(Log.ERROR, tr, format, args);
    }

    private static void printlnThrowable(int priority, Throwable tr, String format, Object... args) {
        println(priority, tr, format, args);
    }

    private static final String EMPTY = "";

    public static void println(int priority, String format, Object... args) {
        println(priority, null, format, args);
    }

    public static void println(int priority, Throwable tr, String format, Object... args) {
        // Lower Log constants are more verbose. With the default 4, a DEBUG (3) call returns here
        // before the stack is walked or anything is formatted.
        if (priority < LOG_PRIORITY) {
            return;
        }

        StringBuilder sb = new StringBuilder("[" + getCurrentMethod(1) + "] ");

        if (args != null && args.length > 0) {
            // With arguments, a format without % goes through MessageFormat, so {0} placeholders
            // work, and one with % uses String.format. For example, debug("a %s", x) uses
            // String.format and debug("a {0}", x) uses MessageFormat.
            if (TextUtils.isEmpty(format) || !format.contains("%")) {
                sb.append(MessageFormat.format(format, args));
            } else {
                sb.append(String.format(format, args));
            }
        } else {
            // Without arguments the text is appended unformatted, so a literal % or {0} in it is
            // kept as written.
            sb.append(format);
        }
        if (tr != null) {
            sb.append("\n").append(Log.getStackTraceString(tr));
        }
        PuffLog logger = LOGGER;
        if (logger != null) {
            logger.println(priority, TAG, sb.toString());
        } else {
            Log.println(priority, TAG, sb.toString());
        }

    }


    public static boolean isPrintInfoLogPriority() {
        // True when info messages pass the threshold, that is, when the priority is INFO or lower.
        return LOG_PRIORITY <= Log.INFO;
    }
}
