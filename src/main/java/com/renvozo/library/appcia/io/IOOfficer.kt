/*
 * Starts IO monitoring only when the control state enables it. It resolves each threshold, clears
 * IOCollector's cached files in the background, and configures IOCollector. It then starts a
 * recorder that logs a sample every 10 seconds and a frame monitor that samples on severe drops.
 * It also registers an ANR callback that samples, exports process and thread metrics, and reports
 * them as a tracked event. Both monitors are kept in fields, and nothing here stops them.
 */
package com.renvozo.library.appcia.io

import android.content.Context
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.service.ICrashService
import com.renvozo.library.appcia.base.service.IIOService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.datafinder.MTDataFinder

/**
 * IO 层综合管理类（Officer）
 *
 * 负责统筹 IO 卡顿监控的协作流程：
 * - 通过 [IOStatsRecorder] 周期性采集 IO 统计数据（上下文切换、频率等）；
 * - 通过 [IOFrameMonitor] 监听 UI 严重丢帧并采样；
 * - ANR 时导出进程及线程 IO 指标并上报。
 */
class IOOfficer(ioInitConfig: IOInitConfig) : BaseReport<IOInitConfig>(ioInitConfig), IIOService {

    companion object {
        private const val TAG = "IOMonitor"
    }

    override val name: String
        get() = "IO"

    /**
     * These stay null when the IO switch is off.
     */
    private var frameMonitor: IOFrameMonitor? = null
    private var ioStatsRecorder: IOStatsRecorder? = null

    override fun onInit(context: Context, controlState: MTControlState) {
        // When ioSW returns false, none of the monitors start and no ANR callback is registered.
        if (controlState.ioSW(config.ioSw)) {
            // The config value is passed as the default, and a null result falls back to the
            // companion constant.
            val switchThreshold = controlState.ioSwitchThreshold(config.ioSwitchThreshold)
                ?: IOInitConfig.INIT_SWITCH_THRESHOLD
            val threadsInterval = controlState.ioThreadsInterval(config.ioThreadsInterval)
                ?: IOInitConfig.INIT_THREADS_INTERVAL
            val sutimeEnable = controlState.ioSutimeEnable(config.ioSutimeEnable)
                ?: IOInitConfig.INIT_SUTIME_ENABLE
            // The clear runs asynchronously and is not awaited before configure and the monitors
            // start below.
            safeCallAppCIABackgroundThread {
                //每次初始化时清除原有缓存
                try {
                    IOCollector.clear(context)
                } catch (e: Exception) {
                    AppCIALog.e1(TAG, "clear files failed", e)
                }
            }
            //设置阈值
            IOCollector.configure(
                switchThreshold,
                threadsInterval,
                sutimeEnable
            )
            //周期性记录 IO 状态
            ioStatsRecorder = IOStatsRecorder(context, 10) { voluntarySwitches, rate, highLoad ->
                AppCIALog.d1(
                    TAG,
                    "voluntaryCtxtSwitches=$voluntarySwitches, rate/s=${"%.1f".format(rate)}, highLoad=$highLoad"
                )
            }.apply { start() }
            //严重丢帧时采样上下文状态
            frameMonitor = IOFrameMonitor {
                // The frame monitor invokes this on the main thread, either from a frame callback
                // or from the handler, so sampling is moved to a background thread.
                safeCallAppCIABackgroundThread {
                    // Passes true, as the ANR path does, while the periodic recorder passes false.
                    val sample = IOCollector.sampleNow(context, true)
                    AppCIALog.d1(
                        TAG,
                        "severe drop sample: voluntaryCtxtSwitches=${sample.voluntaryCtxtSwitches}, rate/s=${"%.1f".format(sample.rate)}, highLoad=${sample.highLoad}"
                    )
                }
            }.apply { start() }
            // With no crash service registered, the safe call skips the setup, and ANRs are not
            // reported.
            MtCIAServiceManager.getCrashService()?.setAnrCallback(object : ICrashService.AnrCallback {
                override fun onAnr(logId: String) {
                    safeCallAppCIABackgroundThread {
                        // Export and reporting run inside the lambda given to sampleNow, not after
                        // sampleNow returns.
                        IOCollector.sampleNow(context, true) { _ ->
                            val proMaxIo = IOCollector.exportProcessMetricsToJson(context)
                            val thrMaxIo = IOCollector.exportThreadMetricsToJson(context)
                            // The same log_id links this log line to the tracked event below.
                            AppCIALog.d1(
                                TAG,
                                "log_id=$logId, pro_io=$proMaxIo, thr_io=$thrMaxIo"
                            )
                            //监控上报
                            MTDataFinder.trackEvent(
                                2,
                                1,
                                "appcia_pro_io", 103,
                                EventParam.Param("io_type", "anr"),
                                EventParam.Param("log_id", logId),
                                EventParam.Param("pro_io", proMaxIo),
                                EventParam.Param("thr_io", thrMaxIo)
                            )
                        }
                    }
                }

            })
        }
    }

    /**
     * Always reports ready, even when the IO switch is off.
     */
    override fun isReady(): Boolean = true
}
