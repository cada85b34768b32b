/*
 * Per-player holder that merges player values and shared proxy values into one report map. The
 * proxy recorder and key are attached by StatisticManager.registerStatistic and given back by
 * release.
 */
package com.renvozo.lib.videocache3.statistic

class StatisticRecorder {
    val playerStateRecorder = PlayerStateRecorder()
    var proxyRecorder: ProxyStateRecorder? = null
        internal set
    internal var statisticKey: String? = null

    fun getStatisticsParams(fromSource: Int): HashMap<String, Any> {
        val baseMap = HashMap<String, Any>()
        baseMap["from_source"] = fromSource
        baseMap["time"] = System.currentTimeMillis()
        // Player values go in first, so a proxy key with the same name overwrites them.
        playerStateRecorder.putStatisticsParams(baseMap)
        proxyRecorder?.putStatisticsParams(baseMap)
        return baseMap
    }

    fun reset() {
        proxyRecorder?.resetDownloadInfo()
    }

    /**
     * Clearing the key lets this recorder register again; proxyRecorder stays attached.
     */
    fun release() {
        statisticKey?.let {
            StatisticManager.unregisterStatistic(it)
        }
        statisticKey = null
    }

    fun isDownloadError(): Boolean {
        return proxyRecorder?.isDownloadError == true
    }

    fun lastHttpResponseCode(): Int {
        // Returns 0 when no proxy recorder is attached.
        return proxyRecorder?.lastHttpResponseCode ?: 0
    }
}
