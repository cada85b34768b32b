/*
 * Connects the memory module to the report framework. On init it uses the gid and the remote
 * control state to decide whether memory monitoring runs, merges the remote overrides into the
 * Builder, and starts MtMemoryProcessor with the built config. If monitoring is switched off and
 * the gid is not whitelisted, page tracing is disabled and this class does not initialise the
 * processor. Afterwards, activity lifecycle callbacks pair begin and end trace calls on the
 * processor, and changes in app visibility update its app state.
 */
package com.renvozo.library.appcia.memory

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.memory.core.MtMemoryProcessor

/**
 * [MtMemoryOfficer] 代表内存模块
 */
class MtMemoryOfficer(initConfig: MtMemoryInitConfig.Builder) :
    BaseReport<MtMemoryInitConfig.Builder>(initConfig), ActivityTaskDetective.ActivityStateChangeListener {

    override val name: String = "MtMemoryOfficer"

    override fun isReady(): Boolean = true

    /**
     * If no gid is cached but a gid whitelist exists, the gid is obtained from
     * BasicConfig.getGidEx() on a background thread before the decision is made. Otherwise init
     * runs on the calling thread with the cached gid.
     */
    override fun onInit(context: Context, controlState: MTControlState) {
        val originGid = BasicConfig.gid
        if (originGid.isNullOrEmpty() && !controlState.isGidWhiteListEmpty()) {
            safeCallAppCIABackgroundThread {
                initInternal(BasicConfig.getGidEx(), context, controlState)
            }
        } else {
            initInternal(originGid, context, controlState)
        }
    }

    private fun initInternal(originGid: String?, context: Context, controlState: MTControlState){
        // Each controlState call takes the Builder value as its fallback. The module starts if
        // either the switch is on or the gid is whitelisted.
        val memorySw = controlState.memorySw(config.enableMemoryMonitor)
        // A null gid falls back to the cached BasicConfig.gid, which may still be empty.
        val isInGidWhiteList = controlState.isInGidWhiteList(originGid ?: BasicConfig.gid)
        if (!memorySw && !isInGidWhiteList) {
            MtMemoryProcessor.setEnableTracePage(false)
            return
        }
        val memorySwLocal = controlState.lowDeviceSw(config.memoryLowDeviceSw)
        // The cycle is narrowed from Long to Int for the control state and widened back to Long
        // for the Builder.
        val pollingCycle = controlState.memoryPollingCycle(config.pollingCycle.toInt())
        val memorySampleRate = controlState.memorySampleRate(config.memorySampleRate)
        val memoryPeakEnableMonitor = controlState.memoryPeakSw(config.enableMemoryPeakMonitor)
        val memoryPeakTimeInterval = controlState.memoryPeakTimeInterval(config.memoryPeakTimeIntervalInMS)
        val memoryPeakCacheNum = controlState.memoryPeakCacheNum(config.memoryPeakCacheNum)
        val memoryPeakThreshold = controlState.memoryPeakThreshold(config.memoryPeakThresholdInMB)
        // The merged values are written back into the shared Builder, so the config later passed
        // to the processor carries them. The loop and peak init delays keep their Builder values.
        config
            .setPollingCycle(pollingCycle.toLong())
            .setMemorySampleRate(memorySampleRate)
            .setContext(context.applicationContext)
            .setIsInGidWhiteList(isInGidWhiteList)
            .setEnableMemoryPeakMonitor(memoryPeakEnableMonitor)
            .setMemoryPeakTimeIntervalInMS(memoryPeakTimeInterval)
            .setMemoryPeakCacheNum(memoryPeakCacheNum)
            .setMemoryPeakThresholdWithoutGraphicsInMB(memoryPeakThreshold)
            .setMemoryLowDeviceSw(memorySwLocal)
            .build()
        MtMemoryProcessor.init(config.build())
    }

    override fun onAppVisible() {
        // The processor receives false when the app becomes visible and true when it becomes
        // invisible.
        MtMemoryProcessor.updateAppState(false)
    }

    override fun onAppInvisible() {
        MtMemoryProcessor.updateAppState(true)
    }

    /**
     * Loop tracing starts when an activity is created and ends when it is paused.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        MtMemoryProcessor.activityLoopBeginTrace(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // Peak tracing starts when an activity is started and ends when it is stopped.
        MtMemoryProcessor.activityPeakBeginTrace(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        MtMemoryProcessor.activityLoopEndTrace(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        MtMemoryProcessor.activityPeakEndTrace(activity)
    }

    /**
     * Destroy, resume and save-state events make no processor call.
     */
    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun lastUploadFinish() {

    }

    /**
     * Requests activity lifecycle callbacks, which the trace hooks above depend on.
     */
    override fun isNeedActivityLifecycleCallback(): Boolean = true
}
