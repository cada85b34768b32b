/*
 * Routes SDK log calls to one pluggable SSLogWriter, adding the MTSS_ tag prefix and dropping
 * calls below the global level. Until setPluginLogImp installs a writer, accepted calls are queued
 * as LogRecord objects in a synchronized list. Installing a writer replays that queue and clears
 * it, all under the writer holder's lock. The queue holds at most 2000 records. The next call past
 * that clears it and turns queuing off until resetRecord. Every level helper funnels into log.
 */
package com.renvozo.library.mtsub.core.log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 日志封装，目前先只实现基本的 {@link SimpleSSLogWriter}
 * 这里注意 SubscriptionSDK 的日志TAG默认前面会处理成：{@link #FIX_TAG_PRE}
 * 可以通过此前缀快速过滤SubscriptionSDK SDK的日志
 *
 */
public final class SSLog {

    /**
     * The levels reuse android.util.Log priority values, so they run from VERBOSE lowest to ASSERT
     * highest and pass straight to a writer.
     */
    public static final int ERROR = android.util.Log.ERROR;
    public static final int WARN = android.util.Log.WARN;
    public static final int INFO = android.util.Log.INFO;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int ASSERT = android.util.Log.ASSERT;

    /**
     * pending logs 最大记录条数，当超过时清空并不再记录，等待日志实现类初始化
     */
    private static final int DEFAULT_MAX_RECORD_COUNT = 2000;

    /**
     * 是否激活
     */
    private static boolean sIsRecordActive = true;

    /**
     * 临时先存储这部分日志
     */
    private static final List<LogRecord> sPendingLogs = Collections.synchronizedList(new LinkedList<SSLog.LogRecord>());

    /**
     * This one-slot array holds the current writer and also serves as the lock for reading it,
     * replacing it and replaying pending logs.
     */
    private static final SSLogWriter[] sPluginLogImpRef = new SSLogWriter[1];

    private static int sLogLevel = VERBOSE;

    /**
     * 在 Log 的日志 tag 前缀
     */
    private static final String FIX_TAG_PRE = "MTSS_";

    /**
     * Sends each queued record to the writer in arrival order, then empties the queue so a record
     * is replayed once. A null writer leaves the queue untouched.
     */
    private static void printPendingLogs(SSLogWriter logWriter) {
        List<LogRecord> pendingLogs = sPendingLogs;
        if (pendingLogs.isEmpty() || logWriter == null) {
            return;
        }
        // Iterating a synchronizedList needs a manual lock on the list itself, so adds from other
        // threads wait until the replay and clear finish.
        synchronized (pendingLogs) {
            for (LogRecord logRecord : pendingLogs) {
                logRecord.print(logWriter);
            }
            sPendingLogs.clear();
        }
    }

    public static void resetRecord() {
        sPendingLogs.clear();
        sIsRecordActive = true;
    }

    /**
     * The writer is stored and then fed the queued records while the holder lock is still held, so
     * getImpl callers wait until the replay is done.
     */
    public static void setPluginLogImp(SSLogWriter implWrapper) {
        SSLogWriter[] pluginLogImpRef = sPluginLogImpRef;
        synchronized (pluginLogImpRef) {
            pluginLogImpRef[0] = implWrapper;
            printPendingLogs(implWrapper);
        }
    }

    public static SSLogWriter getImpl() {
        SSLogWriter[] pluginLogImpRef = sPluginLogImpRef;
        synchronized (pluginLogImpRef) {
            return pluginLogImpRef[0];
        }
    }

    public static void setLogLevel(int logLevel) {
        // Only VERBOSE through ASSERT are accepted. For example, 1 or 8 throws
        // IllegalArgumentException and leaves the level unchanged.
        if (logLevel > ASSERT || logLevel < VERBOSE) {
            throw new IllegalArgumentException("value must be between VERBOSE and ASSERT!");
        }
        synchronized (SSLog.class) {
            sLogLevel = logLevel;
        }
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void wtf(String tag, Throwable throwable, String format, Object... args) {
        log(ASSERT, tag, throwable, format, args);
    }

    public static void e(String tag, Throwable throwable, String format, Object... args) {
        log(ERROR, tag, throwable, format, args);
    }

    public static void w(String tag, Throwable throwable, String format, Object... args) {
        log(WARN, tag, throwable, format, args);
    }

    public static void i(String tag, Throwable throwable, String format, Object... args) {
        log(INFO, tag, throwable, format, args);
    }

    static void d(String tag, Throwable throwable, String format, Object... args) {
        log(DEBUG, tag, throwable, format, args);
    }

    public static void d(String tag, String format, Object... args) {
        d(tag, null, format, args);
    }

    public static void v(String tag, Throwable throwable, String format, Object... args) {
        log(VERBOSE, tag, throwable, format, args);
    }

    /**
     * A call passes when its level is at least sLogLevel. With the level set to WARN, ERROR passes
     * and DEBUG is dropped.
     */
    public static void log(int level, String tag, Throwable throwable, String format, Object... args) {
        if (sLogLevel <= level) {
            SSLogWriter writer = getImpl();
            if (writer != null) {
                writer.log(level, FIX_TAG_PRE + tag, throwable, format, args);
            } else if (sIsRecordActive) {
                List<LogRecord> pendingLogs = sPendingLogs;
                if (pendingLogs.size() < DEFAULT_MAX_RECORD_COUNT) {
                    sPendingLogs.add(new LogRecord(level, tag, throwable, format, args));
                } else {
                    pendingLogs.clear();
                    sIsRecordActive = false;
                }
            }
        }
    }

    private final static class LogRecord {

        private final int priority;
        private final String tag;
        private final Throwable throwable;
        private final String format;
        private final Object[] args;

        public LogRecord(int priority, String tag, Throwable throwable, String format, Object[] args) {
            this.priority = priority;
            this.tag = tag;
            this.throwable = throwable;
            this.format = format;
            this.args = args;
        }

        public void print(SSLogWriter logWriter) {
            logWriter.log(priority, FIX_TAG_PRE + tag, throwable, format, args);
        }
    }

}
