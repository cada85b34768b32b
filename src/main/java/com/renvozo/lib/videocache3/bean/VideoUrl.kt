/*
 * Tracks a video's source url, its dispatched url and the url actually played, and refreshes the
 * last two through a DispatchBridge. Both mutable urls must be set before onPlayError or
 * refreshUrl, which dereference them with !!.
 */
package com.renvozo.lib.videocache3.bean

import android.content.pm.PackageManager
import com.renvozo.lib.videocache3.bridge.DispatchBridge
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.util.ProxyUrlUtils
import org.json.JSONException
import java.io.IOException

class VideoUrl(val sourceUrl: String) {

    var dispatchedUrl: String? = null

    var realPlayUrl: String? = null

    fun onPlayError(bridge: DispatchBridge, e: Exception) {
        bridge.onError(sourceUrl, dispatchedUrl!!, e)
    }

    @Synchronized
    @Throws(PackageManager.NameNotFoundException::class, IOException::class, JSONException::class)
    fun refreshUrl(bridge: DispatchBridge): String? {
        // A null result leaves both urls unchanged and makes this method return null.
        val newUrl = bridge.refreshUrl(dispatchedUrl!!)
        if (newUrl != null) {
            val oldHost = ProxyUrlUtils.removeUrlHost(dispatchedUrl!!)
            val newHost = ProxyUrlUtils.removeUrlHost(newUrl)
            // Every occurrence of the old part is replaced, case-sensitively; realPlayUrl stays
            // unchanged if the old part is absent.
            realPlayUrl = realPlayUrl!!.replace(oldHost, newHost, false)
            dispatchedUrl = newUrl
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("refreshUrl dispatchedUrl = $dispatchedUrl realPlayUrl = $realPlayUrl")
            }
            return realPlayUrl
        }
        return null
    }
}
