/*
 * Serves reads from a file cached in slices, each slice covering a byte range up to its limit with
 * data downloaded up to its end. query binds a read task to the slice holding the position,
 * splitting a slice when the position lies past its downloaded end. It then asks
 * checkStartDownload whether a new FileRequest is needed and returns either a readable byte count
 * or a status code. The download callbacks write bytes through the stream operation and advance
 * slice ends. They also clear finished or failed requests from slices. query, detach and the
 * completion and error callbacks synchronize on this instance.
 */
package com.renvozo.lib.videocache3.slice

import android.content.pm.PackageManager

import com.renvozo.lib.videocache3.bridge.DispatchBridge
import com.renvozo.lib.videocache3.cache.FileSliceCachePool
import com.renvozo.lib.videocache3.cache.FileSlicePiece
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.config.Constants
import com.renvozo.lib.videocache3.download.FileRequest
import com.renvozo.lib.videocache3.download.FileSliceReadTask
import com.renvozo.lib.videocache3.listener.OnFileDownloadTask
import com.renvozo.lib.videocache3.listener.OnFileStreamOperation
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.VideoSocketClient

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.max
import kotlin.math.min

import org.json.JSONException

class FileSliceImpl(
        private val fileSliceCachePool: FileSliceCachePool,
        private val fileDownloadTask: OnFileDownloadTask,
        private val fileStreamOperation: OnFileStreamOperation,
        private val chain: Chain
) : OnFileSlice {

    /**
     * Slice each read task is bound to; a slice's attachTaskCount counts the tasks bound to it.
     */
    private val sliceReadTaskMap = ConcurrentHashMap<FileSliceReadTask, FileSlicePiece>()
    /**
     * @return size bigger than 0 if find an available buffer which has downloaded, -1 if eof, -2 if try again later, -3 if download error
     */
    @Synchronized
    override fun query(fileSliceReadTask: FileSliceReadTask, position: Long, bufferSize: Int, fileSize: Long): Int {
        // The end-of-file test uses the task's own fileSize, not the fileSize parameter.
        if (position >= fileSliceReadTask.fileSize) {
            return OnFileSlice.EOF
        }
        var sliceCach = sliceReadTaskMap[fileSliceReadTask]
        // The task is rebound when it has no slice, its slice was discarded, or the position has
        // reached the slice's limit.
        if (sliceCach == null || sliceCach.isDiscard() || position >= sliceCach.limit) {
            // Releases the previously bound slice before binding another one.
            if (sliceCach != null) detachSliceReadTask(fileSliceReadTask)
            // No slice in the pool covering the position is reported as end of file.
            sliceCach = findSlicePiece(position) ?: return OnFileSlice.EOF
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("dispatch one slice : ${sliceCach.start} ${sliceCach.end} ${sliceCach.limit}")
            }
            sliceCach.attachTaskCount++
            sliceReadTaskMap.put(fileSliceReadTask, sliceCach)
        }
        // A task's rangeEnd is capped at fileSize; -1 means the read is open-ended.
        val downloadStatus = checkStartDownload(fileSliceReadTask, sliceCach, position, if (fileSliceReadTask.rangeEnd != -1L) min(fileSize, fileSliceReadTask.rangeEnd) else -1)
        // Example: end 10000, position 4000, bufferSize 8192 gives min(6000, 8192) = 6000. When
        // nothing is cached at the position, the result is DOWNLOAD_ERROR if checkStartDownload
        // reported an error, else TRY_AGAIN_LATER.
        return if (sliceCach.end - position > 0) min(sliceCach.end - position, bufferSize.toLong()).toInt() else if (!downloadStatus) OnFileSlice.DOWNLOAD_ERROR else OnFileSlice.TRY_AGAIN_LATER
    }

    /**
     * Takes the first slice whose start ≤ position < limit. Example split: a slice with start 0,
     * end 1000 and limit 5000 read at 3000 has its limit, and its request's limit, cut to 3000. A
     * new slice with start 3000, end 3000 and limit 5000 is then inserted after it. A position
     * exactly at the end reuses the slice, so its download continues contiguously.
     */
    private fun findSlicePiece(position: Long): FileSlicePiece? {
        var slicePieceResult: FileSlicePiece? = null
        var needInsertSlice = false
        fileSliceCachePool.forEach {
            if (slicePieceResult == null && position >= it.start && position < it.limit) {
                // a position past the downloaded part gets a slice of its own
                needInsertSlice = position > it.end
                slicePieceResult = it
            }
        }
        if (needInsertSlice) {
            val slicePiece  = slicePieceResult!!
            slicePieceResult = FileSlicePiece(position, position, slicePiece.limit)
            slicePiece.limit = position
            slicePiece.fileRequest?.limit = position
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("insert new slice $position ${slicePiece.limit}")
            }
            fileSliceCachePool.insertSlice(slicePiece, slicePieceResult!!)
        }
        return slicePieceResult
    }

    override fun onDownloadStart(rangeStart: Long, rangeEnd: Long, fileSize: Long) {
    }


    @Throws(IOException::class)
    override fun onDownloadPositionUpdate(fileRequest: FileRequest, writePosition: Long, buffer: ByteArray, length: Int): Boolean {
        // The bytes go to the file first, and the slice range is advanced only when that write
        // succeeds; zero length or a failed write returns false.
        if (length > 0) {
            if (fileStreamOperation.onResultToWrite(writePosition, buffer, length)) {
                return fileSliceCachePool.updateSlice(fileRequest, writePosition, writePosition + length)
            }
        }
        return false
    }

    /**
     * @return return true if try again later or find available cache buffer, otherwise return false if happen download error
     */
    private fun checkStartDownload(fileSliceReadTask: FileSliceReadTask, sliceCache: FileSlicePiece, position: Long, rangeEnd: Long = -1): Boolean {
        // A new request is considered only when the slice has none or its request was stopped.
        var isNeedDownload = false
        var downloadRequest = sliceCache.fileRequest
        if (downloadRequest == null || downloadRequest.stopped) {
            isNeedDownload = true
        }
        // A normal reader skips downloading while more than downloadBufferSize bytes are cached
        // ahead of the position. A preload writer has a margin of zero, so any cached byte ahead
        // is enough.
        if (isNeedDownload && position + (if (fileSliceReadTask.socketDataWriter is VideoSocketClient.PreloadSocketWriter) 0L else Constants.downloadBufferSize.toLong()) < max(sliceCache.end, position)) {
            // enough data is already cached ahead of the read position
            isNeedDownload = false
        }
        if (isNeedDownload) {
            // Downloading resumes from the later of the slice's end and the read position.
            val newStart = max(sliceCache.end, position)
            // download at most 1.5MB per request
            val newEnd = min(min(newStart + 1572864L, if (rangeEnd != -1L) min(rangeEnd, sliceCache.limit) else sliceCache.limit), sliceCache.limit)
            if (newEnd - newStart > 0) {
                // A task already flagged with a download error gets no new request, and the false
                // result makes query return DOWNLOAD_ERROR.
                if (fileSliceReadTask.isDownloadError()) {
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("cacheFlow downloadRequest error, start=$newStart , end=$newEnd ,position=$position")
                    }
                    return false
                } else {
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("cacheFlow add a new downloadRequest start=$newStart , end=$newEnd ,position=$position")
                    }
                    downloadRequest = FileRequest(fileSliceReadTask.videoUrl.realPlayUrl!!,
                            fileSliceReadTask.videoUrl,
                            fileSliceReadTask.sourceUrlFileName,
                            newStart,
                            newEnd,
                            newEnd,
                            fileSliceReadTask.fileSize,
                            fileSliceReadTask)
                    // The request is stored on the slice before submission, so later queries see a
                    // live request and do not start a duplicate.
                    sliceCache.fileRequest = downloadRequest
                    fileDownloadTask.submitDownloadTask(downloadRequest)
                }
            }
        }
        // True also covers a live request already running and an empty range with nothing left to
        // fetch.
        return true
    }

    @Synchronized
    override fun detachSliceReadTask(fileSliceReadTask: FileSliceReadTask) {
        fileSliceCachePool.flush()
        val slice = sliceReadTaskMap[fileSliceReadTask]
        // An unbound task or a discarded slice releases nothing.
        if (slice?.isDiscard() != false) {
            return
        } else {
            if (slice.attachTaskCount > 0) {
                slice.attachTaskCount--;
                VideoCacheLog.d("detachSliceReadTask attachCount ${slice.attachTaskCount} ${slice.isFrequently()}")
                // When the last reader leaves a slice that is not frequent, its request is dropped
                // and cleared, so the next query starts a fresh one.
                if (slice.attachTaskCount == 0 && !slice.isFrequently()) {
                    slice.fileRequest?.apply {
                        fileDownloadTask.removeDownloadTask(this)
                    }
                    slice.fileRequest = null
                }
            }
            sliceReadTaskMap.remove(fileSliceReadTask)
        }
    }

    @Synchronized
    override fun onDownloadException(fileRequest: FileRequest, e: Exception, canRetry: Boolean) {
        // The reader is told first, with canRetry, and the request is then cleared from its
        // slices, so a later query may create a new request.
        fileRequest.fileSliceReadTask.notifyDownloadError(canRetry, e)
        removeFileRequest(fileRequest)
        fileDownloadTask.removeDownloadTask(fileRequest)
    }

    @Synchronized
    override fun onDownloadComplete(fileRequest: FileRequest) {
        // Completion clears the request from every slice holding it, letting checkStartDownload
        // decide on further downloads.
        removeFileRequest(fileRequest)
        fileDownloadTask.removeDownloadTask(fileRequest)
    }

    /**
     * 返回是否refresh成功
     */
    @Throws(PackageManager.NameNotFoundException::class, IOException::class, JSONException::class)
    override fun onDownloadHttpErrorIntercept(httpCode: Int, fileRequest: FileRequest): Boolean {
        VideoCacheLog.w("handleHttpError:$httpCode")
        when (httpCode) {
            // Only a 403 is handled, and only when the chain's first bridge is a DispatchBridge:
            // the refreshed URL replaces the request's URL and true is returned. A missing bridge
            // or a null URL returns false.
            403 -> {
                (chain.getBridge(0)?.takeIf { it is DispatchBridge } as? DispatchBridge)?.let { bridge ->
                    fileRequest.videoUrl.refreshUrl(bridge)?.apply {
                        VideoCacheLog.i("refresh new url is:$this")
                        fileRequest.url = this
                        return true
                    }
                }
            }
            else -> return false
        }
        return false
    }

    /**
     * Matches by equality and clears every slice that holds the request, not just the first.
     */
    private fun removeFileRequest(fileRequest: FileRequest) {
        fileSliceCachePool.forEach {
            if (it.fileRequest == fileRequest) {
                it.fileRequest = null
            }
        }
    }

}
