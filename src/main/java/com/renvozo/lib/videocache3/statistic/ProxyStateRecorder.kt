/*
 * Adds proxy-side diagnostics to the download parameters that its base class reports: a CDN
 * timeout state, a file error, a short lifecycle trail, collected logs and an optional preload
 * outcome. Both the recording method and the reporting method lock the lifecycle buffer, so
 * appends and reads of it never interleave.
 */
package com.renvozo.lib.videocache3.statistic

import android.text.TextUtils
import com.renvozo.lib.videocache3.monitor.LogCollectController

class ProxyStateRecorder : ProxyDownloadParams() {
    var qingCDNTimeOut = 0
    var fileException = ""
    var preLoadStatistic: PreLoadStatistic? = null
    var isDownloadError = false

    private val proxyLifeCycle = StringBuilder()

    override fun putStatisticsParams(baseMap: HashMap<String, Any>?) {
        super.putStatisticsParams(baseMap)
        // A zero timeout means nothing was recorded and is left out of the map, and an empty file
        // error is skipped in the same way.
        if (qingCDNTimeOut != 0) {
            baseMap?.set("pcdn_state", qingCDNTimeOut)
        }
        if (!TextUtils.isEmpty(fileException)) {
            baseMap?.set("file_err", fileException)
        }
        // Only the last 100 characters of the lifecycle record are reported
        synchronized(proxyLifeCycle){
            // For example, with 130 characters recorded, substring(30) keeps characters 30 to 129.
            baseMap?.set("proxy_lifecycle", if(proxyLifeCycle.length > 100){
                 proxyLifeCycle.substring(proxyLifeCycle.length - 100)
            }else{
                proxyLifeCycle.toString()
            })
        }
        // The log reason is put in only when a log exists, never on its own.
        val log = LogCollectController.getLog()
        if (log != null) {
            LogCollectController.collectReason?.let { baseMap?.set("log_reason", it) }
            baseMap?.set("video_log", log)
        }

        preLoadStatistic?.let { preLoadStatistic ->
            baseMap?.set("preload_ret", preLoadStatistic.result)
            preLoadStatistic.mediaTime?.let { baseMap?.set("duration", it) }
            // The preload exception goes to onClientMessage rather than into the map.
            preLoadStatistic.exception?.let { onClientMessage(it) }
        }
    }

    /**
     * Appends a state code. It is prefixed by the activity on START and followed by a comma on
     * COMPLETE, so a start, doing and complete cycle for "open" adds "open123,".
     */
    fun recordProxyLifeCycle(activity:String,proxyLifeState:Int) {
        synchronized(proxyLifeCycle){
            if(proxyLifeState == PROXY_LIFECYCLE_START){
                proxyLifeCycle.append(activity)
            }
            proxyLifeCycle.append(proxyLifeState.toString())
            if(proxyLifeState == PROXY_LIFECYCLE_COMPLETE){
                proxyLifeCycle.append(",")
            }
        }
    }

    fun recordFileException(fileException:String){
        this.fileException = fileException
    }

    companion object{
        const val PROXY_LIFECYCLE_START = 1
        const val PROXY_LIFECYCLE_DOING = 2
        const val PROXY_LIFECYCLE_COMPLETE = 3
    }
}
