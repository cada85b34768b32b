/*
 * Decides at init whether CPU use is monitored and, if so, starts a CPUStatsRecorder whose
 * callback turns each sample into an analytics event. onInit checks the control-state switch
 * first. It then resolves each tuning value against the config, with companion defaults as the
 * fallback, and draws a random number against the sampling threshold. Only a sampled run sends the
 * init event, sets the flag behind isOpenCPUMonitor and creates the recorder; otherwise all three
 * stay unset.
 */
package com.renvozo.library.appcia.cpu

import android.content.Context

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.service.ICPUService
import com.renvozo.library.appcia.base.unique.UniqueId
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.cpu.CPUInitConfig.Companion.INIT_CPU_SAMP_THRESHOLD
import com.renvozo.library.appcia.cpu.CPUInitConfig.Companion.INIT_CPU_STACK_SW
import com.renvozo.library.appcia.cpu.CPUInitConfig.Companion.INIT_CPU_TOP_THREAD
import com.renvozo.library.appcia.cpu.CPUInitConfig.Companion.INIT_CPU_USED_PROCESS
import com.renvozo.library.appcia.cpu.CPUInitConfig.Companion.INIT_CPU_USED_THREAD
import com.renvozo.library.datafinder.MTDataFinder

import kotlin.random.Random

class CPUOfficer(cpuInitConfig: CPUInitConfig) : BaseReport<CPUInitConfig>(cpuInitConfig), ICPUService {

    private var cpuStatsRecorder: CPUStatsRecorder? = null

    private var isOpenCPUMonitorFlag = false

    private var isSampled: Boolean = false

    override val name: String
        get() = "CPU"

    override fun isOpenCPUMonitor() = isOpenCPUMonitorFlag

    override fun onInit(context: Context, controlState: MTControlState) {
        // A switched-off control state ends init here, leaving the flag false and no recorder
        // created.
        if (!controlState.cpuSW(config.cpuSw)) {
            return
        }
        // Each control-state getter receives the configured value and may return null, in which
        // case the companion default is used; for example, a null thread answer gives 50.
        val cpuUsedThread = controlState.cpuUsedThread(config.cpuUsedThread) ?: INIT_CPU_USED_THREAD
        val cpuUsedProcess =
            controlState.cpuUsedProcess(config.cpuUsedProcess) ?: INIT_CPU_USED_PROCESS
        val cpuTopThread = controlState.cpuTopThread(config.cpuTopThread) ?: INIT_CPU_TOP_THREAD
        val cpuStackSw = controlState.cpuStackSw(config.cpuStackSw) ?: INIT_CPU_STACK_SW
        val cpuSampThreshold =
            controlState.cpuSampThreshold(config.cpuSampThreshold) ?: INIT_CPU_SAMP_THRESHOLD
        AppCIALog.d1(
            "CPUConfig",
            "cpuUsedThread=$cpuUsedThread, " +
                    "cpuUsedProcess=$cpuUsedProcess, " +
                    "cpuTopThread=$cpuTopThread, " +
                    "cpuStackSw=$cpuStackSw, " +
                    "cpuSampThreshold=$cpuSampThreshold"
        )
        isSampled = shouldSample(cpuSampThreshold)
        if (isSampled) {
            MtTrackUtil.preInitActionToDF {
                // 发送 cpu 初始化事件
                MTDataFinder.trackEvent(2, 1, "appcia_mtcpu_init", 103)
                AppCIALog.d1(TAG, "appcia_mtcpu_init 启动事件上报")
            }
            isOpenCPUMonitorFlag = true
            cpuStatsRecorder =
                CPUStatsRecorder(
                    context,
                    cpuUsedProcess,
                    cpuUsedThread,
                    cpuTopThread,
                    cpuStackSw
                ) { cpuTotalUsed, time, cpuStackInfo, othersStackinfo ->
                    val currentActivityName = MTActivityMonitor.getCurrentActivityName()
                    // Runs for each sample the recorder delivers, reading the activity name and
                    // unique id at that moment, so each event names the screen current when the
                    // sample was reported.
                    val uniqueId = UniqueId.get()
                    AppCIALog.d1(
                        TAG,
                        "CPU采样上报" +
                                " | time=" + time +
                                " | error_unique_id=$uniqueId" +
                                " | controller=$currentActivityName" +
                                " | cpu_total_used=" + cpuTotalUsed +
                                " | cpu_stack_info=" + cpuStackInfo +
                                " | other_stack_info=" + othersStackinfo
                    )
                    // All values are sent as strings, so othersStackinfo is reported in its
                    // toString form.
                    MTDataFinder.trackEvent(2, 1, "appcia_cpuused_info", 0
                        , EventParam.Param("time", time.toString())
                        , EventParam.Param("error_unique_id", uniqueId)
                        , EventParam.Param("controller", currentActivityName)
                        , EventParam.Param("cpu_total_used", cpuTotalUsed.toString())
                        , EventParam.Param("cpu_stack_info", cpuStackInfo)
                        , EventParam.Param("other_stack_info", othersStackinfo.toString())
                    )
                }
            // Sampling starts right after construction, and nothing in this class stops it.
            cpuStatsRecorder?.start()
        }
    }

    /**
     * Treats the threshold as a percent: nextInt(100) gives 0 to 99, so 30 passes about 30% of the
     * time, 100 or more always passes, and zero or below returns false without calling Random.
     */
    private fun shouldSample(threshold: Int): Boolean {
        return if (threshold <= 0) {
            false
        } else {
            Random.nextInt(100) < threshold
        }
    }

    /**
     * Reports ready unconditionally, even when monitoring was never started.
     */
    override fun isReady() = true

    companion object {
        private const val TAG = "CPUMonitor"
    }
}
