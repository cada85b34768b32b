/*
 * Collects the switches and numbers that set up crash, ANR, custom-error, leak, hprof, looper and
 * Puff monitoring in one mutable object. Each setter writes exactly one field and returns this
 * same instance, so calls can be chained in any order, and a later call to a setter overwrites an
 * earlier one. The fields are internal, so code elsewhere in the module reads them directly. Only
 * the two nullable numeric setters guard their input. All other values are stored exactly as
 * passed, with no range checks.
 */
package com.renvozo.library.appcia.crash

import android.app.Application
import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.LooperConfig
import com.renvozo.library.appcia.crash.memory.PuffCore

/**
 * 使用该类构造对象[ICrashInitConfig]
 *
 */
class CrashInitConfig : ICrashInitConfig {

    /**是否为Debug环境*/
    internal var debug: Boolean = false

    /**应用的Application*/
    internal var application: Application? = null

    /**是否采集 GWP 数据*/
    internal var enableCollectGwp: Boolean = false

    /**
     * xCrash 初始化器
     *
     */
    internal var xCrashInitializer: IXCrashInitializer? = null

    /**
     * 卡顿监控配置数据，不可以为空
     *
     */
    var looperMonitorConfig: LooperConfig = LooperConfig()
        /**
         * Only setLooperMonitorConfig can write this field from outside. Because that setter takes
         * a non-null LooperConfig, the field can never become null; it starts as a freshly built
         * LooperConfig.
         */
        private set

    /**
     * 是否采集卡顿事件耗时方法集等
     *
     */
    internal var looperOtherInfoSw: Boolean = false
    /**
     * 上传时是否拉取xCrash startThread并进行join等待处理
     *
     */
    internal var enableThreadJoinWhenUpload = true

    /**
     * 是否自动删除Tombstone文件
     *
     */
    internal var isAutoDeleteTombstone = true
    /**
     * 是否启动Crash监控，默认开启
     *
     */
    internal var enableCrashMonitor = true
    /**
     * 是否打开Java异常监控，默认开启
     *
     */
    internal var enableJavaCrash = true
    /**
     * 是否打开Native异常监控，默认开启
     *
     */
    internal var enableNativeCrash = true
    /**
     * 是否打开ANR异常监控，默认开启
     *
     */
    internal var enableAnr = true
    /**
     * 是否打开Java异常重新抛出，默认开启
     *
     */
    internal var enableJavaRethrow = true
    /**
     * 是否打开Native异常重新抛出，默认开启
     *
     */
    internal var enableNativeRethrow = true
    /**
     * 是否打开ANR异常重新抛出，默认开启
     *
     */
    internal var enableAnrRethrow = true
    /**
     * 是否开启自定义异常上报
     */
    internal var enableCustomError = true
    /**
     * 自定义异常的日志是否将LogCat内容增加至log上传字段，默认关闭。
     *
     */
    internal var enableCustomErrorUploadOfLogcat = false
    /**
     * 是否启动方法树信息采集
     */
    internal var enableCollectSlowMethodTree = false
    /**
     * 是否启动java内存泄漏监控, 默认开启.
     */
    internal var enableJavaLeak = true

    /**
     * 发生ANR之后,禁止主动建立的Java异常上报的时间(秒)
     */
    internal var crashJavaForbidAfterANR = GlobalParams.DEFAULT_CRASH_JAVA_FORBID_AFTER_ANR
    /**
     * 是否开始子进程上报/上传.
     */
    internal var enableSubProcessUpload = true
    /**
     * 是否dump裁剪后的hprof
     */
    internal var enableDumpCropHprof = true
    /**
     * 是否裁剪hprof数据
     */
    internal var enableCropHprof = false

    /**
     * 是否启动dump完整hprof兜底
     * 注意: 完整hprof指的是不进行裁剪的hprof, 即虚拟机输出的hprof
     */
    internal var enableDumpFullHprof = false

    /**
     * Puff 初始化配置
     */
    internal var puffConfig: PuffCore.InitConfig? = null

    /**
     * 是否强制在wifi情况下才回捞和上传hprof
     */
    internal var isUploadHprofForceInWifi = false

    /**
     * 重新上报时是否上传tombstone
     */
    internal var enableUploadTombInReReport = true

    /**
     * 是否开启Crash监听重新上报机制
     *
     */
    internal var isEnableCrashReReport = true
    /**
     * 是否开启崩溃重新上传的统计
     *
     */
    internal var isEnableCrashReReportStatics = false

    /**
     * ANR合并上传的时间间隔
     *
     */
    internal var anrReportSpanInMS = GlobalParams.DEFAULT_ANR_REPORT_SPAN_IN_MS
    /**
     * 崩溃时是否上传OOM相关信息
     *
     */
    internal var enableUploadCrashOomInfo = false

    /**
     * Stores whether OOM details go with ANR reports. It defaults to false, and within this class
     * only setEnableUploadAnrOomInfo writes it.
     */
    internal var enableUploadAnrOomInfo = false

    /**
     * Stores whether OOM details go with custom error reports. It defaults to false, and within
     * this class only setEnableUploadCustomOomInfo writes it.
     */
    internal var enableUploadCustomOomInfo = false

    /**
     * 崩溃关联的错误数量
     *
     */
    internal var crashErrorLinkNum = 5
    /**
     * 崩溃上报后监控的时间，该时间结束后会关闭相应的监控
     *
     */
    internal var crashPostErrorTime = 10000L

    /**
     * Native crash发生时，是否dump进程下线程的信息
     *
     */
    internal var xCrashDumpWithAppProcess: Boolean = true

    /**
     * 是否开启Puff
     *
     */
    internal var enablePuff = true

    /**
     * crash前判断是否进行了Dump行为的简化判断
     *
     */
    internal var enableSimpleDumpJudge = true

    /**
     * 灰度机型处理打开
     *
     */
    internal var enableGrayDeviceFilter = true

    /**
     * Passing null clears any initializer set earlier, leaving the field null.
     */
    override fun setXCrashInitializer(xCrashInitializer: IXCrashInitializer?): CrashInitConfig {
        this.xCrashInitializer = xCrashInitializer
        return this
    }

    /**
     * Not declared as an override, so a caller holding only an ICrashInitConfig reference cannot
     * reach it. The same is true of setApplication, setEnableCollectGwp, setEnableCustomError,
     * setEnableCollectSlowMethodTree, setLooperMonitorConfig, setLooperOtherInfoSw,
     * setCrashJavaForbidAfterAnr and setEnableUploadTombInReReport.
     */
    fun setDebug(debug: Boolean): CrashInitConfig {
        this.debug = debug
        return this
    }

    /**
     * Null is stored as given, so application stays nullable even after this call.
     */
    fun setApplication(application: Application?): CrashInitConfig {
        this.application = application
        return this
    }

    fun setEnableCollectGwp(enable: Boolean): CrashInitConfig {
        enableCollectGwp = enable
        return this
    }

    /**
     * The default is true, so this call only matters when a caller passes false.
     */
    override fun setEnableThreadJoinWhenUpload(enable: Boolean): CrashInitConfig {
        enableThreadJoinWhenUpload = enable
        return this
    }

    override fun setIsAutoDeleteTombstone(isAutoDelete: Boolean): CrashInitConfig {
        isAutoDeleteTombstone = isAutoDelete
        return this
    }

    /**
     * Stored separately from the per-kind Java, native and ANR switches. This setter does not
     * change them, so they keep their own values whatever this flag is set to.
     */
    override fun setEnableCrashMonitor(enable: Boolean): CrashInitConfig {
        enableCrashMonitor = enable
        return this
    }

    override fun setEnableJavaCrash(enable: Boolean): CrashInitConfig {
        enableJavaCrash = enable
        return this
    }

    override fun setEnableNativeCrash(enable: Boolean): CrashInitConfig {
        enableNativeCrash = enable
        return this
    }

    override fun setEnableAnr(enable: Boolean): CrashInitConfig {
        enableAnr = enable
        return this
    }

    /**
     * Each rethrow flag is kept apart from its matching capture flag. For example,
     * setEnableJavaCrash(false) leaves enableJavaRethrow at true.
     */
    override fun setEnableJavaRethrow(enable: Boolean): CrashInitConfig {
        enableJavaRethrow = enable
        return this
    }

    override fun setEnableNativeRethrow(enable: Boolean): CrashInitConfig {
        enableNativeRethrow = enable
        return this
    }

    override fun setEnableAnrRethrow(enable: Boolean): CrashInitConfig {
        enableAnrRethrow = enable
        return this
    }

    fun setEnableCustomError(enable: Boolean): CrashInitConfig {
        enableCustomError = enable
        return this
    }

    /**
     * Has effect alongside custom error reporting, whose switch enableCustomError is set through
     * setEnableCustomError. Defaults to false.
     */
    override fun setEnableCustomErrorUploadOfLogcat(enable: Boolean): CrashInitConfig {
        enableCustomErrorUploadOfLogcat = enable
        return this
    }

    fun setEnableCollectSlowMethodTree(enable: Boolean): CrashInitConfig {
        enableCollectSlowMethodTree = enable
        return this
    }

    fun setLooperMonitorConfig(config: LooperConfig): CrashInitConfig {
        looperMonitorConfig = config
        return this
    }

    fun setLooperOtherInfoSw(sw: Boolean): CrashInitConfig {
        looperOtherInfoSw = sw
        return this
    }

    override fun setEnableJavaLeak(sw: Boolean): CrashInitConfig {
        enableJavaLeak = sw
        return this
    }

    /**
     * The value is in seconds, unlike anrReportSpanInMS, which is in milliseconds. Zero or a
     * negative number is stored unchanged.
     */
    fun setCrashJavaForbidAfterAnr(timeInSeconds: Int): CrashInitConfig {
        crashJavaForbidAfterANR = timeInSeconds
        return this
    }

    /**
     * 是否开启子进程上报与上传.
     *
     * @param enable true:是，false:否
     */
    override fun setEnableSubProcessUpload(enable: Boolean): CrashInitConfig {
        enableSubProcessUpload = enable
        return this
    }

    /**
     * This flag, enableCropHprof and enableDumpFullHprof are three independent fields with
     * defaults true, false and false. Setting one never changes the others.
     */
    override fun setEnableDumpCropHprof(enable: Boolean): CrashInitConfig {
        enableDumpCropHprof = enable
        return this
    }

    override fun setEnableCropHprof(enable: Boolean): CrashInitConfig {
        enableCropHprof = enable
        return this
    }

    /**
     * A full hprof here means the virtual machine output without any cropping.
     */
    override fun setEnableDumpFullHprof(enable: Boolean): CrashInitConfig {
        enableDumpFullHprof = enable
        return this
    }

    /**
     * Null is allowed and clears a configuration set earlier. The field is separate from
     * enablePuff, which setPuffEnable controls.
     */
    override fun setPuffConfig(config: PuffCore.InitConfig?): CrashInitConfig {
        puffConfig = config
        return this
    }

    override fun setIsUploadHprofForceInWifi(enable: Boolean): CrashInitConfig {
        isUploadHprofForceInWifi = enable
        return this
    }

    fun setEnableUploadTombInReReport(enable: Boolean): CrashInitConfig {
        enableUploadTombInReReport = enable
        return this
    }

    /**
     * 是否开启Crash上报之后的重传机制，默认开启
     *
     * @param enable true:是，false:否
     */
    override fun setEnableCrashReReport(enable: Boolean): CrashInitConfig {
        isEnableCrashReReport = enable
        return this
    }

    /**
     * Only records whether re-upload statistics are wanted. It does not change
     * isEnableCrashReReport, which stays true unless setEnableCrashReReport(false) is called.
     */
    override fun setEnableCrashReReportStatics(enable: Boolean): CrashInitConfig {
        isEnableCrashReReportStatics = enable
        return this
    }

    /**
     * 设置ANR的合并上传周期, 在指定毫秒时间内收集到的ANR, 会合并到一段时间内上传.
     *
     * @param spanInMS ANR合并上传周期, 单位毫秒
     */
    override fun setAnrReportSpanInMS(spanInMS: Int): CrashInitConfig {
        // Any Int is stored without checks. Passing 0 or a negative value replaces
        // GlobalParams.DEFAULT_ANR_REPORT_SPAN_IN_MS as given.
        anrReportSpanInMS = spanInMS
        return this
    }

    override fun setEnableUploadCrashOomInfo(enable: Boolean): CrashInitConfig {
        enableUploadCrashOomInfo = enable
        return this
    }

    override fun setEnableUploadAnrOomInfo(enable: Boolean): CrashInitConfig {
        enableUploadAnrOomInfo = enable
        return this
    }

    override fun setEnableUploadCustomOomInfo(enable: Boolean): CrashInitConfig {
        enableUploadCustomOomInfo = enable
        return this
    }

    /**
     * A null argument leaves the current value alone, so the count stays at 5 or at whatever an
     * earlier call set. For example, setCrashErrorLinkNum(8) followed by
     * setCrashErrorLinkNum(null) leaves 8.
     */
    override fun setCrashErrorLinkNum(num: Int?): CrashInitConfig {
        if (null != num) {
            crashErrorLinkNum = num
        }
        return this
    }

    /**
     * Works like setCrashErrorLinkNum. A null argument keeps the current value, which is 10000L
     * unless an earlier call changed it; any non-null Long, including zero or a negative one,
     * replaces it.
     */
    override fun setCrashPostErrorTime(time: Long?): CrashInitConfig {
        if (null != time) {
            crashPostErrorTime = time
        }
        return this
    }

    /**
     * Writes enablePuff, which defaults to true. It does not touch puffConfig, so Puff can be
     * enabled while its configuration is still null.
     */
    override fun setPuffEnable(enable: Boolean): CrashInitConfig {
        enablePuff = enable
        return this
    }

    /**
     * Writes xCrashDumpWithAppProcess, whose name differs from this setter's. It defaults to true.
     */
    override fun setNativeDumpWithAppProcess(dumpWithAppProcess: Boolean): CrashInitConfig {
        xCrashDumpWithAppProcess = dumpWithAppProcess
        return this
    }

    /**
     * Writes enableSimpleDumpJudge, which defaults to true.
     */
    override fun setNativeSimpleDumpJudge(enable: Boolean): CrashInitConfig {
        enableSimpleDumpJudge = enable
        return this
    }

    /**
     * Writes enableGrayDeviceFilter, which defaults to true.
     */
    override fun setGrayDeviceFilter(enable: Boolean): CrashInitConfig {
        enableGrayDeviceFilter = enable
        return this
    }

}
