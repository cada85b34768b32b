/*
 * Records method entry and exit events from instrumented code into a ring buffer of packed longs,
 * and turns that buffer into a JSON report when a stall is detected. The hooks s and e go through
 * mergeData, which keeps only events from the main process on the main thread or the configured
 * extra thread. Each event is stamped with a clock that a scheduled task refreshes every 10 ms.
 * getAnrInfo hands the buffer to TraceDataUtils, adds stack and custom fields, then swaps in an
 * empty buffer. Disabling takes stopAnrTrace followed by checkIsNeedStopTrace, which cancels the
 * clock task and drops the buffer.
 */
package com.renvozo.library.appcia.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.renvozo.library.appcia.base.log.AppCIALog;
import com.renvozo.library.appcia.base.utils.BasicConfig;
import com.renvozo.library.appcia.base.utils.GsonHelper;
import com.renvozo.library.appcia.trace.config.TraceGlobalData;
import com.renvozo.library.appcia.trace.entities.StackItem;
import com.renvozo.library.appcia.trace.util.DefaultTraceScheduledUtils;
import com.renvozo.library.appcia.trace.util.LoopFileHelper;
import com.renvozo.library.appcia.trace.util.StackUtils;
import com.renvozo.library.appcia.trace.util.TraceDataUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡顿收集入口
 */
public class AnrTrace {
    static final String TAG = "AnrTrace";

    //记录的时间为相对该值的毫秒数
    private final static long initTime = SystemClock.uptimeMillis();

    /**
     * 环形收集buffer，存放了hook中收集的信息
     * Long:
     * 最高位:1bit:标识函数入口/出口
     * 次高位:20bit:标识函数id
     * 低位:43bit:标识时间(以ms为单位)
     */
    private static long[] sBuffer = new long[TraceGlobalData.traceBufferSize];

    //下一次写入buffer的索引
    private static int sIndex = 0;

    /**
     * Cached uptime refreshed by the scheduled task below, so hooks read a field instead of the
     * system clock; it can lag real time by about the 10 ms period, and volatile makes the
     * scheduler thread's writes visible to hook threads.
     */
    private static volatile long currentTimeMillis = SystemClock.uptimeMillis();
    /**
     * 自定义上报参数
     */
    private final static ConcurrentHashMap<String, String> mCustomParams = new ConcurrentHashMap<>();
    //是否为主进程，非主进程不记录数据
    private static boolean sIsMainProcess = true;

    //主线程id，获取失败时为-1
    private static final long sMainThreadId;

    /**
     * Kept only so checkIsNeedStopTrace can cancel the clock refresh task.
     */
    private static ScheduledFuture<?> scheduledFuture;

    static {
        // Stays -1 if the main thread cannot be read; no thread id then matches it, and only
        // extendThreadId can record.
        long mainThreadId = -1L;
        try {
            mainThreadId = Looper.getMainLooper().getThread().getId();
        } catch (Throwable e) {
        }
        sMainThreadId = mainThreadId;

        long scheduleRate = 10;
        scheduledFuture = DefaultTraceScheduledUtils.INSTANCE.getScheduled()
                .scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        currentTimeMillis = SystemClock.uptimeMillis();
                    }
                }, scheduleRate, scheduleRate, TimeUnit.MILLISECONDS);
    }

    public static void setIsMainProcess(boolean isMain) {
        sIsMainProcess = isMain;
    }

    public static void stopAnrTrace() {
        TraceGlobalData.traceSwitch = false;
    }

    /**
     * Does nothing while traceSwitch is true, so it must follow stopAnrTrace; once sBuffer is
     * null, isValidHookMethod returns false, getAnrInfo returns null and getMethod returns an
     * empty string.
     */
    public static void checkIsNeedStopTrace() {
        if (TraceGlobalData.traceSwitch) {
            return;
        }
        try {
            if (scheduledFuture != null) {
                boolean cancel = scheduledFuture.cancel(true);
                AppCIALog.d1(TAG, "scheduledFuture.cancel:" + cancel);
            }
            sBuffer = null;
        } catch (Throwable e) {
            AppCIALog.d1(TAG, e.toString());
        }
    }

    /**
     * 函数入口记录数据
     *
     * @param methodId 函数ID
     */
    public static void s(int methodId) {
        mergeData(methodId, true);
    }

    /**
     * 函数出口记录数据
     *
     * @param methodId 函数ID
     */
    public static void e(int methodId) {
        mergeData(methodId, false);
    }

    /**
     * Needs tracing on and a live buffer, then accepts only the main thread or extendThreadId;
     * with extendThreadId at its default of -1 no real thread matches it.
     */
    public static boolean isValidHookMethod() {
        if (TraceGlobalData.traceSwitch && sBuffer != null) {
            long threadId = Thread.currentThread().getId();
            return threadId == sMainThreadId || threadId == TraceGlobalData.extendThreadId;
        }
        return false;
    }

    /**
     * merge函数方法数据
     *
     * @param methodId 函数ID
     * @param isIn     是否为函数入口
     */
    private static void mergeData(int methodId, boolean isIn) {
        if (!sIsMainProcess) {
            //拦截其他进程事件
            return;
        }

        if (!isValidHookMethod()) {
            return;
        }

        // Reads sBuffer once, so the array that is bounds-checked is the same one written even if
        // checkIsNeedStopTrace nulls the field meanwhile.
        long[] buffer = sBuffer;
        // Wraps to the start when full, overwriting the oldest entries, so the buffer holds the
        // most recent events.
        if (sIndex >= buffer.length) {
            sIndex = 0;
        }
        // Bit 63 marks entry, the id is shifted to bit 43 and up, and the low 43 bits hold the
        // time since initTime. Example: entry of id 5 at 1234 ms gives (1L << 63) | (5L << 43) |
        // 1234.
        long resultId = (((long) methodId) << 43) | (isIn ? (1L << 63) : 0) | (currentTimeMillis - initTime) & 0x7ffffffffffL;
        buffer[sIndex] = resultId;
        sIndex++;
    }

    public static long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    private static StackItem getStackInfo(LoopFileHelper loopFileHelper, long mainThreadTime, long firstMethodTime, long anrTime) {

        long sTime = SystemClock.uptimeMillis();
        StackItem stackInfo = mergeStackInfo(loopFileHelper, mainThreadTime, firstMethodTime, anrTime);
        long usedTime = (SystemClock.uptimeMillis() - sTime);

        AppCIALog.d1(TAG, "mergeStackInfo cost:" + usedTime);

        // A null result becomes an empty item, so the report always carries a stack entry when the
        // stack switch is on.
        if (stackInfo == null) {
            stackInfo = new StackItem("", "");
        }

        return stackInfo;
    }

    private static StackItem mergeStackInfo(LoopFileHelper loopFileHelper, long mainThreadTime, long firstMethodTime, long anrTime) {
        if (loopFileHelper == null) {
            // Without a helper, falls back to a live dump of all stacks, with the stall time as
            // the second field.
            return new StackItem(StackUtils.getAllStackInfo(), String.valueOf(anrTime));
        }
        // mainThreadTime counts from initTime, so adding initTime back makes it an absolute uptime
        // like the other two arguments.
        return loopFileHelper.getClosestFileContent(mainThreadTime + initTime, firstMethodTime, anrTime);
    }

    /**
     * 获取到ANR流程的列表信息
     */
    public static JSONObject getAnrInfo(Context context, long sendTime, boolean isDelayMessage, long anrTime, long firstMethodTime, LoopFileHelper loopFileHelper) {

        if (sBuffer == null) return null;

        JSONObject buffer = new JSONObject();
        try {

            buffer.put("trace_anr_is_background", isDelayMessage ? "后台" : "前台");
            buffer.put("trace_anr_method_time", anrTime);
            buffer.put("trace_anr_last_frame_time", sendTime);

            //换算为相对时间
            long enterTime = firstMethodTime - initTime;

            //AnrTrace中涉及函数耗时的内容
            String method = TraceDataUtils.getMethodInfo(enterTime, sBuffer, TraceGlobalData.traceAnrTime * 1000L, TraceGlobalData.traceAnrTimeMax * 1000L);

            // The window above starts from firstMethodTime minus initTime because buffer times
            // count from initTime; the thresholds are configured in seconds and passed in ms, so
            // the defaults 5 and 20 become 5000 and 20000.
            buffer.put("trace_anr_method_info", method);

            if (context != null) {
                buffer.put("variant_id", context.getString(R.string.meitu_ci_variant_id));
            }

            buffer.put("trace_anr_type", "lock");


            // Stacks are collected only when threadStackSW is set; sMethodEnterTime is read after
            // getMethodInfo has run.
            if (TraceGlobalData.threadStackSW) {
                StackItem stackInfo = getStackInfo(loopFileHelper, TraceDataUtils.sMethodEnterTime, firstMethodTime, anrTime);

                buffer.put("trace_anr_stack_info", stackInfo);
            }

            buffer.put("trace_anr_stack_info_time", anrTime);

            ConcurrentHashMap<String, String> customParams = mCustomParams;
            if (customParams.size() > 0) {
                buffer.put("other_params", GsonHelper.toString(customParams));
            }

            //Trace上报完成需要清空数据
            sBuffer = new long[TraceGlobalData.traceBufferSize];

            // The slowest method and its time come from TraceDataUtils statics read after
            // getMethodInfo. By now sBuffer is a zeroed array of the current size while sIndex
            // keeps its value, so the next report sees only later events.
            JSONObject maxMethod = new JSONObject();
            maxMethod.put("m", TraceDataUtils.sMethod);
            maxMethod.put("t", TraceDataUtils.sConsumeTime);
            buffer.put("trace_anr_consume_max_method", maxMethod);

            buffer.put("cia_version", "5.5.0");
            buffer.put("trace_appstart_time", BasicConfig.INSTANCE.getAppStartTime());

            // A time of -1 clears the global isValidMethodInfo flag, which stays cleared until
            // setTraceConfig sets it again.
            if (TraceDataUtils.sConsumeTime == -1) {
                TraceGlobalData.isValidMethodInfo = false;
            }

        } catch (JSONException e) {
            // On a JSON failure the partly filled object is still returned.
            AppCIALog.e(TAG, e, "");
        }
        return buffer;
    }

    /**
     * 添加自定义参数
     *
     * @param key   参数名
     * @param value 参数值
     */
    public static void appendCustomParams(String key, String value) {

        ConcurrentHashMap<String, String> customParams = mCustomParams;
        // At 100 entries every put is refused, even one that would only replace an existing key.
        if (customParams.size() >= 100) {
            AppCIALog.e1(TAG, "appendCustomParams failed, custom params max size 100");
            return;
        }

        customParams.put(key, value);
    }

    public static String getMethod() {
        if (sBuffer == null) {
            return "";
        }
        JSONObject buffer = new JSONObject();

        try {
            // Anchors at the current time with 0 as the first threshold, giving an on-demand
            // snapshot, not a stall report.
            long enterTime = SystemClock.uptimeMillis() - initTime;
            String method = TraceDataUtils.getMethodInfo(enterTime, sBuffer, 0L, TraceGlobalData.traceAnrTimeMax * 1000L);
            buffer.put("trace_anr_method_info", method);
        } catch (JSONException e) {
            AppCIALog.d1(TAG, "" + e);
        }

        return buffer.toString();
    }

    public static void resetBuffer() {
        // The swap runs on the main thread, where mergeData writes main-thread events; from any
        // other thread it is posted and happens later.
        if (Looper.getMainLooper().isCurrentThread()) {
            resetBufferMainThread();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    resetBufferMainThread();
                }
            });
        }
    }

    private static void resetBufferMainThread() {
        try {
            long[] lastBuffer = sBuffer;
            long[] newBuffer = new long[TraceGlobalData.traceBufferSize];
            // Keeps the first min(sIndex, new size) entries. Example: sIndex 50000 with a new size
            // of 300000 keeps all 50000; with a new size of 10000 it keeps 10000, and the next
            // write wraps to 0.
            int position = Math.min(sIndex, TraceGlobalData.traceBufferSize);
            System.arraycopy(lastBuffer, 0, newBuffer, 0, position);
            sIndex = position;
            sBuffer = newBuffer;
        } catch (Throwable t) {
            sBuffer = new long[TraceGlobalData.traceBufferSize];
            sIndex = 0;
        }
    }
}
