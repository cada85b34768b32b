/*
 * Contract between read tasks, downloads and the slice cache. query returns a positive readable
 * byte count or one of the negative codes below. The on* callbacks report a download's progress,
 * start, completion and failure, and let HTTP errors be intercepted. detachSliceReadTask releases
 * a task's slice binding.
 */
package com.renvozo.lib.videocache3.slice

import android.content.pm.PackageManager

import com.renvozo.lib.videocache3.download.FileRequest
import com.renvozo.lib.videocache3.download.FileSliceReadTask

import java.io.IOException

import org.json.JSONException

interface OnFileSlice {

    /**
     * All codes are negative, so they can never be mistaken for a byte count from query.
     */
    companion object {
        // eof
        const val EOF = -1
        // try again later
        const val TRY_AGAIN_LATER = -2
        // download error
        const val DOWNLOAD_ERROR = -3
    }

    fun query(fileSliceReadTask: FileSliceReadTask, position: Long, bufferSize: Int, fileSize: Long): Int
    @Throws(IOException::class)
    fun onDownloadPositionUpdate(fileRequest: FileRequest, writePosition: Long, buffer: ByteArray, length: Int): Boolean
    fun onDownloadStart(rangeStart: Long, rangeEnd: Long, fileSize: Long)
    fun detachSliceReadTask(fileSliceReadTask: FileSliceReadTask)
    fun onDownloadException(fileRequest: FileRequest, e: Exception, canRetry: Boolean)
    fun onDownloadComplete(fileRequest: FileRequest)
    @Throws(PackageManager.NameNotFoundException::class, IOException::class, JSONException::class)
    fun onDownloadHttpErrorIntercept(httpCode: Int, fileRequest: FileRequest):Boolean
}
