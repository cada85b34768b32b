/*
 * Downloads one byte range of a remote file on behalf of a slice dispatcher, retrying after
 * redirects and after HTTP errors that the dispatcher asks to retry. run() first asks the optional
 * response cache for a ready response; otherwise it sends an OkHttp GET with a Range header. It
 * then streams the body through readData, which passes each chunk to the dispatcher's
 * onDownloadPositionUpdate. Every attempt is reported to the statistics helpers, the last recorded
 * exception goes to onDownloadException, and each return path of run() ends with
 * onDownloadComplete. A shared activeConnection counter, guarded by the companion's lock, is
 * raised when a download starts and lowered before run() returns.
 */
package com.renvozo.lib.videocache3.download

import android.text.TextUtils
import com.renvozo.lib.videocache3.config.Constants
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.http.HttpResponseCache
import com.renvozo.lib.videocache3.listener.ThreadStateMonitor
import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.monitor.VideoCacheMonitor
import com.renvozo.lib.videocache3.slice.OnFileSlice
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import com.renvozo.lib.videocache3.util.IOUtils
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import kotlin.math.min
import okhttp3.Call
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * Runnable that fetches the half-open range [rangeBegin, rangeEnd) of fileRequest and reports
 * progress, errors and completion to sliceDispatch, using stateMonitor and fileRequest.stopped to
 * abort.
 */
data class FileSliceDownloadTask(
    private val sliceDispatch: OnFileSlice,
    private val fileRequest: FileRequest,
    private val stateMonitor: ThreadStateMonitor,
    private val responseCache: HttpResponseCache?
) : Runnable {

    companion object {
        /**
         * Count of running slice downloads across all tasks; in this file it is changed only
         * inside synchronized(Companion) and is read only for log lines.
         */
        var activeConnection = 0
        private const val MAX_FOLLOW_DIRECT_COUNT = 5
    }

    override fun run() {
        val rangeBegin = fileRequest.rangeBegin
        val fileSize = fileRequest.total
        val rangeExpBegin = fileRequest.rangeEnd
        var url = fileRequest.url
        // A range that starts at or past the file total has nothing to fetch, so the task
        // completes without touching activeConnection.
        if (rangeBegin >= fileSize) {
            sliceDispatch.onDownloadComplete(fileRequest)
            return
        }
        synchronized(Companion) { activeConnection++ }
        // The Range end is inclusive, so rangeBegin 0 and rangeEnd 1000 give "bytes=0-999", which
        // is exactly 1000 bytes.
        val downloadRequestProperty = "bytes=$rangeBegin-${rangeExpBegin - 1}"
        var totalBytesRead = 0L
        var exception: Exception? = null
        var canRetry = false
        var retry: Boolean
        var retryCount = 0
        // Mutable because the REPLACE_HTTPS branch lowers it to 2, which shortens the loop after a
        // scheme switch.
        var maxRetry = 5
        VideoCacheLog.d("file request slice download start $rangeBegin $rangeExpBegin $activeConnection ${fileRequest.url}")
        do {
            // Checked before every attempt. The decrement balances the increment above, because
            // this path returns without reaching the decrement at the end.
            if (stateMonitor.isShutdown() || fileRequest.stopped) {
                VideoCacheLog.w("DownloadTask is interrupted.")
                synchronized(Companion) { activeConnection-- }
                sliceDispatch.onDownloadComplete(fileRequest)
                return
            }
            // Reset on each pass so the loop repeats only when a branch below explicitly asks for
            // another attempt.
            retry = false
            var responseCode: Int
            var response: Response? = null
            var responseFromCache = false
            var request: Request? = null
            val startTime = System.currentTimeMillis()
            try {

                sliceDispatch.onDownloadStart(rangeBegin, rangeExpBegin, fileSize)

                //try cache first
                val result = responseCache?.tryAcquireCache(rangeBegin, rangeExpBegin)
                val connection: Call
                // A cached pair supplies both the Call and the Response, so the Request is read
                // back from the Call for statistics.
                if (result != null) {
                    connection = result.first
                    request = connection.request()
                    response = result.second
                    responseFromCache = true
                    VideoCacheLog.d("file request download from cache ${fileRequest.url}")
                } else {
                    VideoCacheLog.d("file request download from http ${fileRequest.url}")
                    request = Request.Builder()
                        .url(url)
                        .get().apply {
                            addHeader("Range", downloadRequestProperty)
                        }.build()
                    connection = FileDownloadHttpClient.newCall(request)
                    // Blocking call; network failures surface as exceptions handled by the catch
                    // below.
                    response = connection.execute()
                }
                response?.let {
                    responseCode = it.code
                    val sourceUrlFileName = fileRequest.sourceUrlFileName
                    // Statistics are recorded before the status code is handled, so redirects and
                    // errors are counted too.
                    statisticResponse(
                        url,
                        sourceUrlFileName,
                        request!!,
                        response,
                        rangeBegin,
                        rangeExpBegin,
                        fileSize,
                        startTime,
                        responseFromCache
                    )
                    when (responseCode) {
                        HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                            val inputStream = it.body?.byteStream()
                            if (inputStream != null) {
                                // readData returns an absolute end position starting from
                                // rangeBegin, not a byte count, so totalBytesRead is an offset
                                // within the file.
                                totalBytesRead = readData(inputStream, rangeBegin, connection, it, fileSize)
                            } else {
                                // A missing body is marked retryable, but retry stays false, so
                                // this task stops and leaves the decision to onDownloadException.
                                exception = Exception("error input stream")
                                canRetry = true
                            }
                        }
                        HttpURLConnection.HTTP_MOVED_TEMP -> {
                            // With maxRetry 5, redirects are followed while retryCount is 0
                            // through 3.
                            if (retryCount + 1 < maxRetry) {
                                val moveRetryStrategy =
                                    MTVideoCache.getConfig()?.httpMovedRetryStrategy
                                when (moveRetryStrategy) {
                                    HttpMovedRetryStrategy.REPLACE_HTTPS -> {
                                        // Only the scheme changes; once maxRetry is 2, the loop
                                        // condition ++retryCount <= 2 allows at most one more pass
                                        // after this one.
                                        url = url.replace("http://", "https://")
                                        retry = true
                                        maxRetry = 2
                                    }
                                    HttpMovedRetryStrategy.FOLLOW_HTTP_DIRECT -> {
                                        // The Location header is resolved against the URL of the
                                        // request that was actually sent, so a relative value such
                                        // as "/v/a.mp4" becomes an absolute URL on the same host.
                                        val location = it.header("Location")?.let { header -> it.request.url.resolve(header) }
                                        if (location != null) {
                                            retry = true
                                            url = location.toString()
                                        } else {
                                            exception = Exception("error status code = $responseCode")
                                            canRetry = false
                                        }
                                    }
                                    // When no config or strategy is set, a 302 ends the task as a
                                    // non-retryable failure.
                                    null -> {
                                        exception = Exception("error status code = $responseCode")
                                        canRetry = false
                                    }
                                }
                            } else {
                                exception = Exception("retry exceed max")
                                canRetry = false
                            }
                        }
                        else -> {//http code in (301/400/500/)
                            if (retryCount + 1 < maxRetry) {
                                // The dispatcher decides whether this status code is worth another
                                // attempt, and a retry restarts from fileRequest.url rather than
                                // from any redirected url.
                                retry = sliceDispatch.onDownloadHttpErrorIntercept(
                                    responseCode,
                                    fileRequest
                                )
                                if (retry) {
                                    url = fileRequest.url
                                } else {
                                    exception = Exception("error status code = $responseCode")
                                    canRetry = false
                                }
                            } else {
                                exception = Exception("retry exceed max")
                                canRetry = false
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions end the loop, since retry is still false, but they are passed on as
                // retryable. The response-less statistics entry reads its header fields from the
                // request.
                exception = e
                VideoCacheLog.w("FileSliceDownloadTask", e)
                statisticException(fileRequest.sourceUrlFileName, rangeBegin, e)
                request?.let {
                    statisticResponse(
                        url,
                        fileRequest.sourceUrlFileName,
                        it,
                        null,
                        rangeBegin,
                        rangeExpBegin,
                        fileSize,
                        startTime,
                        responseFromCache
                    )
                }
                canRetry = true
            } finally {
                // Runs on every attempt, including one that threw, so each response is closed
                // before the next attempt or before returning.
                response?.let {
                    IOUtils.closeHttpResponse(it)
                }
            }
        } while (retry && ++retryCount <= maxRetry)
        // Only the exception stored most recently is reported, together with the canRetry value
        // set alongside it.
        exception?.let {
            VideoCacheLog.d("download canRetry = $canRetry, exception = $it")
            sliceDispatch.onDownloadException(fileRequest, it, canRetry)
        }
        synchronized(Companion) { activeConnection-- }
        VideoCacheLog.d("file request slice download complete $rangeBegin $totalBytesRead $rangeExpBegin $activeConnection ${fileRequest.url}")
        sliceDispatch.onDownloadComplete(fileRequest)
    }

    /**
     * 读取流数据
     * @param connection request和response的关联对象
     * @param inputStream response中的流
     * @param position 开始读取的位置
     * @param response request的响应
     * @param fileSize 文件大小
     * @return 读取结束后的位置
     */
    @Throws(Exception::class)
    private fun readData(
        inputStream: InputStream,
        position: Long,
        connection: Call,
        response: Response,
        fileSize: Long
    ): Long {
        // Reads in 8 KiB chunks, and each chunk is handed to the dispatcher before the next read.
        val tmp = ByteArray(8 * 1024)
        var len: Int
        // OkHttp reports -1 when the length is unknown. The fallback to 0 covers only a missing
        // body.
        val contentLength = response.body?.contentLength() ?: 0L
        var totalRead = 0
        // Absolute file offset of the next byte, so the dispatcher can place each chunk at its
        // position in the file.
        var allBytesRead = position
        try {
            do {
                val startTime = System.currentTimeMillis()
                // The read size is capped at the bytes left before fileRequest.limit. With limit
                // 10000 and offset 9000, at most 1000 bytes are requested instead of 8192.
                len = inputStream.read(
                    tmp,
                    0,
                    min(tmp.size.toLong(), fileRequest.limit - allBytesRead).toInt()
                )
                totalRead += len
                val time = System.currentTimeMillis() - startTime
                if (len > 0) {
                    val beforeCacheTime = System.currentTimeMillis()
                    val cacheSuccess =
                        sliceDispatch.onDownloadPositionUpdate(fileRequest, allBytesRead, tmp, len)
                    val afterCacheTime = System.currentTimeMillis()
                    if (cacheSuccess) {
                        statisticDownload(
                            fileRequest.sourceUrlFileName,
                            allBytesRead,
                            len,
                            time,
                            fileSize
                        )
                    }
                    allBytesRead += len
                }
                when {
                    // The checks run in order: reaching the limit, then a stop request, then end
                    // of stream (-1). Any other case reads again.
                    allBytesRead >= fileRequest.limit -> {
                        VideoCacheLog.d("file request is touch limit $allBytesRead ${fileRequest.limit}")
                        break
                    }
                    fileRequest.stopped -> {
                        VideoCacheLog.d("file request is stopped.")
                        break
                    }
                    len == -1 -> {
                        break
                    }
                    else -> continue
                }
            } while (!fileRequest.stopped)
        } finally {
            // 如果所剩数据不大于缓冲区大小，则不主动 Cancel
            if (response.protocol === Protocol.HTTP_1_1) {
                // Example: contentLength 100000 with 40000 read leaves 60000, and the call is
                // cancelled if that exceeds Constants.readWriteBufferSize.
                val remainBytes = contentLength - totalRead
                if (remainBytes > Constants.readWriteBufferSize) {
                    VideoCacheLog.d("file request call cancel ${contentLength} ${totalRead} $remainBytes")
                    connection.cancel()
                }
            }
        }
        return allBytesRead
    }

    /**
     * Records one attempt in the per-file proxy statistics. A null response marks an attempt that
     * failed before any status was received.
     */
    private fun statisticResponse(
        url: String,
        fileName: String,
        request: Request,
        response: Response?,
        rangeBegin: Long,
        rangeEnd: Long,
        fileSize: Long,
        startTime: Long,
        responseFromCache: Boolean
    ) {
        StatisticManager.getProxyStatistic(fileName)?.let {
            // Shown in inclusive form, so range 0 to 1000 is written as "(0-999)".
            val rangeParam = "(" + rangeBegin + "-" + (rangeEnd - 1) + ")"
            val contentRange = getHeaderField("Content-Range", request, response)
            val contentType = getHeaderField("Content-Type", request, response)
            val contentLength = getHeaderField("Content-Length", request, response)
            // A failed attempt without a response is recorded with code 0.
            val code = response?.code ?: 0
            it.onResponse(
                url,
                null,
                rangeBegin.toInt(),
                getHeaderField("CDN", request, response),
                code,
                System.currentTimeMillis() - startTime
            )
            it.putResponseResult(
                url,
                rangeParam,
                code,
                contentLength?.toInt() ?: 0,
                System.currentTimeMillis() - startTime
            )
            // Content-Length is preferred. Otherwise the total after the slash in Content-Range is
            // used, which is -1 when that part is missing or not a number.
            if (!TextUtils.isEmpty(contentLength)) {
                it.setFileSize(contentLength!!.toInt())
            } else if (!TextUtils.isEmpty(contentRange)) {
                it.setFileSize(fetchContentLength(contentRange))
            }
            if (code == HttpURLConnection.HTTP_OK
                || code == HttpURLConnection.HTTP_PARTIAL
            ) {
                it.onRetrySuccess()
            }
            if (responseFromCache) {
                // Applies only to cache-served attempts and records different values depending on
                // whether a response was obtained.
                it.setHttpRequestInfo(if (response != null) 3 else 4)
            }
        }
    }

    /**
     * Records one cached chunk and, when the monitor is open, reports it if the accumulated
     * downloaded size exceeds the file size.
     */
    private fun statisticDownload(
        fileName: String,
        allBytesRead: Long,
        len: Int,
        time: Long,
        fileSize: Long
    ) {
        StatisticManager.getProxyStatistic(fileName)?.let {
            it.onDownload(allBytesRead.toInt(), len, time)
            if (VideoCacheMonitor.isOpen() && it.downloadFileSize > fileSize) {
                VideoCacheMonitor.onDownloadSizeIllegal(it.downloadFileSize, fileSize)
            }
        }
    }

    private fun statisticException(fileName: String, rangeBegin: Long, e: Exception) {
        // Timeouts are also reported to the monitor, in addition to the general error entry below.
        if (e is SocketTimeoutException) {
            VideoCacheMonitor.onSocketTimeOut()
        }
        StatisticManager.getProxyStatistic(fileName)?.let {
            it.onError(rangeBegin.toInt(), e.toString())
        }
    }

    /**
     * Reads the header from the response when there is one, and otherwise from the request that
     * was sent.
     */
    private fun getHeaderField(key: String, request: Request, response: Response?): String? {
        return if (response != null) response.header(key) else request.header(key)
    }

    /**
     * @return content length. -1 means no such field
     */
    private fun fetchContentLength(contentRange: String?): Int {
        try {
            if (!TextUtils.isEmpty(contentRange)) {
                val index = contentRange!!.indexOf('/')
                if (index > 0) {
                    return contentRange.substring(index + 1).toInt()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }
}
