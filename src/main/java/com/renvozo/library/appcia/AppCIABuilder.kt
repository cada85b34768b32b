/*
 * Gathers monitoring settings for an Android application through chainable setters, then starts
 * monitoring with them. Each setter writes one value and returns the same builder. Some values
 * stay in this builder's internal fields, while others are forwarded into nested trace, crash, IO,
 * page, CPU and memory config objects, so one builder fronts all of them. A few setters instead
 * write to process-wide objects at once: appendCrashCustomParams and isHiddenApiUnsealSuccess.
 * start() passes this builder to a director's init under a shared lock, so settings made before
 * start() are the ones in place when init runs.
 */
package com.renvozo.library.appcia

import android.app.Application
import com.renvozo.library.appcia.base.freeReflection.ReflectionHelper
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.log.AppCIALogWriter
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.cpu.CPUInitConfig
import com.renvozo.library.appcia.crash.CrashInitConfig
import com.renvozo.library.appcia.crash.ICrashInitConfig
import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import com.renvozo.library.appcia.crash.memory.PuffCore
import com.renvozo.library.appcia.director.BaseDirector
import com.renvozo.library.appcia.director.Director
import com.renvozo.library.appcia.director.SubDirector
import com.renvozo.library.appcia.io.IOInitConfig
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl
import com.renvozo.library.appcia.memory.MtMemoryInitConfig
import com.renvozo.library.appcia.memory.MtMemoryLoopListener
import com.renvozo.library.appcia.memory.MtMemoryPeakListener
import com.renvozo.library.appcia.page.PageInitConfig
import com.renvozo.library.appcia.trace.TraceInitConfig

/**
 * Mutable configuration holder whose setters each return this, so calls chain and end with
 * start().
 */
class AppCIABuilder(appctx: Application) {
    /**
     * Used by start() both to decide between the main-process and sub-process director and as the
     * context handed to init.
     */
    private val application: Application = appctx


    internal var enableFrequentlyLog: Boolean = false
    internal var isEnableCustomDumpStack: Boolean = false


    //磁盘空间监控
    internal var diskSpaceSampleRate: Int = 100
    internal var dskDp: Int = 4
    /**
     * Default is 20 * 1024 = 20480. Per setDiskSpaceThreshold, disk usage below this value is not
     * uploaded.
     */
    internal var dskTh: Long = 20 * 1024
    internal var dskNum: Int = 3
    /**
     * The dskApt fields mirror dskTh and dskNum for the folders listed in dskAptCa. dskAptSw turns
     * that extra recording on and defaults to off.
     */
    internal var dskAptSw: Boolean = false
    internal var dskAptTh: Long = 20 * 1024
    internal var dskAptNum: Int = 3
    /**
     * setDiskAptCa replaces this list with a fresh copy, so later changes to the caller's list do
     * not reach it.
     */
    internal var dskAptCa: ArrayList<String> = ArrayList()

    //存储空间
    internal var diskSpaceInterval: Int = 24

    //云控
    internal var cloudControlAppKey = ""

    //log控制
    internal var logLevel = 6
    internal var isEnableWatchDogAboveQ = false

    //memory
    internal var memoryLoopListener: MtMemoryLoopListener? = null
    internal var memoryPeakListener: MtMemoryPeakListener? = null
    /**
     * Defaults to the shared recorder on AppCIA, and no setter here replaces it.
     */
    internal var appLaunchRecorder: AppLaunchRecorderImpl = AppCIA.appLaunchRecorder

    internal var enableDiskSpaceMonitor = true
    /**
     * Both bounds are written by setters whose parameter is named sizeMB. The default maximum is
     * 1024 * 1024 = 1048576.
     */
    internal var autoMinDls: Long = 5L
    internal var autoMaxDls: Long = 1024L * 1024L
    internal var fileDepth: Int = 2

    /** 是否开启"启动" 相关监控 */
    internal var enableLaunchMonitor: Boolean = true
    /**
     * Memory setters do not store values here. They call the matching method on this builder
     * object, which holds the memory settings until it is used.
     */
    internal var memoryInitConfigBuilder: MtMemoryInitConfig.Builder =
        MtMemoryInitConfig.Builder()

    // IO监控参数
    internal var ioInitConfig: IOInitConfig = IOInitConfig()

    // PageView monitor config
    internal var pageInitConfig: PageInitConfig = PageInitConfig()

    // CPU monitor config
    internal var cpuInitConfig: CPUInitConfig = CPUInitConfig()

    // crash config
    internal var crashInitConfig: CrashInitConfig = CrashInitConfig().apply {
        // The crash config is bound to the application when the builder is constructed, so every
        // crash setter below edits an object that already has it.
        setApplication(appctx)
    }

    // trace config
    internal var traceInitConfig: TraceInitConfig = TraceInitConfig()

    /** 自定义堆栈信息抓取的时间间隔 mills */
    internal var dumpStackInternalInMs: Int = 1000

    /**
     * Defaults to true and is changed only by setPreInitActionWaitAB.
     */
    internal var isPreActionWaitAB = true


    /**
     * Written by setLoopMsgEnterBackgroundDumpStackThresholdInMs, so it is in milliseconds; the
     * default is 5000.
     */
    internal var backgroundDumpStackThreshold: Long = 5000L


    /**
     * Only stores the key; nothing here checks it, so an empty key is kept as given.
     */
    fun setCloudControlKey(appKey: String): AppCIABuilder {
        cloudControlAppKey = appKey
        return this
    }

    /**
     * 设置Trace 上报采样率
     */
    fun setTraceReportSampleRate(rate: Int): AppCIABuilder {
        traceInitConfig.traceReportSampleRate = rate
        return this
    }

    fun setTraceReportDataMaxNum(num: Int): AppCIABuilder {
        traceInitConfig.traceReportDataMaxNum = num
        return this
    }

    fun setBufferSize(size: Int): AppCIABuilder {
        traceInitConfig.traceBufferSize = size
        return this
    }

    fun setMinDirectorySize(sizeMB: Long): AppCIABuilder {
        autoMinDls = sizeMB
        return this
    }

    fun setMaxDirectorySize(sizeMB: Long): AppCIABuilder {
        autoMaxDls = sizeMB
        return this
    }

    fun setFileMaxDepth(depth: Int): AppCIABuilder {
        fileDepth = depth
        return this
    }


    /**
     * 设置扩展监听的线程 id
     */
    fun setExtendThreadId(threadId: Long): AppCIABuilder {
        traceInitConfig.extendThreadId = threadId
        return this
    }

    /**
     * 设置 trace anr 时间
     */
    fun setTraceAnrFrame(frame: Int): AppCIABuilder {
        // Writes traceAnrTime. The release value is a separate field, traceReleaseAnrTime, set by
        // setTraceReleaseAnrFrame, so setting one does not change the other.
        traceInitConfig.traceAnrTime = frame
        return this
    }

    /**
     * 设置 release 下的 trace anr 时间
     */
    fun setTraceReleaseAnrFrame(time: Int): AppCIABuilder {
        traceInitConfig.traceReleaseAnrTime = time
        return this
    }

    /**
     * 设置 trace 记录函数耗时的时间
     */
    fun setTraceRecordMethodMinTime(frame: Int): AppCIABuilder {
        traceInitConfig.traceRecordMethodMinTime = frame
        return this
    }


    /**
     * 添加需要 监听耗时 方法 的 线程名称
     */
    fun addThreadNames(nameLists: List<String>): AppCIABuilder {
        // Appends to the existing list rather than replacing it, so calling this twice with ["a"]
        // and ["b"] leaves both names configured.
        traceInitConfig.threadNamesList.addAll(nameLists)
        return this
    }

    /**
     * 是否上传所有线程的信息
     */
    fun isUploadAllThreadInfo(pullThreads: Boolean): AppCIABuilder {
        traceInitConfig.isUploadAllThreadInfo = pullThreads
        return this
    }

    fun setTraceSwitch(traceAnrFrame: Boolean): AppCIABuilder {
        // One flag drives two configs: setting it also sets the crash config's
        // enableCollectSlowMethodTree, so passing false turns off slow-method tree collection for
        // Java crashes too.
        traceInitConfig.traceSwitch = traceAnrFrame
        // Java崩溃收集堆栈树
        crashInitConfig.enableCollectSlowMethodTree = traceAnrFrame
        return this
    }

    fun setThreadSampleSwitch(traceThreadSampSwitch: Boolean): AppCIABuilder {
        traceInitConfig.threadSampleSwitch = traceThreadSampSwitch
        return this
    }

    fun setTraceSupposeStackSampleRate(rate: Int): AppCIABuilder {
        traceInitConfig.supposeStackSampleRate = rate
        return this
    }

    fun setTraceThreadStackSW(sw: Boolean): AppCIABuilder {
        traceInitConfig.slowMethodThreadStackSW = sw
        return this
    }

    //
    //  以下是基础参数配置
    //

    internal var debug = false
    /**
     * channel, gid and uid stay null unless their setters are called, and the setters accept null
     * to clear them again.
     */
    internal var channel: String? = null
    internal var gid: String? = null
    internal var uid: String? = null
    /**
     * Stays null until setLogWriter is called.
     */
    internal var logWriter: AppCIALogWriter? = null

    //
    // param setter
    //

    fun setDebug(debug: Boolean): AppCIABuilder {
        this.debug = debug
        // Debug is mirrored into the crash config as well, so the two copies agree only when debug
        // is set through this method.
        this.crashInitConfig.debug = debug
        return this
    }

    fun setChannel(channel: String?): AppCIABuilder {
        this.channel = channel
        return this
    }

    @Deprecated("will get from datafinder")
    fun setGid(gid: String?): AppCIABuilder {
        // Still stored despite the deprecation, so existing callers keep supplying the value.
        this.gid = gid
        return this
    }

    fun setUid(uid: String?): AppCIABuilder {
        this.uid = uid
        return this
    }

    /**
     * 配置日志打印器
     */
    fun setLogWriter(appCIALogWriter: AppCIALogWriter): AppCIABuilder {
        this.logWriter = appCIALogWriter
        return this
    }

    /**
     * 配置XCrash的初始化类
     */
    fun setXCrashInitializer(crashInitializer: IXCrashInitializer): AppCIABuilder {
        // Stored on the crash config rather than on the builder.
        crashInitConfig.xCrashInitializer = crashInitializer
        return this
    }

    /** 配置是否开启[CrashInitConfig.enableCrashMonitor] */
    fun setEnableCrashMonitor(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableCrashMonitor = enable
        return this
    }

    /** 配置是否开启[CrashInitConfig.enableJavaCrash] */
    fun setEnableJavaCrash(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableJavaCrash = enable
        return this
    }

    /** 配置是否开启[CrashInitConfig.enableNativeCrash] */
    fun setEnableNativeCrash(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableNativeCrash = enable
        return this
    }

    /** 配置是否开启[CrashInitConfig.enableAnr] */
    fun setEnableAnr(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableAnr = enable
        return this
    }

    /** 配置是否开启[CrashInitConfig.enableJavaRethrow] */
    fun setEnableJavaRethrow(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableJavaRethrow = enable
        return this
    }

    /** 配置是否开启[CrashInitConfig.enableNativeRethrow] */
    fun setEnableNativeRethrow(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableNativeRethrow = enable
        return this
    }

    /** 配置是否开启[CrashInitConfig.enableAnrRethrow] */
    fun setEnableAnrRethrow(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableAnrRethrow = enable
        return this
    }

    /** 配置是否开启"磁盘空间占用"的监控 */
    fun setEnableDiskSpaceMonitor(enable: Boolean): AppCIABuilder {
        this.enableDiskSpaceMonitor = enable
        return this
    }

    fun setDiskSpaceSampleRate(sampleRate: Int): AppCIABuilder {
        this.diskSpaceSampleRate = sampleRate
        return this
    }

    /** 设置"磁盘空间占用"监控的深度 */
    fun setDiskSpaceDepth(depth: Int): AppCIABuilder {
        this.dskDp = depth
        return this
    }

    /** 设置磁盘占用上传的阈值，小于这个值则不会上传 */
    fun setDiskSpaceThreshold(threshold: Long): AppCIABuilder {
        this.dskTh = threshold
        return this
    }

    /** 设置记录前n个文件夹 */
    fun setDiskSpaceTopNum(topNum: Int): AppCIABuilder {
        this.dskNum = topNum
        return this
    }

    /** 添加特权文件夹 */
    fun setDiskAptCa(aptCa: List<String>): AppCIABuilder {
        // Copies the input, so the stored list is independent of the caller's.
        this.dskAptCa = ArrayList(aptCa)
        return this
    }

    /** 设置是否开启特权文件夹 */
    fun setDiskAptSwitch(enabled: Boolean): AppCIABuilder {
        this.dskAptSw = enabled
        return this
    }

    /** 设置记录特权文件夹的阈值 */
    fun setDiskAptThreshold(threshold: Long): AppCIABuilder {
        this.dskAptTh = threshold
        return this
    }

    /** 设置特权文件的记录前n个 */
    fun setDiskAptTopNum(topNum: Int): AppCIABuilder {
        this.dskAptNum = topNum
        return this
    }

    /** 设置"存储空间占用"的监控的时间间隔 */
    fun setDiskSpaceInterval(interval: Int): AppCIABuilder {
        this.diskSpaceInterval = interval
        return this
    }

    /** 设置IO监控总开关 */
    fun setIoSw(ioSw: Boolean): AppCIABuilder {
        // IO settings go straight into ioInitConfig; the builder keeps no copy of its own.
        this.ioInitConfig.ioSw = ioSw
        return this
    }

    /** 设置IO监控阈值, 小于这个值的操作不进行统计 */
    fun setIoSwitchThreshold(threshold: Int): AppCIABuilder {
        this.ioInitConfig.ioSwitchThreshold = threshold
        return this
    }

    /** 设置IO监控线程采样循环间隔 */
    fun setIoThreadsInterval(interval: Long): AppCIABuilder {
        this.ioInitConfig.ioThreadsInterval = interval
        return this
    }

    /** 设定suTime打开关闭及采样频次 */
    fun setIoSutimeEnable(enable: Int): AppCIABuilder {
        // Takes an Int rather than a Boolean because, per its doc, one value both switches the
        // feature and sets how often it samples.
        this.ioInitConfig.ioSutimeEnable = enable
        return this
    }

    /** 设置PageView 监控开关 */
    fun setPageInfoSw(pageInfoSw: Boolean): AppCIABuilder {
        // The page and CPU setters below each write a single field on their config object and do
        // nothing else.
        this.pageInitConfig.pageInfoSw = pageInfoSw
        return this
    }

    fun setPageSampThreshold(threshold: Int): AppCIABuilder {
        this.pageInitConfig.pageSampThreshold = threshold
        return this
    }

    fun setCpuSw(cpuSw: Boolean): AppCIABuilder {
        this.cpuInitConfig.cpuSw = cpuSw
        return this
    }

    // CPU 监控阈值设置
    fun setCpuUsedThread(cpuUsedThread: Int): AppCIABuilder {
        this.cpuInitConfig.cpuUsedThread = cpuUsedThread
        return this
    }

    fun setCpuUsedProcess(cpuUsedProcess: Int): AppCIABuilder {
        this.cpuInitConfig.cpuUsedProcess = cpuUsedProcess
        return this
    }

    fun setCpuTopThread(cpuTopThread: Int): AppCIABuilder {
        this.cpuInitConfig.cpuTopThread = cpuTopThread
        return this
    }

    // CPU 调用栈上报开关
    fun setCpuStackSw(cpuStackSw: Int): AppCIABuilder {
        this.cpuInitConfig.cpuStackSw = cpuStackSw
        return this
    }

    // CPU 采样阈值设置
    fun setCpuSampThreshold(cpuSampThreshold: Int): AppCIABuilder {
        this.cpuInitConfig.cpuSampThreshold = cpuSampThreshold
        return this
    }

    /** 是否开启"启动信息"相关监控 */
    fun setEnableLaunchMonitor(enable: Boolean): AppCIABuilder {
        this.enableLaunchMonitor = enable
        return this
    }

    /**
     * XCRASH初始化结束后是否阻塞等待线程上传完成
     * @param enable Boolean
     */
    fun setEnableCrashThreadJoinWhenUpload(enable: Boolean): AppCIABuilder {
        this.crashInitConfig.enableThreadJoinWhenUpload = enable
        return this
    }

    /**
     * 是否开启 tomstone 文件删除机制
     */
    fun setIsAutoDeleteTombstone(isAutoDelete: Boolean): AppCIABuilder {
        // Goes through a setter method on the crash config rather than a property assignment.
        crashInitConfig.setIsAutoDeleteTombstone(isAutoDelete)
        return this
    }

    /**
     * 是否允许自定义抛出的错误上传logcat
     */
    fun setEnableCustomErrorUploadOfLogcat(isUpload: Boolean): AppCIABuilder {
        crashInitConfig.enableCustomErrorUploadOfLogcat = isUpload
        return this
    }

    fun setLogLevel(logLevel: Int): AppCIABuilder {
        this.logLevel = logLevel
        return this
    }

    fun setEnableFrequentlyLog(enable: Boolean): AppCIABuilder {
        this.enableFrequentlyLog = enable
        return this
    }

    fun setEnableMainThreadWatchDogAboveQ(isEnable: Boolean): AppCIABuilder {
        this.isEnableWatchDogAboveQ = isEnable
        return this
    }

    fun appendCrashCustomParams(key: String, value: String): AppCIABuilder {
        // Applied at once to the process-wide crash processor instead of being kept in this
        // builder, so the parameter is registered even if start() is never called on this builder.
        AppCIA.crashProcessor.appendCustomParams(key, value)
        return this
    }


    fun setEnableMemoryMonitor(enable: Boolean): AppCIABuilder {
        // Each memory setter forwards its argument unchanged to the memory config builder, with no
        // checks on range or units here.
        memoryInitConfigBuilder.setEnableMemoryMonitor(enable)
        return this
    }

    fun setLoopPollingInitDelayInSeconds(initDelayInSecond: Int): AppCIABuilder {
        memoryInitConfigBuilder.setLoopPollingInitDelay(initDelayInSecond)
        return this
    }

    fun setMemoryMonitorSampleRate(rate: Int): AppCIABuilder {
        memoryInitConfigBuilder.setMemorySampleRate(rate)
        return this
    }

    fun setEnableMemoryPeakMonitor(enable: Boolean): AppCIABuilder {
        memoryInitConfigBuilder.setEnableMemoryPeakMonitor(enable)
        return this
    }

    fun setMemoryPeakTimeIntervalInMS(intervalInMilliSeconds: Int): AppCIABuilder {
        memoryInitConfigBuilder.setMemoryPeakTimeIntervalInMS(intervalInMilliSeconds)
        return this
    }

    fun setMemoryInitDelayInMS(initDelayInMS: Int): AppCIABuilder {
        memoryInitConfigBuilder.setMemoryInitDelayInMS(initDelayInMS)
        return this
    }

    fun setMemoryPeakCacheNum(cacheNum: Int): AppCIABuilder {
        memoryInitConfigBuilder.setMemoryPeakCacheNum(cacheNum)
        return this
    }

    fun setMemoryPeakThresholdWithoutGraphicsInMB(memoryInMB: Int): AppCIABuilder {
        memoryInitConfigBuilder.setMemoryPeakThresholdWithoutGraphicsInMB(memoryInMB)
        return this
    }

    @Deprecated("deleted")
    fun setMemoryPeakDeviceLevel(deviceLevel: Int): AppCIABuilder {

        return this
    }

    /**
     * 注册内存监听，记录数据
     * @param loopListener MtMemoryLoopListener
     * @param peakListener MtMemoryPeakListener
     */
    fun setMemoryListener(
        loopListener: MtMemoryLoopListener?,
        peakListener: MtMemoryPeakListener?
    ): AppCIABuilder {
        // Both listeners are replaced together, so passing null for one clears any listener set
        // earlier.
        memoryLoopListener = loopListener
        memoryPeakListener = peakListener
        return this
    }


    @Deprecated("remove at 4.1.0")
    fun setEnableCrashNativeLeak(enable: Boolean): AppCIABuilder {

        return this
    }

    /**
     * 多进程捕获异常上报配置（如：位于其它进程中的 WebView 崩溃）
     */
    fun setEnableSubProcessUpload(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableSubProcessUpload = enable
        return this
    }

    /**
     * 是否解除反射隐藏 API 成功
     */
    fun isHiddenApiUnsealSuccess(isSuccess: Boolean): AppCIABuilder {
        // Writes a process-wide flag on ReflectionHelper immediately, independent of start().
        ReflectionHelper.isUnsealSuccess = isSuccess
        return this
    }

    /** 是否开启dump裁切内存 */
    fun setEnableDumpCropHprof(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableDumpCropHprof = enable
        return this
    }

    /** 是否开启裁切内存 */
    fun setEnableCropHprof(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableCropHprof = enable
        return this
    }

    /** 是否开启完整内存 */
    fun setEnableDumpFullHprof(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableDumpFullHprof = enable
        return this
    }

    /** 设置是否开启java内存泄漏 */
    fun setEnableJavaLeak(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableJavaLeak = enable
        return this
    }

    @Deprecated("配置内置, 外部不需要配置; 预计3.5.0版本移除")
    fun setPuffConfig(config: PuffCore.InitConfig): AppCIABuilder {
        // Still writes puffConfig on the crash config despite the deprecation notice.
        crashInitConfig.puffConfig = config
        return this
    }

    /**
     * 是否在Wifi情况下强制上传hprof 文件
     */
    fun setIsUploadHprofForceInWifi(enable: Boolean): AppCIABuilder {
        // Like setIsAutoDeleteTombstone, this calls a setter method on the crash config.
        crashInitConfig.setIsUploadHprofForceInWifi(enable)
        return this
    }


    fun setEnableCustomDumpStack(enable: Boolean): AppCIABuilder {
        isEnableCustomDumpStack = enable
        return this
    }

    fun setPreInitActionWaitAB(wait: Boolean): AppCIABuilder {
        isPreActionWaitAB = wait
        return this
    }

    fun setEnableCrashReReport(enable: Boolean): AppCIABuilder {
        crashInitConfig.isEnableCrashReReport = enable
        return this
    }

    /** 是否开启二次上报的数据统计 */
    fun setEnableCrashReReportStatics(enable: Boolean): AppCIABuilder {
        crashInitConfig.isEnableCrashReReportStatics = enable
        return this
    }

    fun setAnrReportSpanInMS(spanInMS: Int): AppCIABuilder {
        crashInitConfig.anrReportSpanInMS = spanInMS
        return this
    }

    fun setDumpStackInternalInMs(dumpStackInternal: Int): AppCIABuilder {
        dumpStackInternalInMs = dumpStackInternal
        return this
    }

    fun setLoopMsgEnable(enable: Boolean): AppCIABuilder {
        // Looper message monitoring settings live in a nested object of the crash config, which
        // also receives the threshold below.
        crashInitConfig.looperMonitorConfig.enable = enable
        return this
    }

    fun setEnableCollectGwp(enable: Boolean): AppCIABuilder {
        crashInitConfig.enableCollectGwp = enable
        return this
    }

    fun setLoopMsgThresholdInMs(loopMsgThreshold: Int): AppCIABuilder {
        crashInitConfig.looperMonitorConfig.msg_threshold = loopMsgThreshold
        return this
    }

    fun setLoopMsgEnterBackgroundDumpStackThresholdInMs(loopMsgThresholds: Long): AppCIABuilder {
        backgroundDumpStackThreshold = loopMsgThresholds
        return this
    }


    /**
     * Defaults to false and is changed only by the setter below.
     */
    internal var delayCcOnVisible: Boolean = false


    fun setDelayCcOnVisible(delayCcOnVisible: Boolean): AppCIABuilder {
        this.delayCcOnVisible = delayCcOnVisible
        return this
    }


    /**
     * Returns the same crash config object the setters modify, typed as the interface, so reads
     * through it reflect every change made on this builder.
     */
    fun getCrashInitConfig(): ICrashInitConfig {
        return crashInitConfig
    }

    /**
     * 启动监控
     */
    fun start() {
        // Holding AppCIA.lock makes concurrent start() calls take turns, so two threads cannot
        // each create a director.
        synchronized(AppCIA.lock) {
            if (AppCIA.director == null) {
                // First start: a Director is chosen in the main process and a SubDirector in any
                // other. The new director is stored on AppCIA and then initialised with this
                // builder.
                AppCIA.director = if (AppUtil.isMainProcess(application)) {
                    Director()
                } else {
                    SubDirector()
                }
                (AppCIA.director as BaseDirector).init(application, this)
            } else if (AppCIA.director?.isInit() == false) {
                // A director already exists but reports it is not initialised, so init is run
                // again with this builder. The existing director is reused, so the main-process
                // check is not repeated.
                AppCIA.director?.init(application, this)
            } else {
                // Once a director is initialised, later calls only log. For example, a second
                // builder's start() leaves its settings unused.
                AppCIALog.i1("ac", "already init")
            }
        }
    }
}
