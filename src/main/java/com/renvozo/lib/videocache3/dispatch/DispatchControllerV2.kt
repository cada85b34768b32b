/*
 * Chooses which URL to play for a video. Companion helpers pick a resolution map from a
 * VideoDataBean, preferring H.265 over H.264. An instance counts playback errors per host and
 * moves the source URL onto a CDN host that has no recorded errors. onError adds to the counts,
 * getBestPlayUrl reads them and reset clears them; all three are synchronized on the instance.
 */
package com.renvozo.lib.videocache3.dispatch

import android.net.Uri
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.lib.videocache3.qingcdn.QingCdnTransformException
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.util.ProxyUrlUtils

/**
 * 调度管理
 */
class DispatchControllerV2(private val fileNameGenerator: FileNameGenerator) {

    companion object {
        private const val TAG = "DispatchControllerV2"

        /**
         * Looks up the statistic record by file name and records nothing if there is none; CDN
         * transform failures go to their own error record, and both kinds use code 0 and the
         * exception text.
         */
        private fun statisticException(fileName: String, e: Throwable) {
            //统计
            StatisticManager.getProxyStatistic(fileName)?.let { record ->
                if (e is QingCdnTransformException) {
                    record.onCDNErrorRecord(0, e.toString())
                } else {
                    record.onError(0, e.toString())
                }
            }
        }

        /**
         * 找到最适合的清晰度地址
         */
        @JvmStatic
        fun findBestVideoMap(videoDataBean: VideoDataBean?, preferVideoResolution: VideoResolution): Map<String, String>? {
            if (videoDataBean == null) {
                return null
            }
            // Order: the H.265 map holding the preferred size, then the H.264 map holding it, then
            // any H.265 map, then any H.264 map. For example, for a resolution of size 720 with
            // h265 = {"480": a} and h264 = {"720": b}, h264 is returned; without h264, the h265
            // map is still returned.
            return videoDataBean.h265?.takeIf {
                it.containsKey(preferVideoResolution.size.toString())
            } ?: videoDataBean.h264?.takeIf {
                it.containsKey(preferVideoResolution.size.toString())
            } ?: videoDataBean.h265 ?: videoDataBean.h264
        }

        @JvmStatic
        fun findSpecificVideoMap(videoDataBean: VideoDataBean?, videoResolution: VideoResolution): Map<String, String>? {
            if (videoDataBean == null) {
                return null
            }
            // Same order as findBestVideoMap but with no fallbacks, so null means neither codec
            // lists this resolution.
            return videoDataBean.h265?.takeIf {
                it.containsKey(videoResolution.size.toString())
            } ?: videoDataBean.h264?.takeIf {
                it.containsKey(videoResolution.size.toString())
            }
        }

        /**
         * 找到最适合的清晰度地址
         */
        @JvmStatic
        fun findBestPlayUrl(sourceUrl: String, videoDataBean: VideoDataBean?, preferredVideoSize: VideoResolution): String {
            if (videoDataBean == null) {
                return sourceUrl
            }
            val map = findBestVideoMap(videoDataBean, preferredVideoSize) ?: let {
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("video file map not found.")
                }
                return sourceUrl
            }
            // Falls back to the map's first entry in iteration order, and to sourceUrl only when
            // the map is empty.
            val preferredUrl = map[preferredVideoSize.size.toString()] ?: findValidVideo(map)
            if (preferredUrl != null) {
                return preferredUrl
            }
            return sourceUrl
        }

        @JvmStatic
        fun findSpecificPlayUrl(sourceUrl: String, videoDataBean: VideoDataBean?, videoResolution: VideoResolution): String? {
            if (videoDataBean == null) {
                // Only the 720 resolution falls back to the source URL; every other resolution
                // gives null.
                return if (videoResolution == VideoResolution.VIDEO_720) sourceUrl else null
            }
            val map = findSpecificVideoMap(videoDataBean, videoResolution)
            if (map != null) {
                return map[videoResolution.size.toString()]
            }
            return if (videoResolution == VideoResolution.VIDEO_720) sourceUrl else null
        }

        /**
         * 找到一个可以使用的清晰度链接
         */
        private fun findValidVideo(map: Map<String, String>): String? {
            // Returns on the first pass through the loop, so it gives the first value, or null for
            // an empty map.
            for ((_, value) in map) {
                return value
            }
            return null
        }
    }

    //初始化服务调度错误个数，防止所有CDN都挂了之后都无法播放了的情况
    private val hostErrorCountMap: LinkedHashMap<String, Int> by lazy {
        // Maps each host name to its failure count and is read and written only inside the
        // synchronized methods.
        LinkedHashMap<String, Int>()
    }


    /**
     * 流加载报错，可能是SDK本身的问题，也可能是地址的问题
     */
    @Synchronized
    fun onError(sourceUrl: String, playUrl: String, e: Exception) {
        statisticException(fileNameGenerator.getFileName(sourceUrl), e)

        //判断是否更换域名
        val uri = Uri.parse(playUrl)
        // A play URL with no host leaves the counts unchanged, though the statistic above is still
        // recorded.
        uri.host?.let { host ->
            val count = (hostErrorCountMap[host] ?: 0) + 1
            hostErrorCountMap[host] = count
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d(TAG, "cacheFlow onError $host $count")
            }
        }
    }

    @Synchronized
    fun getBestPlayUrl(sourceUrl: String, realPlayFileName: String): String? {
        // A source URL with no host throws NullPointerException instead of returning null.
        val host = Uri.parse(sourceUrl).host ?: throw NullPointerException()

        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d(TAG, "find best fileName $realPlayFileName")
        }

        //找到域名的主域名
        var bestCDNUrl: String? = null
        DispatchOnlineConfig.getCDNHostList(host)?.let { hostList ->
            var bestCDNErrorCount = 1
            for (cdnHost in hostList) {
                val errorCount = hostErrorCountMap[cdnHost] ?: 0
                if (errorCount < bestCDNErrorCount) {
                    bestCDNErrorCount = errorCount
                    bestCDNUrl = cdnHost
                }
            }
        }
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d(TAG, "cacheFlow find best cdn $bestCDNUrl")
        }
        if (bestCDNUrl == null) {
            //主域名地址也不可用，剩余地址都不可用，视为不可播放
            val count = hostErrorCountMap[host] ?: 0
            if (count > 0) {
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d(TAG, "cacheFlow not url to play, stop.")
                }
                return null
            }
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d(TAG, "cacheFlow host error full, use source url $sourceUrl")
            }
            return sourceUrl.replaceFileName(realPlayFileName)
        }

        //使用主域名地址
        var url = sourceUrl.replaceFileName(realPlayFileName)
        // String.replace swaps every occurrence of the host text in the URL, not only the
        // authority part.
        url = url.replace(host, bestCDNUrl ?: throw NullPointerException())

        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d(TAG, "find best cdn url $url")
        }
        //toto 放在这里会不会导致一直拿不到本地缓存？
        val refreshedUrl = Http403RefreshController.getRefreshedUrl(url)
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d(TAG, "cacheFlow find best play url $refreshedUrl")
        }
        return refreshedUrl
    }

    @Synchronized
    fun reset() {
        hostErrorCountMap.clear()
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d(TAG, "cacheFlow hostErrorCountMap reset")
        }
    }

    private fun String.replaceFileName(newFileName: String): String {
        // Replaces every occurrence of the text that ProxyUrlUtils.removeUrlHost gives for this
        // URL with the new file name.
        return replace(ProxyUrlUtils.removeUrlHost(this), newFileName)
    }
}
