/*
 * Keeps video-cache metadata in a Room database behind one process-wide object: dispatch results
 * and states, raw dispatch data, base video info, and last download URLs. Every database access
 * runs while holding a single monitor. The database is opened lazily on first use and kept until
 * closeDB. A null file name makes lookups return false, null or 0 without opening the database.
 * Base video info is also kept in a small in-memory LRU, which is updated or emptied whenever that
 * table changes, and again on close.
 */
package com.danikula.videocache.lib3.db

import android.content.Context
import androidx.collection.LruCache
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.renvozo.chaos.utils.Logg

object VideoCacheDBHelper {

    /**
     * Shared by every public method. Kotlin's synchronized is reentrant, so appendDispatchErrorLog
     * can call getDispatchErrorLog while it already holds this monitor.
     */
    private val lock = Object()
    @JvmStatic
    private fun <T> lock(block: () -> T): T {
        return synchronized(lock, block)
    }

    /**
     * Set by getDB and reset to null by closeDB, and only touched under lock, so at most one
     * instance is open at a time.
     */
    private var db: VideoCache3DB? = null
    /**
     * Holds up to 20 base info rows keyed by file name; a cached row can be served without
     * querying the table.
     */
    private val infoCache = LruCache<String, VideoInfoEntity>(20)

    @JvmStatic
    fun closeDB() {
        lock {
            db?.close()
            db = null
            infoCache.evictAll()
            Logg.d("---- Close DB ----")
        }
    }

    @JvmStatic
    private fun getDB(context: Context): VideoCache3DB {
        db?.let {
            return it
        }
        val newDb =
            Room.databaseBuilder(context.applicationContext, VideoCache3DB::class.java, "Lib3DB")
                .allowMainThreadQueries()
                .addMigrations(up1To2(), up2To3(), up3To4())
                .enableMultiInstanceInvalidation()
                .build()
        db = newDb
        return newDb
    }

    @JvmStatic
    fun hasDispatchCache(context: Context, fileName: String?): Boolean {
        if (fileName != null) {
            return lock { getDB(context).dispatchDao.countDispatchResult(fileName) > 0 }
        }
        return false
    }

    @JvmStatic
    fun getDispatchResult(context: Context, fileName: String?): DispatchResultEntity? {
        if (fileName != null) {
            return lock { getDB(context).dispatchDao.getDispatchResult(fileName) }
        }
        return null
    }

    @JvmStatic
    fun getDispatchRawResult(context: Context, fileName: String?): DispatchResultRawEntity? {
        if (fileName != null) {
            return lock { getDB(context).dispatchDao.getDispatchRawResult(fileName) }
        }
        return null
    }

    @JvmStatic
    fun deleteDispatchResult(context: Context, fileName: String?) {
        Logg.w("deleteDispatchResult -> $fileName ")
        if (fileName == null) {
            return
        }
        lock { getDB(context).dispatchDao.deleteDispatchResult(fileName) }
    }

    @JvmStatic
    fun insertDispatchResult(context: Context, entity: DispatchResultEntity) {
        lock {
            try {
                // Deleting by id before saving replaces any existing row; a Throwable from either
                // step is caught and dropped, and nothing is reported.
                getDB(context).dispatchDao.deleteDispatchResult(entity.id)
                getDB(context).dispatchDao.saveDispatchResult(entity)
            } catch (e: Throwable) {
            }
        }
    }

    @JvmStatic
    fun insertDispatchRawData(context: Context, entity: DispatchResultRawEntity) {
        lock {
            try {
                getDB(context).dispatchDao.deleteDispatchRawResult(entity.id)
                getDB(context).dispatchDao.saveDispatchRawResult(entity)
            } catch (e: Throwable) {
            }
        }
    }

    @JvmStatic
    fun deleteAllWithFileName(context: Context, fileName: String?) {
        // Each of these three deletions takes the lock separately, so another thread can run
        // between them.
        deleteBaseVideoInfo(context, fileName)
        deleteDispatchResult(context, fileName)
        fileName?.let {
            lock {
                getDB(context).urlDownloadDao.delete(fileName)
            }
        }
        Logg.d("deleteAllWithFileName $fileName")
    }

    @Deprecated("Use clear() instead.", ReplaceWith("clear(context)", "com.danikula.videocache.lib3.db.VideoCacheDBHelper.clear"))
    @JvmStatic
    fun deleteAll(context: Context) = clear(context)

    @JvmStatic
    fun deleteBaseVideoInfo(context: Context, fileName: String?) {
        fileName?.let {
            lock {
                infoCache.remove(it)
                getDB(context).videoBaseInfoDao.deleteOne(it)
                Logg.d("VideoBaseInfo delete with key:$it")
            }
        }
    }

    @JvmStatic
    fun getBaseVideoInfo(context: Context, fileName: String?): VideoInfoEntity? {
        fileName?.let {
            return lock {
                // On a cache hit the database is not read. On a miss the row is cached only if it
                // exists, so lookups for absent rows query every time.
                infoCache[it] ?: run {
                    getDB(context).videoBaseInfoDao.getOne(it)?.also { ntt ->
                        infoCache.put(it, ntt)
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    fun insertVideoBaseInfo(context: Context, entity: VideoInfoEntity) {
        lock {
            try {
                infoCache.remove(entity.id)
                // An existing row is updated field by field, so its dispatchUrlExistsBefore keeps
                // the stored value; a null headerUrl is written as an empty string.
                var existList = getDB(context).videoBaseInfoDao.getOne(entity.id)
                if (existList != null) {
                    existList.length = entity.length
                    existList.mime = entity.mime
                    existList.url = entity.url
                    existList.sourceUrl = entity.sourceUrl
                    existList.headerUrl = entity.headerUrl.orEmpty()
                    getDB(context).videoBaseInfoDao.update(existList)
                } else {
                    getDB(context).videoBaseInfoDao.insert(entity)
                }
                // Caches the stored row when one exists, else the entity passed in.
                infoCache.put(entity.id, existList ?: entity)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun getDispatchState(context: Context, fileName: String?): Int {
        // Stays 0 when fileName is null, when no state row exists, or when the query throws.
        var state: Int = 0
        lock {
            fileName?.let {
                try {
                    getDB(context).dispatchDao.getDispatchState(fileName)?.let {
                        state = it.state
                    }
                } catch (e: Exception) {
                    if (Logg.enable()) Logg.w("getDispatchState error", e)
                }
            }
        }
        return state
    }

    @JvmStatic
    fun getDispatchErrorLog(context: Context, fileName: String?): String? {
        var errorLog: String? = null
        lock {
            fileName?.let {
                try {
                    getDB(context).dispatchDao.getDispatchState(fileName)?.let {
                        errorLog = it.errorLog
                    }
                } catch (e: Exception) {
                    if (Logg.enable()) Logg.w("getDispatchErrorLog error", e)
                    // Unlike getDispatchState, a query failure returns the exception text rather
                    // than the default.
                    errorLog = e.toString()
                }
            }
        }
        return errorLog
    }

    @JvmStatic
    fun appendDispatchErrorLog(context: Context, fileName: String?, errorLog: String) {
        // Read under the same lock hold as the write. With "a" stored, appending "b" writes
        // "a;b"; with no stored log it writes ";b".
        lock {
            // If the read fails, the exception text returned by getDispatchErrorLog becomes the
            // prefix of the new log.
            val dispatchErrorLog = getDispatchErrorLog(context, fileName) ?: ""
            fileName?.let {
                getDB(context).dispatchDao.updateDispatchLog(it, "$dispatchErrorLog;$errorLog")
            }
        }
    }

    @JvmStatic
    fun setDispatchState(context: Context, fileName: String?, state: Int, errorLog: String?) {
        fileName?.let {
            lock {
                // With an existing row, a null errorLog changes only the state and keeps the
                // stored log. Without one, a new row is saved, and a null log is stored as an
                // empty string.
                if (getDB(context).dispatchDao.countDispatchState(it) > 0) {
                    if (errorLog == null) {
                        getDB(context).dispatchDao.updateDispatchState(fileName, state)
                    } else {
                        getDB(context).dispatchDao.updateDispatchState(fileName, state, errorLog)
                    }
                } else {
                    getDB(context).dispatchDao.saveDispatchState(
                        DispatchStateEntity(
                            fileName,
                            state,
                            errorLog.orEmpty()
                        )
                    )
                }
            }
        }
    }

    @JvmStatic
    fun getLastDownloadUrl(context: Context, fileName: String?): String? {
        if (fileName != null) {
            return lock {
                getDB(context).urlDownloadDao.getUrlDownload(fileName);
            }
        }
        return null
    }

    @JvmStatic
    fun setLastDownloadUrl(context: Context, entity: UrlDownloadEntity) {
        lock {
            try {
                // The delete and the add run in one lock hold, so getLastDownloadUrl sees either
                // the old row or the new one, never the gap between them.
                getDB(context).urlDownloadDao.let {
                    it.delete(entity.id)
                    it.addUrlDownloadInfo(entity)
                }
                Logg.d("setLastDownloadUrl $entity")
            } catch (e: Throwable) {
                e.printStackTrace()
                Logg.e("setLastDownloadUrl fail." + e.message)
            }
        }
    }

    @JvmStatic
    fun clear(context: Context) {
        // Empties the dispatch results, states and raw data tables, plus base info, download URLs
        // and the cache, in one lock hold; the database stays open.
        lock {
            Logg.w("clear all db start")
            getDB(context).dispatchDao.let {
                it.deleteDispatchResults()
                it.deleteDispatchStates()
                it.deleteRawDispatchData()
            }
            getDB(context).videoBaseInfoDao.deleteAll()
            getDB(context).urlDownloadDao.deleteAll()
            infoCache.evictAll()
            Logg.w("clear all db success")
        }
    }

    private class up1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // header_url is nullable and dispatch_from defaults to 0, so existing rows stay valid.
            database.execSQL("ALTER TABLE video_base_info ADD COLUMN `header_url` text")
            database.execSQL("ALTER TABLE dispatch_result ADD COLUMN `dispatch_from` INTEGER not null default 0 ")
        }
    }

    private class up2To3 : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The not-null error_log column gets an empty-string default so old state rows can be
            // kept.
            database.execSQL("ALTER TABLE VideoDispatchState ADD COLUMN `error_log` text not null default ''")
            database.execSQL("CREATE TABLE IF NOT EXISTS raw_dispatch_result(`id` text not null primary key,`bean_json` text)")
        }
    }

    private class up3To4 : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Rows from version 3 get 0 for this column.
            database.execSQL("ALTER TABLE video_base_info ADD COLUMN `dispatch_url_exists_before` INTEGER not null default 0")
        }
    }
}
