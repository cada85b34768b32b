/*
 * Keeps two small LRU caches keyed by UrlUtils.getFileName of the source URL: the most recent
 * playing URLs and their HTTP connection details. Readers and writers must use the same key
 * derivation, or lookups miss.
 */
package com.renvozo.common.db

import androidx.collection.LruCache
import com.danikula.videocache.lib3.UrlUtils
import com.renvozo.chaos.http.HttpConnectDetail

object PlayingUrlCache {

    /**
     * Holds at most 3 entries, so a fourth URL evicts the least recently used one.
     */
    private val cache = LruCache<String, String>(3)
    /**
     * Holds at most 20 entries. These calls are not wrapped in synchronized(cache).
     */
    private val connectionInfoCache = LruCache<String, HttpConnectDetail>(20)

    @JvmStatic
    fun getPlayUrls(): ArrayList<String>? {
        // The size is checked before taking the lock, and an empty cache yields null rather than
        // an empty list.
        if (cache.size() > 0) {
            val urls = ArrayList<String>()
            synchronized(cache) {
                // The snapshot copies entries in access order, from least to most recently used.
                cache.snapshot().forEach { entry ->
                    urls.add(entry.value)
                }
            }
            return urls
        }
        return null
    }

    @JvmStatic
    fun put(key: String?, url: String?) {
        if (key == null || url == null) {
            return
        }
        // Only http or https URLs are stored; any other scheme is silently ignored.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            synchronized(cache) {
                cache.put(UrlUtils.getFileName(key), url)
            }
        }
    }

    @JvmStatic
    fun putHttpConnectionInfo(sourceUrl: String?, connectionDetail: HttpConnectDetail?) {
        if (sourceUrl == null || connectionDetail == null) {
            return
        }
        connectionInfoCache.put(UrlUtils.getFileName(sourceUrl), connectionDetail)
    }

    @JvmStatic
    fun getHttpConnectionInfo(sourceUrl: String?): HttpConnectDetail? {
        if (sourceUrl == null) {
            return null
        }
        return connectionInfoCache.get(UrlUtils.getFileName(sourceUrl))
    }

    @JvmStatic
    operator fun get(key: String?): String? {
        // A null key returns null without touching the cache.
        return key?.let {
            synchronized(cache) {
                cache.get(UrlUtils.getFileName(key))
            }
        }
    }

}
