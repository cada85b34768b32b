/*
 * Holds the tracing configuration as public static fields that AnrTrace and the tracing utilities
 * read directly, with defaults set in the initialisers. setTraceConfig copies only the arguments
 * that are not null, so a partial update leaves every other setting unchanged, then logs a summary
 * in debug mode. Readers see a change the next time they look. A new buffer size applies only when
 * AnrTrace replaces its array. Turning traceSwitch off stops recording at once, but
 * AnrTrace.checkIsNeedStopTrace is still needed to cancel the clock task and release the buffer.
 */
package com.renvozo.library.appcia.trace.config;

import com.renvozo.library.appcia.base.log.AppCIALog;
import com.renvozo.library.appcia.base.utils.BasicConfig;
import com.renvozo.library.appcia.base.utils.GsonHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TraceGlobalData {
    private static final String TAG = "TraceConfig";
    //是否开启ANR追踪
    public static boolean traceSwitch = true;
    //上报数据最大数量
    public static int traceReportDataMaxNum = 5;
    //上报数据的采样率(%) slow_method_sample_rate
    public static int traceReportSampleRate = 100;
    //卡顿阈值 判定卡顿耗时: 秒 慢函数上报阈值
    public static int traceAnrTime = 5;
    //卡顿释放阈值 秒
    public static int traceReleaseAnrTime = 8;
    //ANR检查到之后，向ANR时间前面搜寻的时长
    public static int traceAnrTimeMax = 20;
    //统计方法信息buffer长度
    private static final int INIT_TRACE_BUFFER_SIZE = 80 * 1024;
    public static final int DEFAULT_TRACE_BUFFER_SIZE = 300000;


    public static int supposeStackSampleRate = 2;


    //记录函数的最小耗时阈值
    public static int traceRecordMethodMinTime = 5;

    //除主线程外额外追踪的线程id
    public static long extendThreadId = -1;
    //函数信息buffer长度
    public static int traceBufferSize = INIT_TRACE_BUFFER_SIZE;
    //指定线程名称列表
    public static Set<String> threadNamesList = new HashSet<String>(8) {
        {
            // "main" is always present; setTraceConfig only adds to this set, so names from
            // earlier calls are never removed.
            add("main");
        }
    };
    /**
     * 是否需要上报全部线程数据
     */
    public static boolean isUploadAllThreadInfo = true;
    /**
     * 线程采样调度开关
     */
    public static boolean switchThreadSampling = false;

    /**
     * 是否需要上报函数信息数据
     */
    public static boolean isValidMethodInfo = true;
    /**
     * When true, AnrTrace.getAnrInfo attaches a stack item to each report.
     */
    public static boolean threadStackSW = false;
    public static boolean slowMethodLooperSW = false;
    public static boolean slowMethodLooperOtherInfoSW = false;
    public static boolean isInGidWhiteList = false;

    /**
     * Each argument is boxed so that null means keep the current value; passing only anr_time = 3
     * changes traceAnrTime from 5 to 3 and leaves the rest. The time values are in seconds, and
     * AnrTrace multiplies traceAnrTime and traceAnrTimeMax by 1000.
     */
    public static void setTraceConfig(Integer report_data_max_num, Integer report_sample_rate,
                                      Integer anr_time, Integer supposeStackSampleRate, Integer traceReleaseAnrTime,
                                      Integer traceAnrTimeMax, Boolean traceSwitch, Long extendThreadId,
                                      Integer traceBufferSize, Integer traceRecordMethodMinTime, List<String> threadNamesList,
                                      Boolean isUploadAllThreadInfo, Boolean isValidMethodInfo, Boolean switchThreadSampling,
                                      Boolean threadStackSw, Boolean supportStackTrace, Boolean isInGidWhiteList, Boolean slowMethodLooperSW,
                                      Boolean slowMethodLooperOtherInfoSW) {
        if (report_data_max_num != null) {
            traceReportDataMaxNum = report_data_max_num;
        }
        if (report_sample_rate != null) {
            traceReportSampleRate = report_sample_rate;
        }
        if (anr_time != null) {
            traceAnrTime = anr_time;
        }
        if (supposeStackSampleRate != null) {
            TraceGlobalData.supposeStackSampleRate = supposeStackSampleRate;
        }
        if (traceReleaseAnrTime != null) {
            TraceGlobalData.traceReleaseAnrTime = traceReleaseAnrTime;
        }
        if (traceAnrTimeMax != null) {
            TraceGlobalData.traceAnrTimeMax = traceAnrTimeMax;
        }
        // False stops new recording at once through AnrTrace.isValidHookMethod; true resumes it
        // only while AnrTrace still holds a buffer.
        if (traceSwitch != null) {
            TraceGlobalData.traceSwitch = traceSwitch;
        }
        // -1 matches no thread, so only the main thread records until an id is set.
        if (extendThreadId != null) {
            TraceGlobalData.extendThreadId = extendThreadId;
        }
        // Sets only the length of the next array AnrTrace allocates; the live buffer keeps its
        // length until replaced. The initial 80 * 1024 = 81920 longs take 655360 bytes.
        if (traceBufferSize != null) {
            TraceGlobalData.traceBufferSize = traceBufferSize;
        }
        if (traceRecordMethodMinTime != null) {
            TraceGlobalData.traceRecordMethodMinTime = traceRecordMethodMinTime;
        }
        if (threadNamesList != null) {
            TraceGlobalData.threadNamesList.addAll(threadNamesList);
        }
        if (isUploadAllThreadInfo != null) {
            TraceGlobalData.isUploadAllThreadInfo = isUploadAllThreadInfo;
        }
        // AnrTrace.getAnrInfo also clears this flag when the slowest-method time is -1, so a later
        // call here can set it back.
        if (isValidMethodInfo != null) {
            TraceGlobalData.isValidMethodInfo = isValidMethodInfo;
        }
        if (switchThreadSampling != null) {
            TraceGlobalData.switchThreadSampling = switchThreadSampling;
        }
        if (threadStackSw != null) {
            TraceGlobalData.threadStackSW = threadStackSw;
        }
        if (isInGidWhiteList != null) {
            TraceGlobalData.isInGidWhiteList = isInGidWhiteList;
        }
        if (slowMethodLooperSW != null) {
            TraceGlobalData.slowMethodLooperSW = slowMethodLooperSW;
        }
        if (slowMethodLooperOtherInfoSW != null) {
            TraceGlobalData.slowMethodLooperOtherInfoSW = slowMethodLooperOtherInfoSW;
        }

        printConfig();
    }

    private static void printConfig() {
        // Logs only in debug mode; the thread names are serialised with GsonHelper to fill the %s
        // slot.
        if (BasicConfig.INSTANCE.getDebug()) {
            AppCIALog.d1(TAG, "slow_method_thread_sampling_sw: %b,slow_method_upload_all_thread: %b, slow_method_thread_whiteList: %s,slow_method_sample_rate: %d, slow_method_threshold: %d, slow_method_thread_stack_sw: %b",
                    switchThreadSampling, isUploadAllThreadInfo, GsonHelper.toString(threadNamesList.toArray()), traceReportSampleRate, traceAnrTime, threadStackSW);
        }
    }
}
