/*
 * Keeps a small key-value JSON store in an mmap-backed file, so data written in one run can be
 * read in the next. init runs once on a background thread. It reads the previous run's JSON into
 * lastDataJson, which getStr serves, along with its start timestamp. It then writes this run's
 * start timestamp into the current JSON. putStr adds to the current JSON and schedules a
 * background write. isValidEventTime tells whether a time falls between the previous start and
 * this start.
 */
package com.renvozo.library.appcia.base.collect

import android.content.Context
import android.util.Log
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import java.io.File
import org.json.JSONObject

internal object PreStorageMgr {

    private const val PRE_STORAGE_MGR_FILE = ".mta_p_s_m_f"
    private const val LAST_SETUP_TIMESTAMP = "l_s_ts"
    const val MEMORY_DUMPER = "m_d"
    private const val DEFAULT_MMAP_SIZE = 2048
    @Volatile
    private var storeFile: File? = null

    @Volatile
    private var isWriting: Boolean = false

    private var lastStartTimestamp: Long = 0

    private var currentStartTimestamp: Long = System.currentTimeMillis()

    private var lastDataJson: JSONObject? = null

    private var currentDataJson = JSONObject()

    fun init(context: Context) {
        safeCallAppCIABackgroundThread {
            val curStoreFile: File
            synchronized(this@PreStorageMgr) {
                // The file field doubles as the run-once flag; it is set inside the lock so
                // concurrent init calls load the file only once.
                if (storeFile != null) {
                    return@safeCallAppCIABackgroundThread
                }
                curStoreFile = File(context.filesDir, PRE_STORAGE_MGR_FILE)
                storeFile = curStoreFile
            }
            val dataString =
                    FileChannelUtils.mmapGetFileString(curStoreFile, DEFAULT_MMAP_SIZE)
            var json = try {
                if (dataString.isNullOrEmpty()) JSONObject() else JSONObject(dataString)
            } catch (e: Throwable) {
                JSONObject()
            }
            lastStartTimestamp = json.optLong(LAST_SETUP_TIMESTAMP, Long.MAX_VALUE)
            lastDataJson = json
            // The write serializes everything put so far, so puts made before init are saved here
            // too.
            synchronized(currentDataJson) {
                currentDataJson
                    .put(LAST_SETUP_TIMESTAMP, currentStartTimestamp)
                FileChannelUtils.mmapSetFileString(
                    curStoreFile,
                    currentDataJson.toString()
                )
            }

            if (AppCIALog.getLogLevel() <= Log.DEBUG) {
                AppCIALog.d1(
                    "MtCIABase",
                    "p d cost=${System.currentTimeMillis() - currentStartTimestamp} : " +
                            "$json $currentStartTimestamp"
                )
            }

        }
    }

    fun isValidEventTime(time: Long): Boolean {
        // The lower bound is exclusive. For example, with a last start of 1000 and a current start
        // of 5000, times 1001 through 4999 are valid.
        val lastStartTimestamp = lastStartTimestamp + 1
        return time < currentStartTimestamp && lastStartTimestamp <= time
    }

    fun getStr(key: String): String {
        // Returns an empty string when the previous data is not loaded yet or the key is absent.
        return lastDataJson?.optString(key) ?: ""
    }

    fun putStr(key: String, data: String) {
        synchronized(currentDataJson) {
            currentDataJson.put(key, data)
            // Coalesces writes: while a write is pending, later puts only update the JSON, and the
            // pending write serializes the latest content.
            if (isWriting) {
                return
            }
            isWriting = true
        }
        safeCallAppCIABackgroundThread {
            val dataCached: String
            synchronized(currentDataJson) {
                dataCached = currentDataJson.toString()
                // The flag is cleared at serialization time, so a put that arrives during the file
                // write schedules another write.
                isWriting = false
            }
            // Before init sets the file, the data stays in memory until the next write, and init
            // performs one such write.
            storeFile?.let { f ->
                FileChannelUtils.mmapSetFileString(f, dataCached)
            }
        }
    }

}
