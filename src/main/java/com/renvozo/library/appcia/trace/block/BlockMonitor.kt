/*
 * Detects main-thread stalls and reports them as a slow-method event, using stacks sampled in the
 * background. start() schedules a fixed-delay task that writes all-thread stack snapshots into a
 * LoopFileHelper. startMonitorFrame() and stopMonitorFrame() attach and detach a self-reposting
 * Choreographer frame callback through safeCallChoreographerInMainThread, which sets up the
 * Choreographer on a temporary thread and queues actions until that is done. When two frames are
 * further apart than the ANR threshold, uploadMethodData gathers the sampled stacks and other
 * context on a background thread. It sets pauseStackSampleLoop while it works, so sampling passes
 * that start meanwhile return at once.
 */
package com.renvozo.library.appcia.trace.block

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.view.Choreographer
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.collect.WatchDogThread
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.BuildInfoUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.MtFormatUtil
import com.renvozo.library.appcia.base.utils.StorageUtils
import com.renvozo.library.appcia.trace.AnrTrace
import com.renvozo.library.appcia.trace.config.TraceGlobalData
import com.renvozo.library.appcia.trace.util.DefaultTraceScheduledUtils
import com.renvozo.library.appcia.trace.util.LogUtils
import com.renvozo.library.appcia.trace.util.LoopFileHelper
import com.renvozo.library.appcia.trace.util.StackUtils
import com.renvozo.library.datafinder.MTDataFinder
import java.io.File
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Frame monitoring and stack sampling are started and stopped separately; start() must run first
 * so that context is set before sampling and uploads.
 */
internal class BlockMonitor {

    companion object {
        private const val TAG = "BlockMonitor"
        private const val WATCH_DOG_TAG = "wd_slow_method_tag"

        /**
         * 最短栈采样间隔不能小于500 ms；
         * @see TraceGlobalData.traceAnrTime
         * @see TraceGlobalData.supposeStackSampleRate
         */
        private val MIN_STACK_SAMPLING_TIME = 500 * 1000 * 1000L

        /**
         * Folder name under the app's filesDir that holds the rolling stack files.
         */
        private const val LOOP_STACK_FILE_DIR = "appcia_trace_floop"
    }

    /**
     * 启动Block检测
     */
    private val isRun = AtomicBoolean(false)

    /**
     * 是否正在检测丢帧
     */
    private var isStart = false

    /**
     * Set again on every startMonitorFrame; lastFrameTimeNanos is not reset on stop, so this flag
     * keeps the first gap after a restart, which may span the whole background period, from being
     * reported.
     */
    @Volatile
    private var isFirstFrame = true
    /**
     * Set by stopMonitorFrame and cleared by startMonitorFrame; while true, sampling passes do
     * nothing, and the value is passed to getAnrInfo.
     */
    private var isBackground = false
    /**
     * Converts the configured seconds to nanoseconds once, at construction: for example, a value
     * of 5 gives 5,000,000,000 ns.
     */
    private val anrTime = TraceGlobalData.traceAnrTime * 1000 * 1000 * 1000L
    /**
     * Assigned in the init block, in nanoseconds.
     */
    private val stackSamplingTime: Long
    /**
     * Counts the upload attempts that passed isUpload; it is never reset, so it caps reports for
     * the life of this instance.
     */
    private var reportDataTimes = 0

    /**
     * 0 means no frame has been seen yet; doFrame then takes the current frame as the baseline.
     */
    @Volatile
    private var lastFrameTimeNanos: Long = 0

    private var context: Context? = null

    private var loopFileHelper: LoopFileHelper? = null

    /**
     * The first call starts Choreographer setup on a temporary thread. Calls made while setup is
     * pending queue their action, and the queue is later run on the main thread. Once setup is
     * done, the action runs right away on the calling thread, so callers must already be on the
     * main thread.
     */
    private fun safeCallChoreographerInMainThread(action: Runnable?) {
        if (!isChoreographerReady) {
            if (!isStartInitChoreographer) {
                // Set before posting, so a second call during setup queues its action instead of
                // starting another thread.
                isStartInitChoreographer = true
                //给一个临时Looper
                val tmpChoreographerThread = HandlerThread("mtcia-tmp-cg")
                tmpChoreographerThread.start()
                val tmpHandler = Handler(tmpChoreographerThread.looper)
                tmpHandler.post {
                    val isLogEnable = AppCIALog.getLogLevel() <= 3
                    val startTime = if (isLogEnable) SystemClock.uptimeMillis() else 0L
                    // Choreographer.getInstance() needs a Looper on the calling thread, which the
                    // temporary HandlerThread provides; a non-null result marks the Choreographer
                    // as ready.
                    val ins = Choreographer.getInstance()
                    if (ins != null) {
                        isChoreographerReady = true
                        // The ready flag is set before this lock is taken, and actions are only
                        // queued under the same lock after a re-check, so no action is queued
                        // after the drain.
                        synchronized(waitingChoreographerReadyList) {
                            if (waitingChoreographerReadyList.isNotEmpty()) {
                                ThreadUtils.runOnMainUI {
                                    //在主线程中
                                    waitingChoreographerReadyList.forEach {
                                        it.run()
                                    }
                                    waitingChoreographerReadyList.clear()
                                }
                            }
                        }
                    } else {
                        AppCIALog.d1(TAG, "unknown error choreographer init failure")
                        // Reset only on failure, so a later call starts setup again. After success
                        // it stays set, so a caller that saw the Choreographer not yet ready
                        // queues its action under the lock instead of dropping it.
                        isStartInitChoreographer = false
                    }
                    //完成后就销毁
                    tmpChoreographerThread.quitSafely()
                    if (isLogEnable) AppCIALog.d1(
                        TAG,
                        "cg init cost=${SystemClock.uptimeMillis() - startTime}"
                    )
                }
            } else if (action != null) {
                //处理没有就绪的情况
                synchronized(waitingChoreographerReadyList) {
                    // Readiness may have flipped between the outer check and this lock, after the
                    // queue was drained, so the action is posted to the main thread instead of
                    // queued.
                    if (isChoreographerReady) ThreadUtils.runOnMainUI { action.run() }
                    else waitingChoreographerReadyList.add(action)
                }
            }
        } else {
            //已就绪，直接运行
            action?.run()
        }
    }

    /**
     * Holds actions requested before the Choreographer was ready, in call order; it is also the
     * lock for the ready check.
     */
    private val waitingChoreographerReadyList = LinkedList<Runnable>()

    @Volatile
    private var isChoreographerReady = false

    @Volatile
    private var isStartInitChoreographer = false

    /**
     * Properties initialize in declaration order, so the queue and flags used here must stay above
     * this block. For example, anrTime 5 s and a rate of 5 gives 1 s; a rate of 20 gives 250 ms,
     * which is not above 500 ms, so 500 ms is used. The null action only starts Choreographer
     * setup.
     */
    init {
        //根据anr的时间，合理预估采样率
        stackSamplingTime =
            (anrTime / TraceGlobalData.supposeStackSampleRate).takeIf { it > MIN_STACK_SAMPLING_TIME }
                ?: MIN_STACK_SAMPLING_TIME

        //开始初始化释放cg
        safeCallChoreographerInMainThread(null)
    }

    //启动帧检测
    private val frameCallback: Choreographer.FrameCallback =
        object : Choreographer.FrameCallback {
            // Example with anrTime 5 s: frames at 10.0 s and 16.0 s give a 6 s gap, so the stall
            // is reported and the callback is removed. isStart stays true, so startMonitorFrame
            // will not post it again until stopMonitorFrame has run.
            override fun doFrame(frameTimeNanos: Long) {
                if (isStart) {
                    // The first frame becomes the baseline, so its gap is 0.
                    if (lastFrameTimeNanos == 0L) {
                        lastFrameTimeNanos = frameTimeNanos
                    }
                    val diffTime = frameTimeNanos - lastFrameTimeNanos
                    if (diffTime > anrTime && !isFirstFrame) {
                        //上报异常堆栈
                        uploadMethodData(frameTimeNanos, lastFrameTimeNanos)
                        lastFrameTimeNanos = frameTimeNanos
                        isFirstFrame = false
                        Choreographer
                            .getInstance()
                            .removeFrameCallback(this)
                        return
                    }
                    lastFrameTimeNanos = frameTimeNanos
                    isFirstFrame = false
                    // The callback re-posts itself for each frame; if the switch turns off, the
                    // chain ends while isStart stays true.
                    if (TraceGlobalData.traceSwitch) Choreographer.getInstance()
                        .postFrameCallback(this)
                }
            }
        }

    /**
     * The context is stored even when tracing is off; getAndSet makes only the first enabled call
     * schedule sampling.
     */
    fun start(context: Context) {
        this.context = context
        if (!TraceGlobalData.traceSwitch) return
        if (isRun.getAndSet(true)) return
        startThreadSampling()
    }

    /**
     * True after the first start() with tracing on, even if startThreadSampling then returned
     * early.
     */
    fun isReady(): Boolean {
        return isRun.get()
    }

    /**
     * 开始监控帧率
     */
    fun startMonitorFrame() {
        // Nothing happens while the trace switch is off, and isStart guards against posting twice.
        if (TraceGlobalData.traceSwitch) {
            isFirstFrame = true
            isBackground = false
            if (!isStart) {
                isStart = true
                // The callback is removed first, so a pending registration is not doubled.
                safeCallChoreographerInMainThread(Runnable {
                    // 先把之前的清理干净
                    Choreographer.getInstance().removeFrameCallback(frameCallback)
                    Choreographer.getInstance().postFrameCallback(frameCallback)
                })
            }
        }
    }

    /**
     * 结束监控帧率
     */
    fun stopMonitorFrame() {
        // Marks the app as backgrounded even if frames were not being watched, which makes stack
        // sampling passes skip their work.
        isBackground = true
        if (isStart) {
            isStart = false
            safeCallChoreographerInMainThread(Runnable {
                Choreographer.getInstance().removeFrameCallback(frameCallback)
            })
        }
    }

    //对正常的方法堆栈情况进行采样
    private val stackSamplingRunnable = Runnable {
        // In the background no snapshots are written.
        if (!isBackground) {
            synchronized(this) {
                // Skips this pass while the previous pass is still writing or an upload is reading
                // the stack files.
                if (pauseStackSampleLoop || checkStackSampleLoop) {
                    //上一轮还未结束，则直接退出
                    AppCIALog.d1(TAG, "last turn not end!")
                    return@Runnable
                }
                checkStackSampleLoop = true
            }
            if (loopFileHelper == null) {
                AppCIALog.d1(TAG, "Not ready!")
                return@Runnable
            }
            // Both branches save the same snapshot with the trace clock's time; the first only
            // measures the cost for logging.
            if (AppCIALog.getLogLevel() <= 3) {
                val start = SystemClock.uptimeMillis()
                loopFileHelper?.toggleAndSaveFile(
                    StackUtils.getAllStackInfo(),
                    AnrTrace.getCurrentTimeMillis()
                )
                if (AppCIALog.isEnableFrequentlyLog()) AppCIALog.d1(
                    TAG,
                    "stack collect cost:" + (SystemClock.uptimeMillis() - start)
                )
            } else {
                loopFileHelper?.toggleAndSaveFile(
                    StackUtils.getAllStackInfo(),
                    AnrTrace.getCurrentTimeMillis()
                )
            }
            synchronized(this) {
                checkStackSampleLoop = false
            }
        }
    }

    /**
     * True while a sampling pass is writing a snapshot.
     */
    @Volatile
    private var checkStackSampleLoop = false

    /**
     * True while uploadMethodData is collecting and sending a report.
     */
    @Volatile
    private var pauseStackSampleLoop = false

    /**
     * Kept so stopThreadSampling can cancel the periodic task.
     */
    @Volatile
    private var stackSamplingFuture: ScheduledFuture<*>? = null

    /**
     * Three switches, the device maker and the stored context must all allow it; the file helper
     * and schedule are then set up on a background thread.
     */
    private fun startThreadSampling() {
        if (!TraceGlobalData.traceSwitch
            || !TraceGlobalData.switchThreadSampling
            || !TraceGlobalData.threadStackSW
        ) {
            AppCIALog.d1(TAG, "ThreadSampling switch off now!")
            return
        }
        // The manufacturer is upper-cased with Locale.ROOT, so the match ignores case and the
        // device language.
        if (Build.MANUFACTURER.uppercase(Locale.ROOT) in arrayOf(
                "HUAWEI", // 华为
                "HUA_WEI",
                "HONOR"
            )
        ) {
            AppCIALog.d1(TAG, "HUAWEI brand \uff0cstartThreadSampling return")
            return
        }
        val ctx = context
        if (ctx == null) {
            AppCIALog.d1(TAG, "start t-s failure! context is null!")
            return
        }
        safeCallAppCIABackgroundThread {
            /**一次丢帧中堆栈数量最大值*/
            val maxSize1 = (anrTime / stackSamplingTime).toInt() * 2
            val maxSize2 = (TraceGlobalData.traceAnrTimeMax * 1000_000_000L /
                    stackSamplingTime).toInt()
            val fileDir =
                ctx.filesDir.absolutePath +
                        File.separator +
                        LOOP_STACK_FILE_DIR
            // Example with maxSize1 10: if maxSize2 is 8, then 10 ≥ 8 gives (8, 18); if 15, then
            // 10 > 7 gives (10, 20); if 30, it gives (10, 30).
            loopFileHelper = if (maxSize1 >= maxSize2) {
                LoopFileHelper(
                    maxSize2,
                    maxSize2 + 10,
                    fileDir
                )
            } else if (maxSize1 > maxSize2 / 2) {
                LoopFileHelper(
                    maxSize1,
                    maxSize2 + 5,
                    fileDir
                )
            } else {
                LoopFileHelper(
                    maxSize1,
                    maxSize2,
                    fileDir
                )
            }
            //先清理
            DefaultTraceScheduledUtils.scheduled.remove(stackSamplingRunnable)
            // Resets flags possibly left set by an earlier run, so the new schedule is not blocked
            // from its first pass.
            synchronized(this) {
                checkStackSampleLoop = false
                pauseStackSampleLoop = false
            }
            // With a fixed delay, each pass starts one interval after the previous pass ends, so
            // slow passes never overlap; the first pass runs after one interval.
            stackSamplingFuture = DefaultTraceScheduledUtils.scheduled
                .scheduleWithFixedDelay(
                    stackSamplingRunnable,
                    stackSamplingTime,
                    stackSamplingTime,
                    TimeUnit.NANOSECONDS
                )
        }
    }

    fun stopThreadSampling() {
        // cancel(false) lets a running pass finish. isRun is not cleared, so a later start() does
        // not schedule sampling again.
        stackSamplingFuture?.cancel(false)
        DefaultTraceScheduledUtils.scheduled
            .remove(stackSamplingRunnable)
    }

    //異常帧时的处理方法

    private fun uploadMethodData(frameTimeNanos: Long, lastFrameTimeNanos: Long) {
        val ctx = context
        if (ctx == null) {
            AppCIALog.d1(TAG, "upload stop ctx is null")
            return
        }
        safeCallAppCIABackgroundThread {
            // Once the cap is reached, or the sample roll fails, nothing is collected.
            if (!isUpload()) {
                AppCIALog.d1(
                    TAG,
                    "isUpload:false,reportDataTimes:" + reportDataTimes +
                            ",traceReportDataMaxNum:" + TraceGlobalData.traceReportDataMaxNum
                )
                return@safeCallAppCIABackgroundThread
            }
            // The count goes up before collection, so attempts that later return early still count
            // toward the cap.
            reportDataTimes++
            synchronized(this) {
                // Stops new sampling passes from writing while getAnrInfo reads the loop files.
                pauseStackSampleLoop = true
            }
            val currentTimeMillis = System.currentTimeMillis()
            val currentTimeUptimeMillis = SystemClock.uptimeMillis()
            AnrTrace.appendCustomParams("cia_processName", AppUtil.getCurrentProcessName())
            AnrTrace.appendCustomParams(
                "cia_app_startTime", MtFormatUtil.formatTime(
                    BasicConfig.appStartTime
                )
            )
            AnrTrace.appendCustomParams(
                "cia_slow_time",
                MtFormatUtil.formatTime(currentTimeMillis)
            )
            //这里直接粗略计算，只支持用于分析
            val firstFrameTimeMillis = currentTimeMillis -
                    (frameTimeNanos - lastFrameTimeNanos) / 1000 / 1000
            // The stall start is estimated as wall-clock now minus the monotonic frame gap: at now
            // = 100,000 ms with a gap of 6,000,000,000 ns, that is 6,000 ms, giving 94,000 ms.
            val anrInfo =
                AnrTrace.getAnrInfo(
                    ctx,
                    firstFrameTimeMillis,
                    isBackground,
                    currentTimeMillis,
                    currentTimeUptimeMillis,
                    loopFileHelper
                )
            // Sampling resumes and no event is sent, but the attempt stays counted.
            if (anrInfo == null || !TraceGlobalData.isValidMethodInfo) {
                synchronized(this) {
                    pauseStackSampleLoop = false
                }
                return@safeCallAppCIABackgroundThread
            }
            AppCIALog.d1(TAG, "anr message body size:" + anrInfo.toString().length)
            if (AppCIALog.getLogLevel() <= 3) {
                LogUtils.d(anrInfo.toString())
            }
            // Element 0 is sent as the looper message and element 1 goes into other_info; a null
            // or short list yields empty strings.
            val looperMessageInfo =
                if (TraceGlobalData.slowMethodLooperSW)
                    MtCIAServiceManager.getCrashService()?.getLooperMessage(
                        TraceGlobalData.slowMethodLooperOtherInfoSW
                    )
                else listOf()
            MTDataFinder.trackEvent(
                2,
                1,
                "appcia_slow_method", //慢方法数据采集
                EventParam.Param("trace_anr_info", anrInfo.toString()),
                EventParam.Param("trace_looper_message", looperMessageInfo.getElement(0)),
                EventParam.Param(
                    "other_info",
                    assembleOtherInfo(
                        currentTimeMillis,
                        looperMessageInfo.getElement(1)
                    )
                ),
                EventParam.Param(
                    "build_path",
                    BuildInfoUtils.getBuildPath(ctx, "")
                ),
                EventParam.Param("sto_type", StorageUtils.getStorageType())
            )
            // Sampling resumes only after the event has been handed to the tracker.
            synchronized(this) {
                pauseStackSampleLoop = false
            }
        }
    }

    /**
     * Returns "" for a negative index, a null list or an index past the end:
     * listOf("a").getElement(1) gives "".
     */
    private fun List<String>?.getElement(index: Int): String {
        return if (index < 0) "" else this?.takeIf { it.isNotEmpty() && it.size > index }?.get(index)
            ?: ""
    }

    /**
     * 组装埋点中的otherInfo内容
     */
    private fun assembleOtherInfo(currentTimeMillis: Long, looperMsg: String): String {
        // Slow-method traces and the looper message are added only when non-empty; the activity
        // history is always added.
        val otherInfoMap = HashMap<String, Any>(5)
        val traces = WatchDogThread.SlowMethodHelper.getSlowMethodRecord(
            WatchDogThread.getSlowMethodList(WATCH_DOG_TAG), currentTimeMillis
        )
        if (traces.isNotEmpty()) {
            otherInfoMap["anrTrace"] = traces
        }
        otherInfoMap["activityHistory"] = MTActivityMonitor.getActivityHistory()
        if (looperMsg.isNotEmpty()) {
            otherInfoMap["trace_looper_message"] = looperMsg
        }
        // The map is serialized to a JSON string for the other_info field.
        return GsonHelper.toString(otherInfoMap)
    }

    /**
     * A whitelisted id always passes the rate check; otherwise a rate of 30 passes when
     * random()*100, in [0, 100), is below 30, about 30% of the time. Both cases stay under
     * traceReportDataMaxNum.
     */
    private fun isUpload(): Boolean {
        return (TraceGlobalData.isInGidWhiteList ||
                TraceGlobalData.traceReportSampleRate > Math.random() * 100) &&
                reportDataTimes < TraceGlobalData.traceReportDataMaxNum
    }

}
