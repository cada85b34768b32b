/*
 * Recovers from HTTP 403 responses by asking the server for a fresh play URL and remembering how
 * the URL changed. refresh403Url records the forbidden event, checks the refreshed URL and stores
 * a mapping from the old to the new result of ProxyUrlUtils.removeUrlHost. getRefreshedUrl applies
 * that mapping to later URLs so they use the refreshed form.
 */
package com.renvozo.lib.videocache3.dispatch

import android.content.pm.PackageManager
import com.renvozo.lib.videocache3.config.VideoCacheOptions
import com.renvozo.lib.videocache3.http.VideoCacheApi
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.util.ProxyUrlUtils
import org.json.JSONException
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

object Http403RefreshController {

    /**
     * Keyed by the removeUrlHost result of the forbidden URL; a later refresh with the same key
     * overwrites the earlier value.
     */
    private val httpForbiddenMap = ConcurrentHashMap<String, String>()

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class, IOException::class, JSONException::class)
    fun refresh403Url(fileNameGenerator: FileNameGenerator, playUrl: String): String? {
        if (!VideoCacheOptions.is403RefreshEnable()) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("refresh403Url is diable")
            }
            return null
        }

        // Counted before the network call, so the statistic records the 403 even when the refresh
        // fails.
        statisticHttpForbidden(fileNameGenerator.getFileName(playUrl))

        val refreshUrl = VideoCacheApi.refreshPlayUrl(playUrl)
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("refresh403Url url = $playUrl, result $refreshUrl")
        }
        if (refreshUrl == null) {
            return null
        }

        // 刷新后和刷新前的文件名需要是一样的
        if (ProxyUrlUtils.getFileName(playUrl) != ProxyUrlUtils.getFileName(refreshUrl)) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("refresh403Url fileName changed")
            }
            return null
        }

        val oldHost = ProxyUrlUtils.removeUrlHost(playUrl)
        val newHost = ProxyUrlUtils.removeUrlHost(refreshUrl)
        httpForbiddenMap[oldHost] = newHost
        // String.replace substitutes every occurrence of oldHost in playUrl, not only the first.
        return playUrl.replace(oldHost, newHost)
    }

    @JvmStatic
    fun getRefreshedUrl(playUrl: String): String{
        val oldHost = ProxyUrlUtils.removeUrlHost(playUrl)
        val newHost = httpForbiddenMap[oldHost]
        // Without a stored mapping the URL is returned unchanged.
        if (newHost != null){
            return playUrl.replace(oldHost, newHost)
        }
        return playUrl
    }

    private fun statisticHttpForbidden(fileName: String) {
        val proxyStatistic = StatisticManager.getProxyStatistic(fileName)
        proxyStatistic?.onHttpForbidden()
    }
}
