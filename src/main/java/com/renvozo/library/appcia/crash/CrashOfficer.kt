/*
 * Builds the configuration for MTCrashInternal.init from a CrashInitConfig when the crash module
 * starts. onInit reads each feature switch and looper threshold from MTControlState, passing the
 * matching local config value as the argument. It then applies the master-switch rules: nothing
 * starts when both the crash switch and the custom-error switch are off, and the Java, native and
 * ANR switches are forced off when only custom errors stay on. The resolved values go through the
 * config's setter chain, and any throwable raised along the way is logged rather than propagated.
 */
package com.renvozo.library.appcia.crash

import android.content.Context
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.memory.PuffCore

class CrashOfficer(config: CrashInitConfig) : BaseReport<CrashInitConfig>(config) {
    /**
     * Returns true unconditionally, so no readiness condition is checked here before onInit.
     */
    override fun isReady(): Boolean = true

    override fun onInit(context: Context, controlState: MTControlState) {
        try {
            // The crash switch and the custom-error switch on the next line are both resolved from
            // the same local enableCrashMonitor value.
            var crashSw = controlState.crashSW(config.enableCrashMonitor)
            val customErrorSw = controlState.customErrorSw(config.enableCrashMonitor)
            // With both master switches off, no sub-switch is read and MTCrashInternal.init is
            // never called.
            if (!crashSw && !customErrorSw) {
                return
            }

            var javaSw = controlState.crashJavaSW(config.enableJavaCrash)
            var nativeSw = controlState.crashNativeSW(config.enableNativeCrash)
            var anrSw = controlState.anrSW(config.enableAnr)

            // Custom errors alone can keep the module running. With crashSw false and
            // customErrorSw true, the three sub-switches are overridden to false whatever
            // controlState returned, so only custom error reporting goes on to init.
            if (!crashSw) {
                //关闭JavaCrash NativeCrash ANr
                javaSw = false
                nativeSw = false
                anrSw = false
            }

            // apply assigns into the looperMonitorConfig object itself, so
            // config.looperMonitorConfig already holds the resolved thresholds before
            // setLooperMonitorConfig hands the same object on.
            val looperConfig = config.looperMonitorConfig.apply {
                system_msg_threshold =
                    controlState.looperSystemMsgThreshold(system_msg_threshold)
                normal_msg_in_idle_threshold =
                    controlState.looperNormalMsgInIdleThreshold(normal_msg_in_idle_threshold)
                idle_internal = controlState.looperIdleInternal(idle_internal)
                max_msg = controlState.looperMaxMsg(max_msg)
                low_device_sw = controlState.lowDeviceSw(low_device_sw)
                low_device_rate = controlState.looperLowDeviceRate(low_device_rate)
                msg_threshold = controlState.looperMsgThreshold(msg_threshold)
                stack_max_num = controlState.looperStackMaxNum(stack_max_num)
            }
            val crashJavaLeakSw = controlState.crashJavaLeakSw(config.enableJavaLeak)
            val crashDumpCropHprofSw = controlState.crashDumpCropHprofSw(config.enableDumpCropHprof)
            val crashCropHprofSw = controlState.crashCropHprofSw(config.enableCropHprof)
            val crashDumpFullHprofSw =
                controlState.crashDumpFullHprofSw(config.enableDumpFullHprof)
            val crashSubProcessUploadSw = controlState.crashSubProcessUploadSw(
                config.enableSubProcessUpload
            )
            // Unlike its neighbours, the tomb-upload switch receives a fixed true as its argument
            // instead of a config field.
            val crashUploadTombSw = controlState.crashUploadTombSw(true)
            val crashReReportStaticsSw =
                controlState.crashReReportStaticsSw(config.isEnableCrashReReportStatics)

            val crashReReportSw = controlState.crashReReportSw(config.isEnableCrashReReport)

            val crashOomInfoSw = controlState.crashOomInfoSW(config.enableUploadCrashOomInfo)
            val anrOomInfoSw = controlState.anrOomInfoSW(config.enableUploadAnrOomInfo)
            val customOomInfoSw = controlState.customErrorOomInfoSW(config.enableUploadCustomOomInfo)

            val linkInfo = controlState.crashErrorLinkNum(config.crashErrorLinkNum)
            val postErrorTime = controlState.crashPostErrorTime(config.crashPostErrorTime)

            val crashGrayDeviceFilterSw =
                controlState.crashGrayDeviceFilter(config.enableGrayDeviceFilter)

            // Values not governed by controlState are passed straight from config back into the
            // chain, such as debug, application, the rethrow flags, Wifi-only hprof upload and the
            // ANR report span. Every other setter takes a switch resolved above.
            val initConfig = config
                .setDebug(config.debug)
                .setApplication(config.application)
                .setEnableThreadJoinWhenUpload(config.enableThreadJoinWhenUpload)
                .setXCrashInitializer(config.xCrashInitializer)
                .setIsAutoDeleteTombstone(config.isAutoDeleteTombstone)
                .setEnableCrashMonitor(crashSw)
                .setEnableJavaCrash(javaSw)
                .setEnableNativeCrash(nativeSw)
                .setEnableAnr(anrSw)
                .setEnableJavaRethrow(config.enableJavaRethrow)
                .setEnableNativeRethrow(config.enableNativeRethrow)
                .setEnableAnrRethrow(config.enableAnrRethrow)
                .setEnableCustomError(customErrorSw)
                .setEnableCustomErrorUploadOfLogcat(config.enableCustomErrorUploadOfLogcat)
                .setEnableCollectSlowMethodTree(
                    controlState.slowMethodSW(config.enableCollectSlowMethodTree)
                )
                .setLooperMonitorConfig(looperConfig)
                .setLooperOtherInfoSw(controlState.looperOtherInfoSw(false))
                .setEnableJavaLeak(crashJavaLeakSw)
                .setCrashJavaForbidAfterAnr(controlState.crashJavaForbidAfterANR(GlobalParams.DEFAULT_CRASH_JAVA_FORBID_AFTER_ANR))
                .setEnableSubProcessUpload(crashSubProcessUploadSw)
                .setEnableDumpCropHprof(crashDumpCropHprofSw)
                .setEnableCropHprof(crashCropHprofSw)
                .setEnableDumpFullHprof(crashDumpFullHprofSw)
                .setPuffConfig(getPuffConfig(config.puffConfig))
                .setIsUploadHprofForceInWifi(
                    config.isUploadHprofForceInWifi,
                )
                .setEnableUploadTombInReReport(crashUploadTombSw)
                .setEnableCrashReReport(crashReReportSw)
                .setEnableCrashReReportStatics(crashReReportStaticsSw)
                .setAnrReportSpanInMS(config.anrReportSpanInMS)
                .setEnableUploadCrashOomInfo(crashOomInfoSw)
                .setEnableUploadAnrOomInfo(anrOomInfoSw)
                .setEnableUploadCustomOomInfo(customOomInfoSw)
                .setCrashErrorLinkNum(linkInfo)
                .setCrashPostErrorTime(postErrorTime)
                .setGrayDeviceFilter(crashGrayDeviceFilterSw)
            // Reached only when at least one master switch is on.
            MTCrashInternal.init(initConfig)

        } catch (e: Throwable) {
            // Catching Throwable means any failure, Errors included, is logged here and onInit
            // returns normally instead of propagating it.
            AppCIALog.e("CrashOfficer", e, e.toString())
        }
    }

    /**
     * A caller-supplied PuffCore config is returned untouched. Only when it is null is a new one
     * built, with module name "appcia" and file type "hprof".
     */
    private fun getPuffConfig(puffConfig: PuffCore.InitConfig?): PuffCore.InitConfig {
        return puffConfig ?: PuffCore.InitConfig().apply {
            moduleName = "appcia"
            fileType = "hprof"
        }
    }

    override val name: String
        get() = "crash"
}
