/*
 * Sets up slow-method tracing from onInit. It decides whether this user is traced, by the control
 * switch or the gid whitelist. It merges local TraceInitConfig values with controlState overrides
 * into TraceGlobalData. It then resets the AnrTrace buffer and starts block and watchdog
 * monitoring. Setup moves to a background thread while the gid is still unknown. Afterwards,
 * visibility callbacks start and stop frame monitoring, and readiness mirrors the BlockMonitor.
 */
package com.renvozo.library.appcia.trace

import android.content.Context
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.collect.WatchDogThread
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.base.utils.StorageUtils
import com.renvozo.library.appcia.trace.block.BlockMonitor
import com.renvozo.library.appcia.trace.config.TraceGlobalData
import com.renvozo.library.appcia.trace.ext.MtSlowMethodService
import com.renvozo.library.datafinder.MTDataFinder

/**
 * @description 慢函数记录，用于做耗时检测
 */
class SlowTraceOfficer(initConfig: TraceInitConfig) :
    BaseReport<TraceInitConfig>(initConfig),
    ActivityTaskDetective.ActivityStateChangeListener {

    /**
     * Started in initInternal only when tracing is enabled; visibility callbacks and isReady all
     * go through this one instance.
     */
    private val blockMonitor = BlockMonitor()

    override fun onInit(context: Context, controlState: MTControlState) {
        // gid 为空且 gid 白名单不为空时，在后台线程获取 gid 后再初始化
        val gid = BasicConfig.gid
        // The whitelist check needs a gid, so when none is known yet but a whitelist exists, setup
        // waits for getGidEx on a background thread.
        val insideControl = gid.isNullOrEmpty() && !controlState.isGidWhiteListEmpty()
        if (!insideControl) {
            initInternal(gid, context, controlState)
        } else {
            safeCallAppCIABackgroundThread {
                initInternal(BasicConfig.getGidEx(), context, controlState)
            }
        }
    }

    private fun initInternal(gid: String?, context: Context, controlState: MTControlState) {
        try {
            // Registered before the switch check, so the service exists even when tracing ends up
            // disabled.
            MtCIAServiceManager.registerService(
                "SLOW_METHOD_SERVICE",
                MtSlowMethodService()
            )
            //动态命中控制或者gid白名单的用户需要采集anr方法的耗时
            val slowMethodSW = controlState.slowMethodSW(config.traceSwitch)
            val inGidWhiteList = controlState.isInGidWhiteList(gid)
            // Either condition suffices, e.g. switch off but gid whitelisted still enables
            // tracing.
            val enableTrace = slowMethodSW || inGidWhiteList
            if (enableTrace) {
                val anrTraceSampleRate = controlState.slowMethodSampleRate(
                    config.traceReportSampleRate
                )
                val anrTraceThreadNames = controlState.slowMethodThreadWhiteList(
                    config.threadNamesList
                )
                val anrTraceThreshold = controlState.slowMethodThreshold(config.traceAnrTime)
                val anrTraceThresholdMax = controlState.slowMethodMaxThreshold(TraceGlobalData.traceAnrTimeMax)
                // A null upload flag falls back to true and a null sampling flag to false before
                // controlState may override them.
                val anrTraceAllThreadInfo = controlState.slowMethodUploadAllThread(
                    config.isUploadAllThreadInfo ?: true
                )
                val anrTraceSwitchThreadSampling = controlState.slowMethodThreadSamplingSW(
                    config.threadSampleSwitch ?: false
                )
                val threadStackSw = controlState.slowMethodThreadStackSW(config.slowMethodThreadStackSW)
                // These fixed values are only fallbacks that controlState may replace.
                val cpuTimeSwitchSW = controlState.slowMethodCpuTimeSW(false)
                val mainLooperSw = controlState.slowMethodLooperSW(true)
                val looperOtherInfoSw = controlState.slowMethodLooperOtherInfoSW(false)
                // Arguments are positional, so their order must match setTraceConfig; whitelist
                // membership is passed again alongside the combined switch.
                TraceGlobalData.setTraceConfig(
                    config.traceReportDataMaxNum,
                    anrTraceSampleRate,
                    anrTraceThreshold,
                    config.supposeStackSampleRate,
                    config.traceReleaseAnrTime,
                    anrTraceThresholdMax,
                    true,
                    config.extendThreadId,
                    config.traceBufferSize,
                    config.traceRecordMethodMinTime,
                    anrTraceThreadNames,
                    anrTraceAllThreadInfo,
                    null,
                    anrTraceSwitchThreadSampling,
                    threadStackSw,
                    cpuTimeSwitchSW,
                    controlState.isInGidWhiteList(gid),
                    mainLooperSw,
                    looperOtherInfoSw
                )
            } else {
                // Returning here skips the buffer reset, both monitors and the init event.
                AnrTrace.stopAnrTrace()
                return
            }
        } catch (e: Throwable) {
            // The error is only logged and control falls through, so monitoring still starts even
            // if configuration failed partway.
            AppCIALog.e("AnrTrace", e, "can't add trace")
        }
        AnrTrace.resetBuffer()
        blockMonitor.start(context)
        WatchDogThread.startWatch()
        trackInitEvent(context)
    }

    private fun trackInitEvent(context: Context) {
        // Only the main process reports the init event, passed as a lambda to preInitActionToDF.
        if (AppUtil.isMainProcess(context)) {
            MtTrackUtil.preInitActionToDF {
                MTDataFinder.trackEvent(
                    2,
                    1, "appcia_slow_init", 103,
                    *arrayOf(
                        EventParam.Param("sto_type", StorageUtils.getStorageType()),
                        EventParam.Param("process_state", MTActivityMonitor.appStartState.toString())
                    )
                )
            }
        }
    }

    /**
     * Fixed report name for this module.
     */
    override val name: String
        get() = "ANR"

    /**
     * Frame monitoring runs only while the app is visible.
     */
    override fun onAppVisible() {
        blockMonitor.startMonitorFrame()
    }

    override fun onAppInvisible() {
        blockMonitor.stopMonitorFrame()
    }

    /**
     * Readiness is the BlockMonitor's.
     */
    override fun isReady(): Boolean {
        return blockMonitor.isReady()
    }
}
