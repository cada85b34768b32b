/*
 * Static logging helper that forwards messages to android.util.Log under one shared tag, but only
 * when printing has been switched on with setLogPrint and the message level passes the configured
 * threshold. All state lives in static fields, so the tag, switch and threshold apply to every
 * caller in the process. Levels are ordered NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE, and a
 * message prints when the threshold sits at or after its level. For example, a WARNING threshold
 * lets e and w through and drops i, d and v.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志输出类
 */
public class AccountSdkLog {
    private static final int MAX_LOG_SIZE = 3072;
    /**
     * Log 标签
     */
    private static String mTag = "AccountLog";
    /**
     * Log 打印等级
     */
    private static DebugLevel mDebugLevel = DebugLevel.VERBOSE;
    /**
     * Off by default, so nothing prints until setLogPrint(true) is called, whatever the threshold.
     */
    private static boolean mIsPrint = false;

    /**
     * 设置是否开启本地打印
     */
    public static void setLogPrint(boolean isPrint){
        mIsPrint = isPrint;
    }

    private static boolean isPrint() {
        return mIsPrint;
    }

    /**
     * 获取tag
     *
     * @return mTag
     */
    public static String getTag() {
        return mTag;
    }

    /**
     * 设置tag
     *
     * @param tag 标签
     */
    public static void setTag(String tag) {
        mTag = tag;
    }

    /**
     * 获取日志打印等级，未开启本地打印的返回NONE
     *
     * @return Log打印等级
     */
    public static DebugLevel getDebugLevel() {
        // Reports NONE while printing is off, but the stored threshold is kept and takes effect
        // again once printing is switched back on.
        return !isPrint() ? DebugLevel.NONE : mDebugLevel;
    }

    /**
     * 设置日志打印等级
     *
     * @param debugLevel 日志打印等级
     */
    public static void setDebugLevel(DebugLevel debugLevel) {
        if (debugLevel == null) {
            throw new IllegalArgumentException("debugLevel must not be null!");
        }
        mDebugLevel = debugLevel;
    }

    /**
     * NONE matches no print method and falls to the default branch, so it logs nothing.
     */
    public static void log(DebugLevel debugLevel, String message) {
        switch (debugLevel) {
            case ERROR:
                e(message);
                break;
            case DEBUG:
                d(message);
                break;
            case WARNING:
                w(message);
                break;
            case VERBOSE:
                v(message);
                break;
            case INFO:
                i(message);
                break;
            default:
                break;
        }
    }

    /**
     * 打印 verbose 信息
     */
    public static void v(String message) {
        // Null or empty messages are skipped before the level test; the same gate shape is used by
        // d, i, w and e.
        if (isPrint() && !TextUtils.isEmpty(message) && mDebugLevel.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.v(mTag, message);
        }
    }

    /**
     * 打印 debug 信息
     */
    public static void d(String message) {
        if (isPrint() && !TextUtils.isEmpty(message) && mDebugLevel.isSameOrLessThan(DebugLevel.DEBUG)) {
            Log.d(mTag, message);
        }
    }

    /**
     * 打印 info 信息
     */
    public static void i(String message) {
        if (isPrint() && !TextUtils.isEmpty(message) && mDebugLevel.isSameOrLessThan(DebugLevel.INFO)) {
            Log.i(mTag, message);
        }
    }

    /**
     * Splits long messages into 3072-character pieces so that each fits one log call: a
     * 7000-character message is written as 3072, 3072 and 856 characters. It is gated by the INFO
     * threshold but writes at verbose priority, after a marker line.
     */
    public static void printFullLog(String message) {
        if (isPrint() && !TextUtils.isEmpty(message) && mDebugLevel.isSameOrLessThan(DebugLevel.INFO)) {
            Log.v(mTag, "********** print full log ******* \n");
            //如果字符串长度小于最大能打印的字符串长度，就直接打印后返回
            if (message.length() <= MAX_LOG_SIZE) {
                Log.v(getTag(), message);
                return;
            }
            while (message.length() > MAX_LOG_SIZE) {
                String logContent = message.substring(0, MAX_LOG_SIZE);
                message = message.substring(MAX_LOG_SIZE);
                Log.v(getTag(), logContent);
            }
            Log.v(getTag(), message);
        }
    }


    /**
     * 打印 warn 信息
     */
    public static void w(String message) {
        if (isPrint() && !TextUtils.isEmpty(message) && mDebugLevel.isSameOrLessThan(DebugLevel.WARNING)) {
            Log.w(mTag, message);
        }
    }

    /**
     * 打印 error 信息
     */
    public static void e(String message) {
        if (isPrint() && !TextUtils.isEmpty(message) && mDebugLevel.isSameOrLessThan(DebugLevel.ERROR)) {
            Log.e(mTag, message);
        }
    }

    public static void e(String message, Throwable throwable) {
        // Same gate as e(String); an empty message also drops the throwable.
        if (isPrint() && !TextUtils.isEmpty(message) && mDebugLevel.isSameOrLessThan(DebugLevel.ERROR)) {
            Log.e(mTag, message, throwable);
        }
    }

    /**
     * 打印堆栈信息
     */
    public static void logStack() {
        if (isPrint()) {
            StringBuilder stringBuilder = new StringBuilder();
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement stackElement : stackElements) {
                // Frames of logStack itself are left out, so the dump starts at the code that
                // asked for it.
                if (!stackElement.getMethodName().equals("logStack")) {
                    stringBuilder.append("\t").append(stackElement.toString()).append("\n");
                }
            }

            // The trace is built whenever printing is on, but it is only written when the
            // threshold admits ERROR, that is for any level but NONE; it is written at info
            // priority.
            if (mDebugLevel.isSameOrLessThan(DebugLevel.ERROR)) {
                Log.i(mTag, stringBuilder.toString());
            }
        }
    }

    /**
     * 定义 Log 打印等级
     */
    public enum DebugLevel implements Comparable<DebugLevel> {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE;

        /**
         * 全部打开
         */
        public static DebugLevel ALL = VERBOSE;

        /**
         * 检查 Log 打印等级是否大于或等于输入等级
         *
         * @param level 输入等级，与 当前 Log 打印等级 比较
         * @return 当前 Log 打印等级大于或等于输入等级
         */
        public boolean isSameOrLessThan(DebugLevel level) {
            // Compares ordinals: VERBOSE.isSameOrLessThan(ERROR) is true (5 >= 1), while
            // ERROR.isSameOrLessThan(VERBOSE) is false.
            return this.compareTo(level) >= 0;
        }
    }

}
