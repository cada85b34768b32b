/*
 * Runs every database call inside one lock, against a Room database that is built on first use,
 * and keeps up to 20 video info rows in an LRU cache so that repeated lookups by file name skip
 * the database. Video info writes and deletes change the database and the cache in the same locked
 * block, so the two stay in step; dispatch results are never cached. A null file name makes the
 * per-file lookups return null and the per-file deletes do nothing.
 */
package com.renvozo.lib.videocache3.db

import android.annotation.SuppressLint
import android.content.Context
import androidx.collection.LruCache
import androidx.room.Room

object VideoCacheDBHelper {

    private var sDbMT: MTVideoCacheDB? = null

    /**
     * The capacity counts entries, since LruCache sizes each entry as one by default.
     */
    private val infoCache = LruCache<String, VideoInfoEntity>(20)

    @JvmStatic
    private inline fun <T> lock(body: () -> T): T {
        return synchronized(lock, body)
    }

    /**
     * Every caller reaches this inside lock and sDbMT is never cleared, so only one database is
     * ever built; using the application context keeps it from holding an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmStatic
    private fun getDB(context: Context): MTVideoCacheDB {
        return sDbMT ?: let {
            // Main-thread queries are allowed, so these helpers block whichever thread calls them.
            val newDB = Room.databaseBuilder(context.applicationContext, MTVideoCacheDB::class.java, "mt_video_cache")
                .allowMainThreadQueries()
                .build()
            sDbMT = newDB
            newDB
        }
    }

    private val lock = Any()

    @JvmStatic
    fun getDispatchResult(context: Context, fileName: String?): DispatchResultEntity? = fileName?.let {
        lock {
            getDB(context).getDispatchDao().getDispatchResult(it)
        }
    }

    @JvmStatic
    fun deleteDispatchResult(context: Context, fileName: String?) {
        fileName?.let {
            lock {
                getDB(context).getDispatchDao().deleteDispatchResult(it)
            }
        }
    }

    @JvmStatic
    fun insertDispatchResult(context: Context, entity: DispatchResultEntity) =
        lock {
            getDB(context).getDispatchDao().saveDispatchResult(entity)
        }

    @JvmStatic
    fun deleteAllWithFileName(context: Context, fileName: String?) {
        deleteBaseVideoInfo(context, fileName)
        deleteDispatchResult(context, fileName)
    }

    @JvmStatic
    fun deleteAll(context: Context) = lock {
        infoCache.evictAll()
        getDB(context).getVideoBaseInfoDao().deleteAll()
        getDB(context).getDispatchDao().deleteAll()
    }

    @JvmStatic
    fun deleteBaseVideoInfo(context: Context, fileName: String?) {
        fileName?.let {
            lock {
                infoCache.remove(it)
                getDB(context).getVideoBaseInfoDao().deleteOne(it)
            }
        }
    }

    @JvmStatic
    fun getBaseVideoInfo(context: Context, fileName: String?): VideoInfoEntity? = fileName?.let {
        lock {
            // Only non-null rows are cached, so a file name with no row queries the database on
            // every call.
            infoCache.get(fileName) ?: let {
                getDB(context).getVideoBaseInfoDao().getOne(fileName)?.let { result ->
                    infoCache.put(fileName, result)
                    result
                }
            }
        }
    }

    @JvmStatic
    fun insertVideoBaseInfo(context: Context, entity: VideoInfoEntity): Unit =
        lock {
            getDB(context).getVideoBaseInfoDao().insert(entity)
            infoCache.put(entity.id, entity)
        }


    @JvmStatic
    fun updateVideoBaseInfo(context: Context, entity: VideoInfoEntity): Unit =
        lock {
            getDB(context).getVideoBaseInfoDao().update(entity)
            infoCache.put(entity.id, entity)
        }

    @JvmStatic
    fun clear(context: Context) = lock {
        infoCache.evictAll()
        getDB(context).getDispatchDao().deleteAll()
        getDB(context).getVideoBaseInfoDao().deleteAll()
    }
}
