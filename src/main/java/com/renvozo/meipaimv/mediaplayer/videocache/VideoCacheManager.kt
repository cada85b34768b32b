/*
 * Hands out VideoCacheServer3 instances and keeps one shared IProxyServer per cache directory
 * path. getVideoCacheServer returns a new VideoCacheServer3 on each call, and that server's
 * directory init calls getProxyServer. getProxyServer builds a proxy server lazily under a
 * class-level lock and reuses it for later requests with the same path. shutdown, which holds the
 * same lock, stops every stored server and empties the map, so the next getProxyServer call builds
 * fresh servers. A private preferences file holds the cache-version selector, written by
 * setUserVideoCache3.
 */
package com.renvozo.meipaimv.mediaplayer.videocache

import android.content.Context
import com.renvozo.lib.videocache3.config.ProxyServerBuilder
import com.renvozo.lib.videocache3.main.IProxyServer
import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.meipaimv.mediaplayer.model.DispatchUrlDataSource
import java.io.File
import java.util.concurrent.ConcurrentHashMap

@Suppress("JoinDeclarationAndAssignment")
object VideoCacheManager {
    /**
     * Keyed by File.path as given, so the same directory written two ways, such as relative and
     * absolute, gets two separate servers.
     */
    private val proxyServerMap = ConcurrentHashMap<String, IProxyServer>()

    private const val SP_FILE_NAME = "videocache_selector"
    private const val SP_KEY_USE_V3 = "v3_enable"

    //默认使用VideoCache3
    private const val DEFAULT_ENABLE = true

    /**
     * 是否使用VideoCache3
     */
    @JvmStatic
    private fun isUseVideoCache3(context: Context) =
        context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
            .getBoolean(SP_KEY_USE_V3, DEFAULT_ENABLE)

    /**
     * Writes with apply(), so the value is stored in memory at once and saved to disk later in the
     * background.
     */
    @JvmStatic
    fun setUserVideoCache3(context: Context, enable: Boolean) {
        context
            .getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(SP_KEY_USE_V3, enable)
            .apply()
    }

    /**
     * 获取播放代理
     */
    @JvmStatic
    fun getVideoCacheServer(
        context: Context,
        dispatchUrlDataSource: DispatchUrlDataSource?
    ): VideoCacheServer {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("VideoCacheManager#getVideoCacheServer:dispatchUrl=${dispatchUrlDataSource?.dispatchUrl}")
        }
        // Shadows the parameter so the returned server keeps the application context rather than a
        // possibly short-lived caller context.
        val context: Context = context.applicationContext
        return VideoCacheServer3(context)
    }

    @JvmStatic
    fun shutdown() {
        // Uses the same lock as getProxyServer, so no server can be added between shutting servers
        // down and clearing the map.
        synchronized(javaClass) {
            if (proxyServerMap.isNotEmpty()) {
                proxyServerMap.entries.forEach { entry ->
                    entry.value.shutdown()
                }
            }
            proxyServerMap.clear()
        }
    }

    @JvmStatic
    fun getProxyServer(context: Context, cacheDirectory: File, cacheSizeLimit: Long): IProxyServer {
        synchronized(javaClass) {
            // Check and insert happen under the lock, so concurrent callers with one directory get
            // the same instance.
            var proxyServer = proxyServerMap[cacheDirectory.path]
            if (proxyServer == null) {
                val buildConfig = ProxyServerBuilder.Builder(context)
                    .cacheDirectory(cacheDirectory)
                    .maxCacheSize(cacheSizeLimit)
                    .build()
                proxyServer = MTVideoCache.getProxyServer(buildConfig)
                proxyServerMap[cacheDirectory.path] = proxyServer
            }
            return proxyServer
        }
    }
}
