/*
 * Keeps a bounded in-memory list of timestamped log lines while enabled, and turns a snapshot of
 * it into one gzip-compressed Base64 string. Entries are added under a lock on the list, and the
 * oldest are dropped once the row limit is passed. zipLog copies the list under the same lock and
 * compresses the copy outside it, so logging is not held up during compression.
 */
package com.renvozo.lib.videocache3.monitor

import android.util.Base64
import android.util.Log

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.zip.GZIPOutputStream

/**
 * A collect collecting log,save,encode and output to string logs
 */
object LogCollector {


    var isEnable = false
    /**
     * Starts at 0, so until configMaxNumOfRow sets a larger value, each new entry is trimmed away
     * right after it is added.
     */
    private var maxNumOfRow = 0
    private val logCacheList = LinkedList<LogEntity>()

    @JvmStatic
    fun configMaxNumOfRow(rows: Int) {
        maxNumOfRow = rows
    }

    @JvmStatic
    fun log(tag: String, msg: String, throwable: Throwable? = null) {
        // Checked before taking the lock, so disabled logging costs no synchronization.
        if (!isEnable) return
        synchronized(logCacheList) {
            logCacheList.add(LogEntity(System.currentTimeMillis(), tag, msg, throwable))
            trimToMaxCollectCount()
        }
    }

    @JvmStatic
    fun zipLog(): String {
        // Any exception while compressing gives an empty string instead of a partial result.
        return try {
            val startTime = System.currentTimeMillis()
            val logCopyList = LinkedList<LogEntity>()
            synchronized(logCacheList) {
                logCopyList.addAll(logCacheList)
            }
            val byteArrayOutputStream = ByteArrayOutputStream()
            val gZipOutputStream = GZIPOutputStream(byteArrayOutputStream)
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            logCopyList.forEach { logEntity ->
                gZipOutputStream.write(
                    ("${simpleDateFormat.format(
                        Date(logEntity.time)
                    )} " + "${logEntity.tag} : ${logEntity.msg}\n").toByteArray()
                )
                // Only the throwable's message is written, not its stack trace; a throwable with
                // no message adds no line.
                logEntity.throwable?.message?.let {
                    gZipOutputStream.write("$it\n".toByteArray())
                }
            }
            // Closing the gzip stream writes its trailer, so the byte array is read only after
            // this to get complete output.
            gZipOutputStream.close()

            // NO_WRAP keeps the Base64 text on one line.
            Base64.encodeToString(
                byteArrayOutputStream.toByteArray(),
                Base64.NO_WRAP
            ).apply {
                Log.d(
                    "VideoCacheLog",
                    "zipLog count = ${logCopyList.size} , cost = ${System.currentTimeMillis() - startTime}" +
                        ", zipLength= $length"
                )
            }
        } catch (e: Exception) {
            ""
        }
    }

    private fun bytes2hex(bytes: ByteArray): String {
        val sb = StringBuilder()
        var tmp: String? = null
        for (b in bytes) {
            tmp = Integer.toHexString(b.toInt() and 0xFF)
            if (tmp.length == 1) {
                sb.append("0$tmp")
            } else {
                sb.append(tmp)
            }
        }
        return sb.toString()
    }


    private fun trimToMaxCollectCount() {
        // Removes from the head, where the oldest entries are; with a limit of 3 and 4 entries,
        // the first one added is dropped.
        while (logCacheList.size > maxNumOfRow) {
            logCacheList.removeFirst()
        }
    }

    data class LogEntity(
        val time: Long,
        val tag: String,
        val msg: String,
        val throwable: Throwable?
    )

}
