package com.renvozo.library.appcia.base.log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 基础的日志库，仅实现设置内部日志实现的接口，提供其继承的日志库能力
 * 同时实现未初始化的时候的临时缓存功能
 * 支持设置阈值，仅单例设置
 */
@SuppressWarnings("WeakerAccess")
public final class AppCIALog {

    /**
     * Limit on records buffered before any writer is set.
     */
    private static final int DEFAULT_MAX_RECORD_COUNT = 2000;
    private static final String FIX_TAG_PRE = "MTA_";
    /**
     * Any iteration over this synchronized list must hold its lock, as printPendingLogs does.
     */
    private static final List<LogRecord> sPendingLogs = Collections.synchronizedList(new LinkedList<LogRecord>());
    /**
     * One-slot holder that also serves as the lock for reading and replacing the writer.
     */
    private static final AppCIALogWriter[] sPluginLogImpRef = new AppCIALogWriter[1];
    private static int sLogLevel = AppCIALog.VERBOSE;
    private static boolean sIsRecordActive = true;
    private static boolean enableFrequentlyLog = false;

    /**
     * Replays buffered records in arrival order, then empties the buffer.
     */
    private static void printPendingLogs(AppCIALogWriter mLogProcessor) {
        if (mLogProcessor == null) {
            return;
        }

        synchronized (sPendingLogs) {
            if (sPendingLogs.isEmpty()) {
                return;
            }
            for (LogRecord record : sPendingLogs) {
                record.print(mLogProcessor);
            }
            sPendingLogs.clear();
        }
    }

    //删除缓存的log数据
    public static void resetRecord() {
        // Turns buffering back on after an overflow switched it off.
        sPendingLogs.clear();
        sIsRecordActive = true;
    }

    /**
     * 设置内部的日志实现，将会在后续流程中对所有的写日志请求，进行接入处理
     *
     * @param plusLogWriter 日志实现
     */
    public static void setPluginLogImp(AppCIALogWriter plusLogWriter) {
        synchronized (sPluginLogImpRef) {
            sPluginLogImpRef[0] = plusLogWriter;
            // Buffered records go to the new writer under the same lock, so they come out before
            // its newer entries. Passing null leaves them buffered.
            printPendingLogs(plusLogWriter);
        }
    }

    /**
     * 获取当前的插件日志的实现，可能为null
     */
    public static AppCIALogWriter getImpl() {
        synchronized (sPluginLogImpRef) {
            return sPluginLogImpRef[0];
        }
    }

    /**
     * Keeps the tag without the MTA_ prefix, which print adds. The args array is stored as passed.
     */
    private final static class LogRecord {

        private final int priority;

        private final String tag;

        private final String format;

        private final Throwable throwable;

        private final Object[] args;

        public LogRecord(int priority, String tag, Throwable throwable, String format, Object[] args) {
            this.priority = priority;
            this.tag = tag;
            this.throwable = throwable;

            this.format = format;
            this.args = args;
        }

        public void print(AppCIALogWriter mLogProcessor) {
            mLogProcessor.log(priority, FIX_TAG_PRE + tag, throwable, format, args);
        }
    }


    /**
     * 设置日志打印等级
     *
     * @param value {@link #VERBOSE}~{@link #ASSERT}
     */
    public static void setLogLevel(int value) {
        // Accepts only 2 (VERBOSE) through 7 (ASSERT). Anything else throws.
        if (value <= ASSERT && value >= VERBOSE) {
            synchronized (AppCIALog.class) {
                sLogLevel = value;
            }
        } else {
            throw new IllegalArgumentException("value must be between VERBOSE and ASSERT!");
        }
    }

    public static boolean isEnableLog() {
        // True only at VERBOSE or DEBUG.
        return sLogLevel <= DEBUG;
    }

    /**
     * 为false的时候表示针对那种高频日志不需要打印{@link #isEnableFrequentlyLog}
     *
     * @param enableFrequentlyLog 设置是否需要高频日志
     */
    public static void setEnableFrequentlyLog(boolean enableFrequentlyLog) {
        AppCIALog.enableFrequentlyLog = enableFrequentlyLog;
    }

    /**
     * @return true表示需要打印针对那种高频日志什么的，比如说指定代码的时间统计之类的，false表示不需要
     */
    public static boolean isEnableFrequentlyLog() {
        // Needs both the flag and a level of DEBUG or lower.
        return enableFrequentlyLog && sLogLevel <= DEBUG;
    }

    /**
     * @return 获取当前的日志级别
     */
    public static int getLogLevel() {
        return sLogLevel;
    }

    //优先级

    /**
     * Priority constant for the println method; use Log.d.
     */
    public static final int DEBUG = 3;

    /**
     * Priority constant for the println method; use Log.i.
     */
    public static final int INFO = 4;

    /**
     * Priority constant for the println method; use Log.w.
     */
    public static final int WARN = 5;

    /**
     * Priority constant for the println method; use Log.e.
     */
    public static final int ERROR = 6;

    /**
     * Priority constant for the println method.
     */
    public static final int ASSERT = 7;

    /**
     * Priority constant for the println method.
     */
    public static final int VERBOSE = 2;

    //log接口


    /**
     * 生成ASSERT 等级的log,打印messafe
     *
     * @param tag       单条关键字
     * @param format    打印的信息
     * @param throwable 附带的错误关联下，如果部位null则全量打印
     */
    public static void wtf(String tag, Throwable throwable, String format, Object... args) {
        log(ASSERT, tag, throwable, format, args);
    }

    /**
     * 生成ERROR 等级的log,打印messafe
     *
     * @param tag       单条关键字
     * @param format    打印的信息
     * @param throwable 附带的错误关联下，如果部位null则全量打印
     */
    public static void e(String tag, Throwable throwable, String format, Object... args) {
        log(ERROR, tag, throwable, format, args);
    }

    /**
     * 生成WARN 等级的log,打印messafe
     *
     * @param tag    单条关键字
     * @param format 打印的信息
     */
    public static void w(String tag, Throwable throwable, String format, Object... args) {
        log(WARN, tag, throwable, format, args);
    }

    /**
     * 生成INFO 等级的log,打印messafe
     *
     * @param tag    单条关键字
     * @param format 打印的信息
     */
    public static void i(String tag, Throwable throwable, String format, Object... args) {
        log(INFO, tag, throwable, format, args);
    }

    /**
     * 生成DEBUG 等级的log,打印messafe
     *
     * @param tag    单条关键字
     * @param format 打印的信息
     */
    public static void d(String tag, Throwable throwable, String format, Object... args) {
        log(DEBUG, tag, throwable, format, args);
    }

    /**
     * 生成VERBOSE 等级的log,打印messafe
     *
     * @param tag    单条关键字
     * @param format 打印的信息
     */
    public static void v(String tag, Throwable throwable, String format, Object... args) {
        log(VERBOSE, tag, throwable, format, args);
    }

    /**
     * Kotlin form: the message is built only when DEBUG is printed. Routed through log1.
     */
    public static void d(String tag, kotlin.jvm.functions.Function0<String> message) {
        if (sLogLevel <= DEBUG) {
            log1(DEBUG, tag, null, "%s", message.invoke());
        }
    }

    /**
     * Kotlin form: the message is built only when WARN is printed. Routed through log1.
     */
    public static void w(String tag, kotlin.jvm.functions.Function0<String> message) {
        if (sLogLevel <= WARN) {
            log1(WARN, tag, null, "%s", message.invoke());
        }
    }

    /**
     * Routed through log1, so it never throws at debug levels. The other *1 methods use log.
     */
    public static void e1(String tag, String format, Object... args) {
        log1(ERROR, tag, null, format, args);
    }

    public static void w1(String tag, String format, Object... args) {
        log(WARN, tag, null, format, args);
    }

    public static void i1(String tag, String format, Object... args) {
        log(INFO, tag, null, format, args);
    }

    public static void d1(String tag, String format, Object... args) {
        log(DEBUG, tag, null, format, args);
    }

    public static void v1(String tag, String format, Object... args) {
        log(VERBOSE, tag, null, format, args);
    }

    /**
     * 生成指定等级的log
     *
     * @param priority  优先
     * @param tag       关键字
     * @param format    输出信息
     * @param throwable 附带的错误关联下，如果部位null则全量打印
     */
    public static void log(int priority, String tag, Throwable throwable, String format, Object... args) {
        // Priorities below the current level are dropped: neither written nor buffered.
        if (sLogLevel <= priority) {
            AppCIALogWriter mLogProcessor = getImpl();
            //未设置log输出管道的情况下进行缓存
            if (mLogProcessor != null) {
                mLogProcessor.log(priority, FIX_TAG_PRE + tag, throwable, format, args);
            } else if (sIsRecordActive) {
                // The record that would go past 2000 is not kept. The whole buffer is cleared and
                // buffering stops until resetRecord, so earlier records are lost too.
                if (sPendingLogs.size() < DEFAULT_MAX_RECORD_COUNT) {
                    sPendingLogs.add(new LogRecord(priority, tag, throwable, format, args));
                } else {
                    sPendingLogs.clear();
                    sIsRecordActive = false;
                }
            }
            // At VERBOSE or DEBUG level, ERROR and ASSERT throw after being written or buffered.
            // The throwable may be null.
            if (sLogLevel <= DEBUG) {
                if (priority >= ERROR) {
                    throw new RuntimeException(throwable);
                }
            }
        }
    }

    /**
     * 日志生成，与log相同，但在调试等级下遇到错误日志不会抛出异常
     */
    public static void log1(int priority, String tag, Throwable throwable, String format, Object... args) {

        // Same as log, minus the throw at debug levels.
        if (sLogLevel <= priority) {
            AppCIALogWriter mLogProcessor = getImpl();
            if (mLogProcessor != null) {
                mLogProcessor.log(priority, FIX_TAG_PRE + tag, throwable, format, args);
            } else if (sIsRecordActive) {
                if (sPendingLogs.size() < DEFAULT_MAX_RECORD_COUNT) {
                    sPendingLogs.add(new LogRecord(priority, tag, throwable, format, args));
                } else {
                    sPendingLogs.clear();
                    sIsRecordActive = false;
                }
            }
        }
    }

}
