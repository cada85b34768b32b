/*
 * Serves a video request through the local proxy without slicing: each resource lives in one
 * directory per generated file name. The data is replayed from disk when a recorded length is
 * fully present, and otherwise fetched over HTTP with a Range header. process schedules the work
 * on a background thread. There, responseLocalCache runs first, and processDownload resumes from
 * whatever position the socket writer has reached. Each downloaded chunk goes to fileStorage and
 * then to the player socket through writeDataToPlayer, which advances the writer's position only
 * after both writes succeed. After a download, writeVideoCacheInfo records the length and MIME
 * type, and removes the directory unless a body was streamed to a positive end offset without a
 * write failure.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context
import android.text.TextUtils
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.bean.VideoUrl
import com.renvozo.lib.videocache3.bridge.DispatchBridge
import com.renvozo.lib.videocache3.cache.FileSlicePiece
import com.renvozo.lib.videocache3.cache.FileStorage
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.monitor.VideoCacheMonitor
import com.renvozo.lib.videocache3.statistic.ProxyStateRecorder
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import com.renvozo.lib.videocache3.util.ChainUtils
import com.renvozo.lib.videocache3.util.FileUtils
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import com.renvozo.lib.videocache3.util.IOUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import okhttp3.Request
import okhttp3.Response

/// 非切片缓存
class NoFragCacheHandleChain(context: Context, lifecycle: OnChainLifecycle, fileNameGenerator: FileNameGenerator, private val fileStorage: FileStorage, private var cacheDir: String) : Chain(context, lifecycle, fileNameGenerator) {

    override fun getTag() = "WithoutCacheChain"
    /**
     * Only scheduling happens on the caller's thread. The cache lookup and the download run in a
     * GlobalThreadUtils task, while onChainComplete and the next chain's process are called at
     * once without waiting for it. The callback hears the outcome from the background thread:
     * onComplete after the writer is closed, or onRetry when neither source delivered the data.
     */
    override fun process(params: ChainParams, socketDataWriter: SocketDataWriter, callback: OnFlowCallback) {
        // 执行前置处理
        super.process(params, socketDataWriter, callback)

        // 生命周期分发
        lifecycle.onChainStart(this)
        // An interrupted chain still reports completion to both the lifecycle and the callback,
        // and never reaches the next chain.
        if (isInterrupted()) {
            lifecycle.onChainComplete(this)
            callback.onComplete()
            return
        }

        // 获得业务数据
        val videoUrl = params.videoUrl
        // A null play URL throws here, before any directory or storage is touched.
        val realPlayUrl = videoUrl.realPlayUrl ?: throw NullPointerException()
        // 获得Cache File
        val realFileName = fileNameGenerator.getFileName(realPlayUrl)
        // 初始化
        initFileStorageIfNeed(realFileName)
        GlobalThreadUtils.execute {
            // 执行请求
            val flowTask = params.flowTask
            // Local replay comes first; it can leave the writer part-way through the file, and the
            // range choice below picks that up.
            var responseSuccess = responseLocalCache(socketDataWriter, params, realFileName)
            if (!responseSuccess) {
                // 开始请求
                val rangeStart = if (socketDataWriter.currentPosition() > flowTask.httpGetRequest.rangeStart) socketDataWriter.currentPosition() else flowTask.httpGetRequest.rangeStart
                responseSuccess = processDownload(videoUrl, rangeStart, flowTask.httpGetRequest.rangeEnd, params, socketDataWriter, realFileName)
            }
            // processDownload also counts a run with no flagged failure as success, so a 200
            // without a body still completes here.
            if (responseSuccess) {
                socketDataWriter.close()
                callback.onComplete()
            } else {
                callback.onRetry()
            }
        }

        // 事务完成
        lifecycle.onChainComplete(this)

        // 传递给下一个节点
        next?.process(params, socketDataWriter, callback)
    }

    /**
     * Maps a generated file name to its own directory under cacheDir, creating it when missing, so
     * each URL's data and its deletion stay inside one folder.
     */
    private fun currentDir(cacheFileName: String): File {
        val file = File(cacheDir, cacheFileName)
        if (!file.exists()) {
            file.mkdirs()
            file.mkdir()
        }
        return file
    }

    /**
     * The read and write calls below take only offsets, not paths, so this call on the URL's
     * directory runs before responseLocalCache or processDownload touch the storage.
     */
    private fun initFileStorageIfNeed(cacheFileName: String) {
        fileStorage?.createFile(context, currentDir(cacheFileName), 0)
    }


    /**
     * Replays a cached copy to the player. It needs a recorded LastVideoInfoBean and a file
     * covering the single piece from 0 to the recorded length; otherwise it returns false and the
     * caller downloads.
     */
    private fun responseLocalCache(socketDataWriter: SocketDataWriter, chainParams: ChainParams, realFileName: String): Boolean {
        val lastVideoInfo: LastVideoInfoBean? = chainParams.videoInfoCache.getInfoCache(context, realFileName)
        if (lastVideoInfo != null) {
            val exsits = fileStorage.isFileExists(listOf(FileSlicePiece(0, lastVideoInfo.length.toLong(), -1)), currentDir(realFileName), lastVideoInfo.length.toLong())
            if (!exsits) {
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("nocache responseLocalCache file is no exist")
                }
                return false
            }

            // The header may already have gone out on an earlier pass, so it is written at most
            // once per writer.
            if (!socketDataWriter.isHeaderReplied()) {
                ChainUtils.writeResponseHeader(socketDataWriter, chainParams.flowTask, lastVideoInfo)
            }
            // Reading starts at the writer's position rather than 0, so bytes already delivered
            // are not sent again.
            var readPos = socketDataWriter.currentPosition().toLong()
            val videoCach = ByteArray(8192)
            while (true) {
                val readLen = fileStorage.read(readPos, videoCach, videoCach.size)
                // A read of zero or less ends the replay, whether the file is exhausted or shorter
                // than recorded.
                if (readLen <= 0) {
                    break
                }
                // Null storage keeps replayed bytes from being written back into the file they
                // came from.
                val writeSuccess = writeDataToPlayer(socketDataWriter, videoCach, readPos, readLen, null)
                if (!writeSuccess) {
                    // A failed socket write returns true, so the caller closes and completes
                    // instead of starting a download.
                    return true
                }
                readPos += readLen
            }
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("nocache response local cache $readPos ${lastVideoInfo.length}")
            }
            // Only a replay that reached the recorded length counts. With length 10000 and readPos
            // 8192, it returns false and the download resumes at 8192.
            return readPos >= lastVideoInfo.length.toLong()
        }
        return false
    }

    /**
     * Streams the requested range from the network to disk and player, retrying after redirects
     * and 403s. A failure is reported to the DispatchBridge at index 0 when one is present.
     */
    private fun processDownload(videoUrl: VideoUrl, rangeBegin: Long, rangeEnd: Long, chainParams: ChainParams, socketDataWriter: SocketDataWriter, realFileName: String): Boolean {

        val startTime = System.currentTimeMillis()

        var playUrl = videoUrl.realPlayUrl ?: throw NullPointerException()
        val flowTask = chainParams.flowTask
        VideoCacheLog.d("nocache request slice download start $rangeBegin $rangeEnd $playUrl")
        var httpResponse: Response? = null
        var currentPos = 0L
        var httpOpenSuccess = false
        var contentLength = 0
        var downloadFailed = false
        var writeFailed = false
        var etType: String? = null
        // This many retries may follow the first try. With 5, a URL that keeps asking to retry
        // gets six requests, and the last one is flagged as failed before the loop ends.
        var maxRetryCount = 5
        var retryCount = 0
        retryLoop@ do {
            var needRetry = false
            try {
                val builder = Request.Builder().url(playUrl).get()
                // Every attempt asks for the same original range, even after the URL changes.
                builder.addHeader("Range", buildRequestRange(rangeBegin, rangeEnd))
                val httpGet = builder.build()
                httpResponse = FileDownloadHttpClient.newCall(httpGet).execute()
                if (httpResponse != null) {
                    val statusCode = httpResponse.code
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("nocache request response $statusCode")
                    }
                    statisticResponse(playUrl, flowTask.sourceUrlFileName, httpGet, httpResponse, rangeBegin, rangeEnd, startTime)
                    when (statusCode) {
                        HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                            // 判断是Mimetype是否符合预期
                            etType = httpResponse.header("Content-Type")
                            // A missing Content-Type, or one that is neither audio nor video, ends
                            // the loop at once, because break@retryLoop skips the retry checks.
                            if (!isMimeSupport(etType)) {
                                downloadFailed = true
                                break@retryLoop
                            }
                            // Only the first good response sends headers to the player; later
                            // attempts find them already replied.
                            writeResponseToPlayer(socketDataWriter, httpResponse, chainParams)
                            val responseIn = httpResponse!!.body?.byteStream()
                            if (responseIn != null) {
                                // currentPos holds absolute offsets in the resource, so storage
                                // and socket writes land at the requested position rather than at
                                // 0.
                                currentPos = rangeBegin
                                val videoCache = ByteArray(8192)
                                var readLen: Int
                                while (true) {
                                    val readStart = System.currentTimeMillis()
                                    readLen = responseIn.read(videoCache, 0, videoCache.size)
                                    // Only end of stream (-1) stops reading; a zero-length read is
                                    // passed on as a zero-byte write.
                                    if (readLen < 0) {
                                        break;
                                    }
                                    // Time spent blocked in read, reported as network time for
                                    // this chunk.
                                    val network = System.currentTimeMillis() - readStart
                                    val writeSuccess = writeDataToPlayer(socketDataWriter, videoCache, currentPos, readLen, fileStorage)
                                    if (!writeSuccess) {
                                        writeFailed = true
                                        // Streaming stops but httpOpenSuccess still becomes true,
                                        // so no retry follows; writeFailed alone makes
                                        // writeVideoCacheInfo drop the directory.
                                        break
                                    }
                                    statisticDownload(flowTask.sourceUrlFileName, currentPos, readLen, network)
                                    currentPos += readLen
                                }
                                // This is the end offset, not the number of bytes read: starting
                                // at 1000 and reading 500 bytes gives 1500.
                                contentLength = currentPos.toInt()
                                httpOpenSuccess = true
                            }
                        }
                        HttpURLConnection.HTTP_MOVED_TEMP -> {
                            // The new URL replaces playUrl for the next attempt; without a target,
                            // the attempt fails and the loop ends.
                            val httpMovedUrl = refresh302Url(playUrl, httpResponse!!)
                            if (httpMovedUrl != null) {
                                playUrl = httpMovedUrl;
                                needRetry = true;
                                // Once the limit drops to 2, the loop ends as soon as retryCount
                                // reaches 2. For example, a 302 on the first request allows two
                                // more requests.
                                if (MTVideoCache.getConfig()?.httpMovedRetryStrategy == HttpMovedRetryStrategy.REPLACE_HTTPS) {
                                    maxRetryCount = 2
                                }
                            } else {
                                downloadFailed = true
                            }
                        }
                        HttpURLConnection.HTTP_FORBIDDEN -> {
                            // A refresh is asked for only while retryCount + 1 is below the limit.
                            // With 5, a 403 on the fifth request or later fails without
                            // refreshing.
                            val refreshedUrl = if (retryCount + 1 < maxRetryCount) refresh403Url(videoUrl) else null
                            if (refreshedUrl != null) {
                                needRetry = true;
                                playUrl = refreshedUrl
                            } else {
                                downloadFailed = true
                            }
                        }
                        else -> {
                            downloadFailed = true
                        }
                    }
                }
            } catch (e: Exception) {
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.w("NoChacheHandle Exception", e)
                }
                // Any exception from the HTTP call or the statistics fails the attempt, and
                // because needRetry stays false the loop stops.
                statisticException(flowTask.sourceUrlFileName, rangeBegin, e)
                if (VideoCacheLog.logEnable) {
                    e.printStackTrace()
                }
                downloadFailed = true
            } finally {
                if (httpResponse != null) {
                    IOUtils.closeHttpResponse(httpResponse)
                }
            }
            // A streamed body ends the loop even after a write failure, and so does any path that
            // did not ask for a retry.
            if (httpOpenSuccess || !needRetry) {
                break
            }
            // Reaching the limit while still wanting a retry marks failure; the while check then
            // exits.
            if (retryCount >= maxRetryCount) {
                downloadFailed = true
            }
        } while (retryCount++ < maxRetryCount)
        // Cache info is recorded in every case. The folder is kept only when a body was read in
        // full and ended past position 0.
        writeVideoCacheInfo(chainParams, contentLength, realFileName, etType, httpOpenSuccess && contentLength > 0 && !writeFailed)
        VideoCacheLog.d("nocache request slice download complete $httpOpenSuccess $currentPos $contentLength")
        // Failure is reported only through a DispatchBridge at index 0; other bridges get no
        // notice.
        if (downloadFailed && getBridge(0) is DispatchBridge) {
            videoUrl.onPlayError(getBridge(0) as DispatchBridge, Exception("nocache download error"))
        }
        return !downloadFailed || httpOpenSuccess
    }

    /**
     * @param httpOpenSuccess 是否全部数据拉取成功
     */
    private fun writeVideoCacheInfo(chainParams: ChainParams, contentLength: Int, realFileName: String, mine: String?, httpOpenSuccess: Boolean) {
        if (fileStorage == null) {
            return
        }
        // Even when the folder is deleted, the record below is still added; responseLocalCache
        // then finds no file and falls back to downloading.
        if (!httpOpenSuccess) {
            // 删除磁盘文件
            FileUtils.deleteFolder(currentDir(realFileName))
        }
        // Video 长度缓存
        val lastVideoInfoBean = LastVideoInfoBean(chainParams.flowTask.sourceUrlFileName, contentLength, mine, realFileName)
        // 缓存
        chainParams.videoInfoCache.addInfoCache(context, realFileName, lastVideoInfoBean)
    }

    /**
     * @return true 全部写入成功，false 写入失败
     */
    private fun writeDataToPlayer(socketDataWriter: SocketDataWriter, downloadBuffer: ByteArray, writeIndex: Long, readBytes: Int, fileStorage: FileStorage?): Boolean {
        // Disk is written before the socket. If the socket write fails after the disk write, the
        // bytes stay cached but the position is unchanged, so a later request starting from
        // currentPosition sends that chunk again.
        try {
            fileStorage?.write(writeIndex, downloadBuffer, readBytes)
            socketDataWriter.write(downloadBuffer, writeIndex, readBytes)
            // 数据写完成之后再更新我们的写入位置。
            socketDataWriter.updateCurrentPosition(writeIndex + readBytes)
            return true;
        } catch (e: Exception) {
            if (VideoCacheLog.logEnable) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Asks the VideoUrl for a fresh URL through the DispatchBridge at index 0. It returns null
     * when that bridge is absent or yields nothing, which makes the 403 final.
     */
    private fun refresh403Url(videoUrl: VideoUrl): String? {
        val dispatchBridge = getBridge(0);
        if (dispatchBridge != null && dispatchBridge is DispatchBridge) {
            val url = videoUrl.refreshUrl(dispatchBridge)
            if (url != null) {
                VideoCacheLog.i("refresh new url is:$url");
                return url;
            }
        }
        return null;
    }

    /**
     * A missing config or an unlisted strategy gives null, as does FOLLOW_HTTP_DIRECT without a
     * Location header.
     */
    private fun refresh302Url(url: String, httpResponse: Response): String? {
        when (MTVideoCache.getConfig()?.httpMovedRetryStrategy) {
            HttpMovedRetryStrategy.FOLLOW_HTTP_DIRECT -> {
                val locationHeader = httpResponse.header("Location")
                if (locationHeader != null) {
                    // The Location value is resolved against the request URL as given.
                    return httpResponse.request.url.resolve(locationHeader)?.toString()
                }
            }
            HttpMovedRetryStrategy.REPLACE_HTTPS -> {
                return url.replace("http://", "https://")
            }
            else -> {
                return null
            }
        }
        return null
    }

    /**
     * Builds the player's header from the first good HTTP response, taking the length from it and
     * using the source file name in both name fields.
     */
    private fun writeResponseToPlayer(socketDataWriter: SocketDataWriter, httpResponse: Response, chainParams: ChainParams) {
        if (socketDataWriter.isHeaderReplied()) {
            return
        }
        val fetchContentLength = ChainUtils.fetchContentLength(httpResponse, false)
        val flowTask = chainParams.flowTask
        val contentType: String? = httpResponse.header("Content-Type")
        val lastVideoInfoBean = LastVideoInfoBean(flowTask.sourceUrlFileName, fetchContentLength, contentType, flowTask.sourceUrlFileName)
        ChainUtils.writeResponseHeader(socketDataWriter, chainParams.flowTask, lastVideoInfoBean)
    }

    /**
     * Example: begin 100 and end 500 give bytes=100-500, while an end not above begin, such as 0,
     * gives the open-ended bytes=100-.
     */
    private fun buildRequestRange(rangeBegin: Long, rangeEnd: Long): String {
        var result = "bytes=$rangeBegin-"
        if (rangeEnd > rangeBegin) {
            result += rangeEnd
        }
        return result
    }

    /**
     * Reports one response to the URL's ProxyStateRecorder, if it has one. Headers come from the
     * response, or from the request when there is no response.
     */
    private fun statisticResponse(url: String,
                                  fileName: String,
                                  request: Request,
                                  response: Response?,
                                  rangeStart: Long,
                                  rangeEnd: Long,
                                  startTime: Long) {
        val proxyStatistic: ProxyStateRecorder? = StatisticManager.getProxyStatistic(fileName)
        if (proxyStatistic != null) {
            // The label is inclusive, so start 0 and end 1024 read (0-1023).
            var range = "($rangeStart-${rangeEnd - 1})"
            val contentRange = getHeaderField("Content-Range", request, response)
            getHeaderField("Content-Type", request, response)
            val contentLength = getHeaderField("Content-Length", request, response)
            val cdn = getHeaderField("CDN", request, response)
            val state = if (response != null) response.code else 0
            proxyStatistic.onResponse(url, null, rangeStart.toInt(), cdn, state, System.currentTimeMillis() - startTime)
            proxyStatistic.putResponseResult(url, range, state, if (contentLength != null) {
                contentLength.toInt()
            } else {
                0
            }, System.currentTimeMillis() - startTime)
            if (!TextUtils.isEmpty(contentLength)) {
                proxyStatistic.setFileSize(contentLength!!.toInt())
            } else if (!TextUtils.isEmpty(contentRange) && response != null) {
                //Content-Length缺失时从Content-Range中解析媒体长度
                val rangeSize = ChainUtils.fetchContentLength(response, false)
                proxyStatistic.setFileSize(rangeSize)
            }
            // 重试请求成功
            if (state == HttpURLConnection.HTTP_OK || state == HttpURLConnection.HTTP_PARTIAL) {
                proxyStatistic.onRetrySuccess()
            }

            proxyStatistic.setHttpRequestInfo(5)

        }

    }

    /**
     * Records each streamed chunk by its absolute start offset, its length and its blocking read
     * time.
     */
    private fun statisticDownload(fileName: String, pos: Long, size: Int, time: Long) {
        val proxyStatistic = StatisticManager.getProxyStatistic(fileName)
        proxyStatistic?.onDownload(pos.toInt(), size, time)
    }

    /**
     * Socket timeouts are also counted by VideoCacheMonitor before the per-file error is recorded.
     */
    private fun statisticException(fileName: String, rangeStart: Long, e: Exception) {
        if (e is SocketTimeoutException) {// socket请求超时
            VideoCacheMonitor.onSocketTimeOut()
        }
        val proxyStatistic = StatisticManager.getProxyStatistic(fileName)
        proxyStatistic?.onError(rangeStart.toInt(), e.toString())
    }


    private fun getHeaderField(key: String, request: Request, response: Response?): String? {
        return if (response != null) response.header(key) else request.header(key)
    }

    /**
     * A case-sensitive prefix check: video/mp4 and audio/mpeg pass, while null,
     * application/octet-stream and Video/mp4 fail.
     */
    private fun isMimeSupport(mime: String?): Boolean {
        if (mime == null) {
            return false
        }
        return mime.startsWith("video") || mime.startsWith("audio")
    }
}
