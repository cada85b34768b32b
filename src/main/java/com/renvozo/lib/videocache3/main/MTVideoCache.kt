/*
 * Process-wide registry of proxy servers, keyed first by ProxyType and then by cache directory
 * path, so that each directory gets one shared server per type. The global VideoCacheConfig is
 * either set by initGlobalConfig or created lazily from a Context on the first getProxyServer
 * call. Creating and shutting down servers runs under a single ReentrantLock. The weakly held
 * current ProxyPlayer is guarded separately by the object's monitor through @Synchronized. The
 * QingCDN helpers only forward to QingCDNChain or BSYQingCDNSDK.
 */
package com.renvozo.lib.videocache3.main

import android.content.Context
import android.content.pm.PackageManager

import androidx.collection.ArrayMap

import com.baishan.qingcdnsdk.BSYQingCDNSDK
import com.renvozo.lib.videocache3.chain.QingCDNChain
import com.renvozo.lib.videocache3.config.ProxyServerBuilder
import com.renvozo.lib.videocache3.config.VideoCacheConfig
import com.renvozo.lib.videocache3.dispatch.DispatchOnlineConfig

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

object MTVideoCache {
    /**
     * The outer map is concurrent, but the inner ArrayMap is not thread-safe, so every access to
     * an inner map here happens inside lock.
     */
    private val servers = ConcurrentHashMap<ProxyType, ArrayMap<String, IProxyServer>>()
    private val lock = ReentrantLock()
    /**
     * Stays null until initGlobalConfig or the first getGlobalConfig call, so getConfig can return
     * null before then.
     */
    private var videoCacheConfig: VideoCacheConfig? = null

    /**
     * Held weakly, so an attached player can be garbage-collected without being detached;
     * currentProxyPlayer then returns null.
     */
    private var proxyPlayerReference: WeakReference<ProxyPlayer>? = null

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun initGlobalConfig(config: VideoCacheConfig) {
        videoCacheConfig = config
        DispatchOnlineConfig.init(config)
    }

    @JvmStatic
    fun getConfig(): VideoCacheConfig? = videoCacheConfig

    @JvmStatic
    fun getGlobalConfig(context: Context): VideoCacheConfig {
        // Falls back to a default config built from the context and stores it, so later calls
        // reuse the same instance.
        return videoCacheConfig ?: VideoCacheConfig(context).apply {
            videoCacheConfig = this
        }
    }

    private fun <T> lock(block: () -> T): T {
        val result: T
        try {
            lock.lock()
            result = block()
        } finally {
            // Unlocks only when this thread actually holds the lock, for example not when lock()
            // threw before acquiring it.
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
            }
        }
        return result
    }

    @JvmStatic
    fun stopQingCdnServer() {
        QingCDNChain.closeQingCdnServer()
    }

    @JvmStatic
    fun clearQingCdnCache() {
        getConfig()?.context?.let {
            QingCDNChain.clearQingCdnCache(it)
        }
    }

    @JvmStatic
    fun isQingCdnEnable(context: Context): Boolean {
        return BSYQingCDNSDK.isQingCdnEnable(context)
    }

    @JvmStatic
    fun getProxyServer(serverBuilder: ProxyServerBuilder): IProxyServer {
        return getProxyServer(serverBuilder, ProxyType.VIDEO)
    }

    @JvmStatic
    fun getProxyServer(serverBuilder: ProxyServerBuilder, type: ProxyType): IProxyServer {
        // Uses the application context so that the cached server and config do not keep an
        // Activity alive.
        val applicationContext = serverBuilder.context.applicationContext
        // Ensures a global config exists before any server is built.
        getGlobalConfig(applicationContext)
        return lock {
            var proxyInstances = servers[type]
            if (proxyInstances == null) {
                proxyInstances = ArrayMap()
                servers[type] = proxyInstances
            }
            val videoCacheDirectory = serverBuilder.getVideoCacheDirectory()
            // Servers are shared by cache directory path alone: two builders that point at the
            // same directory get the same VideoSocketServer, whatever their other settings.
            var proxyServer = proxyInstances[videoCacheDirectory.path]
            if (proxyServer == null) {
                when (type) {
                    // The new server is stored under the directory path so later calls for this
                    // type and directory reuse it.
                    ProxyType.VIDEO -> {
                        proxyServer = VideoSocketServer(applicationContext, serverBuilder)
                        proxyInstances[videoCacheDirectory.path] = proxyServer
                    }
                }
            }
            proxyServer!!
        }
    }

    @JvmStatic
    fun shutdown(type: ProxyType) {
        lock {
            val proxyInstances = servers[type]
            // Shuts down every server of this type, then drops the whole per-type map so the next
            // getProxyServer call builds fresh instances.
            proxyInstances?.forEach {
                it.value.shutdown()
            }
            servers.remove(type)
        }
    }

    @JvmStatic
    fun shutdownAll() {
        // This is an alias of the same map, not a copy, so clearing it below empties the shared
        // registry.
        val servers = servers
        lock {
            servers.forEach {
                it.value.forEach {
                    it.value.shutdown()
                }
            }
            servers.clear()
        }
    }

    @JvmStatic
    @Synchronized
    fun attachProxyPlayer(proxyPlayer: ProxyPlayer) {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("attachProxyPlayer $proxyPlayer")
        }
        // Replaces any earlier player; only one player is tracked at a time.
        this.proxyPlayerReference = WeakReference(proxyPlayer)
    }

    @JvmStatic
    @Synchronized
    fun detachProxyPlayer(proxyPlayer: ProxyPlayer) {
        val wrapReference = this.proxyPlayerReference
        // Detaches only when the given player is the one currently attached, so a late detach from
        // an older player cannot clear a newer one; a collected reference never matches.
        if (wrapReference?.get() == proxyPlayer) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("detachProxyPlayer $proxyPlayer")
            }
            this.proxyPlayerReference = null
        }
    }

    @JvmStatic
    @Synchronized
    fun currentProxyPlayer(): ProxyPlayer? {
        return this.proxyPlayerReference?.get()
    }

}
