/*
 * Reads a thread's comm or stat file under /proc/self/task and keeps each text per tid for 300 ms
 * in concurrent maps, so rapid repeat polls from any caller skip the file read.
 */
package com.renvozo.library.appcia.proc

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** /proc/self/task/<tid>/ 下文件读取缓存 */
object ProcThreadFileCache {

    // 缓存 comm
    private val commCache = ConcurrentHashMap<String, Pair<String, Long>>()

    // 缓存 stat
    private val statCache = ConcurrentHashMap<String, Pair<String, Long>>()

    // 缓存过期时间：300ms
    private const val CACHE_DURATION_MS = 300L

    fun getThreadComm(tid: String): String? {
        val now = System.currentTimeMillis()
        // A hit counts only while under 300 ms old: stored at 1000, it is served until 1299 and
        // reread at 1300.
        commCache[tid]?.let { (content, ts) ->
            if (now - ts < CACHE_DURATION_MS) return content
        }

        val content = try {
            File("/proc/self/task/$tid/comm").readText().trim()
        } catch (e: Throwable) {
            // A failed read returns null without caching anything, so the next call tries the file
            // again.
            return null
        }

        commCache[tid] = content to now
        return content
    }

    fun getThreadStat(tid: String): String? {
        val now = System.currentTimeMillis()
        statCache[tid]?.let { (content, ts) ->
            if (now - ts < CACHE_DURATION_MS) return content
        }

        val content = try {
            // Unlike comm, the stat text is cached untrimmed.
            File("/proc/self/task/$tid/stat").readText()
        } catch (e: Throwable) {
            return null
        }

        statCache[tid] = content to now
        return content
    }
}
