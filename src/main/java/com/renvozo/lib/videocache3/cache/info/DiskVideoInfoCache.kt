/*
 * Keeps video info in two layers: a process-wide LruCache shared by every instance, and one JSON
 * file per entry under diskPath/realFileName. Writes go to memory first and then to the file.
 * Reads try memory; on a miss they parse the file and copy the result back into memory. Deletes
 * clear both layers. A per-instance read-write lock guards file reads and writes, and IO or JSON
 * errors are logged rather than thrown.
 */
package com.renvozo.lib.videocache3.cache.info

import android.content.Context
import android.util.LruCache
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.util.FileUtils
import com.renvozo.lib.videocache3.util.lockRead
import com.renvozo.lib.videocache3.util.lockWrite
import org.json.JSONObject
import java.io.File
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 基于文件IO读写的视频信息缓存
 */
class DiskVideoInfoCache(private val diskPath: String) : IVideoInfoCache {
    companion object {
        const val CACHE_NAME = "video_info.tmp"
    }

    private val lock = ReentrantReadWriteLock(true)

    override fun addInfoCache(context: Context, realFileName: String, value: LastVideoInfoBean) {
        // Memory is updated before the file, so the value stays readable even if the file write
        // below fails.
        GlobalDiskInfoCache.addInfoCache(context, realFileName, value)
        try {
            val videoInfoFile = createCacheFile(realFileName)
            if (!videoInfoFile.exists()) {
                videoInfoFile.parentFile.mkdirs()
                videoInfoFile.createNewFile()
            }
            lockWrite(lock) {
                val json = JSONObject()
                json.put("sourceUrlName", value.sourceUrlName)
                json.put("length", value.length)
                json.put("mime", value.mime)
                json.put("realUrlName", value.realUrlName)
                videoInfoFile.writeText(json.toString())
            }
        } catch (e: Exception) {
            VideoCacheLog.e(e)
        }
    }

    override fun getInfoCache(context: Context, realFileName: String): LastVideoInfoBean? {
        var cacheBean = GlobalDiskInfoCache.getInfoCache(context, realFileName)
        if (cacheBean == null) {
            val videoInfoFile = createCacheFile(realFileName)
            if (videoInfoFile.exists()) {
                try {
                    lockRead(lock) {
                        val json = JSONObject(videoInfoFile.readText())
                        // getString and getInt throw on a missing field, which is caught below and
                        // leaves cacheBean null; mime uses optString so an absent mime does not
                        // fail the read.
                        cacheBean = LastVideoInfoBean(
                            json.getString("sourceUrlName"),
                            json.getInt("length"),
                            json.optString("mime"),
                            json.getString("realUrlName")
                        )
                    }
                    // Copies the result back into memory so later reads for this key skip the disk
                    // while it stays cached.
                    GlobalDiskInfoCache.addInfoCache(context, realFileName, cacheBean!!)
                } catch (e: Exception) {
                    VideoCacheLog.e(e)
                }
            }
        }
        return cacheBean
    }

    override fun deleteInfoCache(context: Context, realFileName: String) {
        GlobalDiskInfoCache.deleteInfoCache(context, realFileName)
        lockWrite(lock) {
            val videoInfoFile = createCacheFile(realFileName)
            FileUtils.deleteFolder(videoInfoFile)
        }
    }

    private fun createCacheFile(realFileName: String): File {
        // Example: diskPath /a and realFileName b give /a/b/video_info.tmp.
        return File("$diskPath${File.separator}$realFileName${File.separator}$CACHE_NAME")
    }

    object GlobalDiskInfoCache: IVideoInfoCache {
        /**
         * With default sizing, LruCache counts entries, so it keeps the 16 most recently used
         * beans; evicted ones are reread from disk by getInfoCache.
         */
        private val tempCache = LruCache<String, LastVideoInfoBean>(16)

        override fun addInfoCache(
            context: Context,
            key: String,
            value: LastVideoInfoBean
        ) {
            // Remove and put run under one lock on this object, so a concurrent get never sees the
            // key missing in between.
            synchronized(this) {
                tempCache.remove(key)
                tempCache.put(key, value)
            }
        }

        override fun getInfoCache(context: Context, key: String): LastVideoInfoBean? {
            synchronized(this) {
                return tempCache.get(key)
            }
        }

        override fun deleteInfoCache(context: Context, key: String) {
            synchronized(this) {
                tempCache.remove(key)
            }
        }
    }
}
