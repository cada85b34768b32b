/*
 * Collects proxy-server settings through the nested fluent Builder and turns them into a settings
 * object when build() runs. The outer init block copies each field from the Builder and chooses
 * the cache evictor. No limits set gives a no-op evictor; any limit set gives an LRU evictor, with
 * -1 passed for the limit left unset. The Builder is kept as a field, so the cache directory is
 * resolved on each request and falls back to a default path from FileConstant when none was given.
 */
package com.renvozo.lib.videocache3.config

import android.content.Context
import com.renvozo.lib.videocache3.cache.evictor.CacheEvictor
import com.renvozo.lib.videocache3.cache.evictor.LRUCacheEvictor
import com.renvozo.lib.videocache3.cache.evictor.NoOpCacheEvictor
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.util.DefaultFileNameGenerator
import com.renvozo.lib.videocache3.util.FileConstant
import java.io.File
import java.util.concurrent.ExecutorService

/**
 * 代理服务器的设置
 */
class ProxyServerBuilder private constructor(builder: Builder) {

    val context: Context
    val fileNameGenerator: FileNameGenerator
    /**
     * Starts from the stored backlog count, 8 unless preferences hold another value. It can be
     * reassigned only inside this class.
     */
    var allowMaxClients: Int       //允许最大的客户端连接数
        private set
    /**
     * Chosen once in init from the Builder's size and count limits.
     */
    internal var cacheEvictor: CacheEvictor
    val preloadThreadPool: ExecutorService?
    val allowLocalCache: Boolean
    val builder: Builder
    /**
     * Delegates to the kept Builder, so the result is the explicit directory or the default path
     * computed at call time.
     */
    fun getVideoCacheDirectory(): File {
        return builder.getVideoCacheDirectory()
    }

    class Builder(val context: Context) {
        private var cachePath: File? = null
        internal var maxCacheSize: Long? = null
        internal var maxCacheCount: Int? = null

        /**
         * Read from SharedPreferences when the Builder is created, so a later
         * allowMaxClients(count) call overrides it.
         */
        internal var allowMaxClients =
            Constants.getBacklogs(context)       //允许最大的客户端连接数
        internal var fileNameGenerator: FileNameGenerator = DefaultFileNameGenerator()
        /**
         * Stays null unless preloadThreadPool() is called.
         */
        internal var preloadThreadPool: ExecutorService? = null
        internal var allowLocalCache = true // 是否允许本地缓存

        fun getVideoCacheDirectory(): File {
            // The default is not stored. Each call without an explicit directory asks FileConstant
            // again.
            return cachePath ?: FileConstant.getDefaultCachePath(context)
        }

        fun cacheDirectory(dir: File): Builder {
            this.cachePath = dir
            return this
        }

        fun maxCacheSize(size: Long): Builder {
            this.maxCacheSize = size
            return this
        }

        fun maxCacheCount(count: Int): Builder {
            this.maxCacheCount = count

            return this
        }

        /**
         * 设置能同时连接代理服务器的最大数量
         */
        fun allowMaxClients(count: Int): Builder {
            this.allowMaxClients = count
            return this
        }

        fun fileNameGenerator(fileNameGenerator: FileNameGenerator): Builder {
            this.fileNameGenerator = fileNameGenerator
            return this
        }

        /**
         * 设置预加载线程池
         */
        fun preloadThreadPool(threadPool: ExecutorService): Builder {
            this.preloadThreadPool = threadPool
            return this
        }

        /**
         * 是否允许使用本地缓存，默认允许
         */
        fun allowLocalCache(allowLocalCache: Boolean): Builder {
            this.allowLocalCache = allowLocalCache
            return this
        }

        fun build(): ProxyServerBuilder {
            return ProxyServerBuilder(this)
        }
    }

    init {
        context = builder.context
        allowMaxClients = builder.allowMaxClients
        fileNameGenerator = builder.fileNameGenerator
        preloadThreadPool = builder.preloadThreadPool
        allowLocalCache = builder.allowLocalCache
        // Example: calling only maxCacheSize(100L) gives LRUCacheEvictor(100, -1). Calling neither
        // limit method gives NoOpCacheEvictor.
        cacheEvictor =  if (builder.maxCacheSize == null && builder.maxCacheCount == null){
            NoOpCacheEvictor()
        } else
            LRUCacheEvictor(builder.maxCacheSize ?: -1L, builder.maxCacheCount?:-1)

        // Keeps the Builder so getVideoCacheDirectory can resolve the path through it.
        this.builder = builder
    }
}
