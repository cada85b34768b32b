/*
 * Limits how many times collected logs may be handed out after a collection request, on top of
 * LogCollector's enable flag.
 */
package com.renvozo.lib.videocache3.monitor

import com.renvozo.lib.videocache3.main.VideoCacheLog

object LogCollectController {
    const val CLOSE = -2 //不收集任何错误日志
    const val ALWAYS = -1 //每次播放都回收集错误日志
    @JvmStatic
    var collectTimes: Int = CLOSE
        set(value) {
            field = value
            // Setting ALWAYS starts collection right away with a fixed reason.
            if (value == ALWAYS) {
                requestCollect("ALWAYS OPEN")
            }
        } //收集次数
    private var currentCollectTimes = 0
    var collectReason :String? = null

    @JvmStatic
    fun requestCollect(reason: String = "") {
        if (collectTimes == CLOSE) return
        LogCollector.isEnable = true
        currentCollectTimes = 0
        collectReason = reason
        VideoCacheLog.d("start collect: $reason")
    }

    @JvmStatic
    fun clearCollect(){
        // Only a positive count can be stopped this way; ALWAYS and CLOSE keep their state.
        if (collectTimes == ALWAYS||collectTimes == CLOSE) return
        LogCollector.isEnable = false
    }

    @JvmStatic
    fun isCollecting(): Boolean {
        //没有开启
        if (!LogCollector.isEnable) return false
        // currentCollectTimes counts getLog calls since the last request, so with collectTimes 2
        // the first two calls pass and the third does not.
        return collectTimes == ALWAYS ||currentCollectTimes <= collectTimes
    }

    @JvmStatic
    fun getLog(): String? {
        // The counter goes up before the check, so with collectTimes 0 the first call already
        // returns null and turns collection off.
        currentCollectTimes++
        return when {
            isCollecting() && LogCollector.isEnable -> LogCollector.zipLog()
            else -> {
                LogCollector.isEnable = false
                null
            }
        }
    }

}
