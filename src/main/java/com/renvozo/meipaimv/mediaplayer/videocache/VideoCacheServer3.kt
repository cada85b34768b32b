/*
 * Gets local proxy URLs from a shared IProxyServer, one URL per supported resolution. The
 * directory init makes sure the folder exists and fetches the server from VideoCacheManager.
 * getPlayUrl builds a Request from the dispatch data or from the original URL and attaches the
 * statistics recorder. It then asks the proxy for a URL at each resolution the request reports.
 * This class owns a VideoCache3Statistics and frees it in release. onSuspend and onResume pass the
 * statistics through an SSDataStore, freeing the current object when a different one is restored.
 */
package com.renvozo.meipaimv.mediaplayer.videocache

import android.content.Context
import com.danikula.videocache.CacheListener
import com.renvozo.chaos.dispatcher.DispatchCallBack
import com.renvozo.chaos.player.VideoDataSource
import com.renvozo.lib.videocache3.main.IProxyServer
import com.renvozo.lib.videocache3.main.Request
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.meipaimv.mediaplayer.controller.ProxyResourceBuilder
import com.renvozo.meipaimv.mediaplayer.controller.SSDataStore
import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource
import java.io.File

/**
 * @param context 上下文
 */
class VideoCacheServer3(private val context: Context) : VideoCacheServer {

    /**
     * Replaced by onResume when a different VideoCache3Statistics is restored.
     */
    private var statistics: VideoCache3Statistics = VideoCache3Statistics()

    /**
     * Null until the directory init runs, and readable from outside but set only here.
     */
    var proxyServer: IProxyServer? = null
        private set

    override fun init(context: Context, sourceBuilder: ProxyResourceBuilder) {

    }

    override fun init(cacheDirectory: File, cacheSizeLimit: Long) {
        // mkdir creates only the last path segment, so the parent directories must already exist.
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdir()
        }
        proxyServer = VideoCacheManager.getProxyServer(context, cacheDirectory, cacheSizeLimit)
    }

    override fun getPlayUrl(
        context: Context,
        data: VideoDataSource,
        playerUrlDataSource: PlayerUrlDataSource?
    ): Map<VideoResolution, String>? {
        // Declared as a var so the lambdas below can assign it.
        var requestBuilder: Request.RequestBuilder? = null
        proxyServer?.let { proxyServer ->
            data.dispatchUrl?.let { url ->
                if (url.startsWith("{")) {
                    requestBuilder = Request.fromVideoData(url)
                }
            }
            // When the parsed data carries a sourceUrl, the caller's playerUrlDataSource gets it
            // as its cacheKey.
            requestBuilder?.videoData?.run {
                val cacheKey = sourceUrl
                if (cacheKey != null) {
                    playerUrlDataSource?.cacheKey = cacheKey
                }
            }
            // Falls back to the original URL only when no builder came from the dispatch data.
            requestBuilder
                ?: Request.fromSourceUrl(data.originalUrl).also { requestBuilder = it }

            requestBuilder?.run {
                //添加网率统计
                registerStatistics(statistics.statisticRecorder)
                //获取清晰度
                val resolutionSet = getAllSupportVideoSizeList()
                // Entries are added only when newCall invokes its callback, and the map is
                // returned as soon as the loop ends.
                val map = mutableMapOf<VideoResolution, String>()
                for (resolution in resolutionSet) {
                    //优先使用这个清晰度创建本地代理 url
                    val request = clone()
                        .preferredVideoSize(resolution)
                        .build()
                    //获取这个清晰度对应的本地代理 url
                    proxyServer.newCall(request) {
                        map.put(resolution, it)
                    }
                }
                return map
            }
        }
        // Reached when the directory init has not run and proxyServer is still null.
        return null
    }

    override fun deleteCache(context: Context, sourceUrl: String): Boolean {
        return proxyServer?.deleteCache(sourceUrl) ?: false
    }

    override fun getCacheFile(context: Context, sourceUrl: String): File? {
        return proxyServer?.getCache(sourceUrl)
    }

    /**
     * Does nothing, and the same holds for the other listener and dispatch methods below.
     */
    override fun registerCacheListener(listener: CacheListener?) {

    }

    override fun unRegisterCacheListener(listener: CacheListener?) {

    }

    override fun setDispatchCallback(callback: DispatchCallBack?) {
    }

    override fun unregisterListeners() {
    }

    override fun release() {
        // Frees the statistics but keeps the same object and proxyServer, because proxy servers
        // are stopped only by VideoCacheManager.shutdown.
        statistics.release()
    }

    override fun getStatistics(): OnVideoStatistics {
        return statistics
    }

    override fun onSuspend(store: SSDataStore) {
        // Stores the live statistics reference so onResume can reuse it.
        store.videoStatistics = statistics
    }

    override fun onResume(store: SSDataStore) {
        val videoStatistics = store.videoStatistics
        if (videoStatistics is VideoCache3Statistics) {
            // Frees the current object only when a different instance is restored, because freeing
            // the restored instance would break the statistics still in use.
            if (statistics != videoStatistics) {
                //release old
                statistics.release()
            }
            statistics = videoStatistics
        }
    }
}
