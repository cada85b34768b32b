/*
 * Serves play URLs through an HttpProxyCacheServer and a ChaosPlayerProcessor. The builder init
 * supplies the HTTP proxy, and getPlayUrl asks the processor for one proxied URL. That URL is
 * returned as a single-entry map under VIDEO_720. The processor and a VideoCache2Statistics
 * wrapping it are created together in the initializer and replaced together in release. onSuspend
 * and onResume hand the statistics object through an SSDataStore. Cache listeners are added to the
 * processor but removed from the HTTP proxy server.
 */
package com.renvozo.meipaimv.mediaplayer.videocache

import android.content.Context
import com.danikula.videocache.CacheListener
import com.danikula.videocache.HttpProxyCacheServer
import com.renvozo.chaos.dispatcher.DispatchCallBack
import com.renvozo.chaos.player.ChaosPlayerProcessor
import com.renvozo.chaos.player.VideoDataSource
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.meipaimv.mediaplayer.controller.ProxyResourceBuilder
import com.renvozo.meipaimv.mediaplayer.controller.SSDataStore
import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource
import java.io.File

/**
 * 视频缓存服务,VideoCache2.0
 */
class VideoCacheServer2 : VideoCacheServer {
    /**
     * Stays null until the builder init runs, and until then the cache methods return null or
     * false or do nothing.
     */
    private var httpProxyCacheServer: HttpProxyCacheServer? = null
    private var chaosPlayerProcessor: ChaosPlayerProcessor?

    private lateinit var statistics: VideoCache2Statistics

    /**
     * The processor is built first because the statistics object wraps it.
     */
    init {
        val processor = ChaosPlayerProcessor()
        chaosPlayerProcessor = processor
        statistics = VideoCache2Statistics(processor)
    }

    /**
     * Left empty because this implementation takes its cache server from the builder init instead.
     */
    override fun init(cacheDirectory: File, cacheSizeLimit: Long) {

    }

    override fun init(context: Context, sourceBuilder: ProxyResourceBuilder) {
        httpProxyCacheServer = sourceBuilder.getCacheServer(context)
    }


    @Suppress("deprecation")
    override fun getPlayUrl(
        context: Context,
        data: VideoDataSource,
        playerUrlDataSource: PlayerUrlDataSource?
    ): Map<VideoResolution, String>? {
        // On any exception the call is retried once with only the original URL and a null second
        // argument. An exception from that retry reaches the caller.
        val url = try {
            chaosPlayerProcessor?.getPlayUrl(context, httpProxyCacheServer, data)
        } catch (ex: Exception) {
            ex.printStackTrace()
            //备用方案1
            chaosPlayerProcessor?.getPlayUrl(
                context, httpProxyCacheServer,
                VideoDataSource(data.originalUrl, null)
            )
        }

        // Whatever its real quality, a non-null URL is reported only under VIDEO_720, and a null
        // URL yields null rather than an empty map.
        return if (url == null) null else hashMapOf(VideoResolution.VIDEO_720 to url)
    }

    /**
     * 删除缓存
     */
    override fun deleteCache(context: Context, sourceUrl: String): Boolean {
        // Returns false when the builder init has not run.
        return httpProxyCacheServer?.deleteFileCache(context, sourceUrl) ?: false
    }

    override fun getCacheFile(context: Context, sourceUrl: String): File? {
        return httpProxyCacheServer?.getCacheFile(sourceUrl)
    }

    /**
     * A null listener is ignored, and a non-null one is passed to the processor.
     */
    override fun registerCacheListener(listener: CacheListener?) {
        if (listener != null) {
            chaosPlayerProcessor?.registerCacheListener(listener)
        }
    }

    override fun setDispatchCallback(callback: DispatchCallBack?) {
        chaosPlayerProcessor?.setDispatchCallBack(callback)
    }

    override fun unRegisterCacheListener(listener: CacheListener?) {
        if (listener != null) {
            httpProxyCacheServer?.unregisterCacheListener(listener)
        }
    }

    /**
     * Removes the processor itself from the HTTP proxy's cache listeners and clears its dispatch
     * callback.
     */
    override fun unregisterListeners() {
        chaosPlayerProcessor?.setDispatchCallBack(null)
        chaosPlayerProcessor?.let { processor ->
            httpProxyCacheServer?.unregisterCacheListener(processor)
        }
    }

    /**
     * 重新创建处理器和统计信息
     */
    override fun release() {
        // The old processor and statistics are dropped and new ones take their place, so later
        // calls and getStatistics use the new pair.
        val processor = ChaosPlayerProcessor()
        statistics = VideoCache2Statistics(processor)
        chaosPlayerProcessor = processor
    }

    /**
     * get video statistics info
     */
    override fun getStatistics(): OnVideoStatistics? {
        return statistics
    }

    override fun onSuspend(store: SSDataStore) {
        // Stores the current statistics reference for a later onResume to pick up.
        chaosPlayerProcessor?.let {
            store.videoStatistics = statistics
        }
    }

    override fun onResume(store: SSDataStore) {
        val videoStatistics = store.videoStatistics
        // Only a VideoCache2Statistics is taken, and any other stored type leaves the current
        // statistics unchanged.
        if (videoStatistics is VideoCache2Statistics) {
            statistics = videoStatistics
        }
    }
}
