/*
 * Lists the crash module's settings as setters that each return the config, so calls can be
 * chained in one expression. The switches cover Java, native and ANR capture and rethrow, heap
 * dumps, re-reporting, OOM info uploads, subprocess upload and device filtering.
 */
package com.renvozo.library.appcia.crash

import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import com.renvozo.library.appcia.crash.memory.PuffCore

/**
 * 崩溃模块的配置项，由 [CrashInitConfig] 实现
 */
interface ICrashInitConfig {

    /**
     * Takes a nullable initializer, so an earlier one can be replaced with null.
     */
    fun setXCrashInitializer(xCrashInitializer: IXCrashInitializer?): ICrashInitConfig

    fun setEnableThreadJoinWhenUpload(enable: Boolean): ICrashInitConfig

    fun setIsAutoDeleteTombstone(isAutoDelete: Boolean): ICrashInitConfig

    fun setEnableCrashMonitor(enable: Boolean): ICrashInitConfig

    fun setEnableJavaCrash(enable: Boolean): ICrashInitConfig

    fun setEnableNativeCrash(enable: Boolean): ICrashInitConfig

    fun setEnableAnr(enable: Boolean): ICrashInitConfig

    fun setEnableJavaRethrow(enable: Boolean): ICrashInitConfig

    fun setEnableNativeRethrow(enable: Boolean): ICrashInitConfig

    fun setEnableAnrRethrow(enable: Boolean): ICrashInitConfig

    fun setEnableCustomErrorUploadOfLogcat(enable: Boolean): ICrashInitConfig

    fun setEnableJavaLeak(sw: Boolean): ICrashInitConfig

    fun setEnableSubProcessUpload(enable: Boolean): ICrashInitConfig

    fun setEnableDumpCropHprof(enable: Boolean): ICrashInitConfig

    fun setEnableCropHprof(enable: Boolean): ICrashInitConfig

    fun setEnableDumpFullHprof(enable: Boolean): ICrashInitConfig

    /**
     * Takes a nullable PuffCore config; setPuffEnable is the separate on/off switch.
     */
    fun setPuffConfig(config: PuffCore.InitConfig?): ICrashInitConfig

    fun setIsUploadHprofForceInWifi(enable: Boolean): ICrashInitConfig

    fun setEnableCrashReReport(enable: Boolean): ICrashInitConfig

    fun setEnableCrashReReportStatics(enable: Boolean): ICrashInitConfig

    /**
     * Takes milliseconds as an Int, so the longest span is about 24.8 days.
     */
    fun setAnrReportSpanInMS(spanInMS: Int): ICrashInitConfig

    fun setEnableUploadCrashOomInfo(enable: Boolean): ICrashInitConfig

    fun setEnableUploadAnrOomInfo(enable: Boolean): ICrashInitConfig

    fun setEnableUploadCustomOomInfo(enable: Boolean): ICrashInitConfig

    /**
     * The link count here and the post-error time below take nullable values, unlike the other
     * setters.
     */
    fun setCrashErrorLinkNum(num: Int?): ICrashInitConfig

    fun setCrashPostErrorTime(time: Long?): ICrashInitConfig

    fun setPuffEnable(enable: Boolean): ICrashInitConfig

    fun setNativeDumpWithAppProcess(dumpWithAppProcess: Boolean): ICrashInitConfig

    fun setNativeSimpleDumpJudge(enable: Boolean): ICrashInitConfig

    fun setGrayDeviceFilter(enable: Boolean): ICrashInitConfig

}
