/*
 * Streams a video range from the network straight to the player without touching the cache.
 * process() checks for interruption or preload, then runs processDownload on a background thread
 * and passes control to the next chain immediately. processDownload sends a ranged OkHttp GET and
 * copies a 200 or 206 body to the SocketDataWriter. It follows 302 redirects and refreshes the URL
 * through the DispatchBridge on a 403, within a bounded retry budget. Every response, chunk and
 * exception is reported to the per-file proxy statistic. The boolean result decides whether the
 * writer is closed with onComplete or the callback is asked to retry.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context

import android.text.TextUtils

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.bean.VideoUrl
import com.renvozo.lib.videocache3.bridge.DispatchBridge
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.flow.FlowTask
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.monitor.VideoCacheMonitor
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import com.renvozo.lib.videocache3.util.ChainUtils
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import com.renvozo.lib.videocache3.util.IOUtils

import java.net.HttpURLConnection
import java.net.SocketTimeoutException

import okhttp3.Request
import okhttp3.Response

/**
 * 不走缓存的责任链，直接下载数据并回放给播放器
 */
internal class NoCacheHandleChain(context: Context,
                                  lifecycle: OnChainLifecycle,
                                  fileNameGenerator: FileNameGenerator) : Chain(context, lifecycle, fileNameGenerator) {

    override fun process(params: ChainParams, socketDataWriter: SocketDataWriter, callback: OnFlowCallback) {
        super.process(params, socketDataWriter, callback)
        lifecycle.onChainStart(this)

        // When the chain reports it is interrupted, the lifecycle and the callback finish right
        // away, and nothing is downloaded or passed on.
        if (isInterrupted()) {
            lifecycle.onChainComplete(this)
            callback.onComplete()
            return
        }

        // A preload request only logs here, and neither the callback nor the next chain is called
        // for it.
        if (params.flowTask.isPreload()) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("NoCacheFlow does not support preload")
            }
        } else {
            // The download runs on a pooled thread, so onChainComplete and the next chain below do
            // not wait for it.
            GlobalThreadUtils.execute {
                val flowTask = params.flowTask
                val videoUrl = params.videoUrl
                // The start offset is the larger of the writer's position and the range start, so
                // a retry continues after the bytes already written. For example, a writer at 4096
                // with rangeStart 0 requests from 4096.
                val realPosition = if (socketDataWriter.currentPosition() > flowTask.httpGetRequest.rangeStart) socketDataWriter.currentPosition() else flowTask.httpGetRequest.rangeStart
                val rangeEnd = flowTask.httpGetRequest.rangeEnd

                val success = processDownload(videoUrl, realPosition, rangeEnd, flowTask, socketDataWriter)

                // On success the writer is closed and the flow completes. On failure the writer
                // stays open and onRetry is called, so a later attempt can resume from the
                // writer's position.
                if (success) {
                    socketDataWriter.close()
                    callback.onComplete()
                } else {
                    callback.onRetry()
                }
            }

            lifecycle.onChainComplete(this)
            next?.process(params, socketDataWriter, callback)
        }
    }

    /**
     * return false if the download failed, else return true
     */
    private fun processDownload(
        videoUrl: VideoUrl,
        rangeBegin: Long,
        rangeEnd: Long,
        flowTask: FlowTask,
        socketDataWriter: SocketDataWriter
    ): Boolean {
        // Taken once before the loop, so the durations reported for later attempts include the
        // time spent on earlier ones.
        val requestStartTime = System.currentTimeMillis()
        var shouldRetry: Boolean
        var unknownException = false
        var completed = false
        // A null realPlayUrl throws before any request is made, outside the try block below.
        var realRequestUriString = videoUrl.realPlayUrl ?: throw NullPointerException()
        VideoCacheLog.d("nocache request slice download start $rangeBegin $rangeEnd $realRequestUriString")
        var completeRetryCount = 5
        var retryTimes = 0
        // The loop repeats only while shouldRetry is set. retryTimes++ runs only then, because &&
        // short-circuits, and compares the old value. With the budget of 5, attempts run at
        // retryTimes 0 to 5, which is at most six requests. After a 302 under REPLACE_HTTPS, the
        // budget is 2.
        do {
            shouldRetry = false
            var resp: Response? = null
            try {
                val requestBuilder: Request.Builder = Request.Builder().url(realRequestUriString).get()
                requestBuilder.addHeader("Range", ChainUtils.buildRequestRange(rangeBegin, rangeEnd))
                val request: Request = requestBuilder.build()
                //发送http请求
                resp = FileDownloadHttpClient.newCall(request).execute()
                // With no response, continue jumps to the loop condition. shouldRetry is still
                // false there, so the loop ends without an error being flagged.
                resp ?: continue
                val respCode = resp.code
                //响应的统计
                statisticResponse(
                    realRequestUriString,
                    flowTask.sourceUrlFileName,
                    request,
                    resp,
                    rangeBegin,
                    rangeEnd,
                    requestStartTime
                )

                // Only 200 and 206 stream data. A 302 or 403 may set shouldRetry with a new URL,
                // and every other code flags an error.
                when(respCode) {
                    HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                        //如果是200或206状态码的，写入数据给播放器
                        writeResponseToPlayer(socketDataWriter, resp, flowTask)
                        //从响应中得到数据流
                        val stream = resp.body?.byteStream()
                        if (stream != null) {
                            // A 200 answer carries the whole file, so rangeBegin bytes are skipped
                            // on the body's source, which byteStream() reads from. The first chunk
                            // written then matches the requested offset.
                            if (respCode == HttpURLConnection.HTTP_OK && rangeBegin > 0) {
                                resp.body?.source()?.skip(rangeBegin)
                            }
                            val downloadBuffer = ByteArray(8192)
                            var writeIndex = rangeBegin
                            var readBytes: Int
                            //读取响应数据的内容，回放给播放器
                            do {
                                // spend measures only the blocking read, and it is reported per
                                // chunk to statisticDownload.
                                val cur = System.currentTimeMillis()
                                readBytes = stream.read(downloadBuffer, 0, 8192)
                                val spend = System.currentTimeMillis() - cur
                                if (readBytes == -1) {
                                    break
                                }

                                //回放数据
                                if (!writeDataToPlayer(socketDataWriter, downloadBuffer, writeIndex, readBytes)) {
                                    break
                                }
                                statisticDownload(flowTask.sourceUrlFileName, writeIndex, readBytes, spend)
                                writeIndex += readBytes.toLong()
                            } while (readBytes != -1)

                            // 表示下载完毕
                            completed = true
                        }
                    }

                    HttpURLConnection.HTTP_MOVED_TEMP -> {
                        //302重定向，发起重定向请求
                        val newUrl = ChainUtils.refresh302Url(realRequestUriString, resp)
                        if (newUrl != null) {
                            realRequestUriString = newUrl
                            shouldRetry = true
                            if (MTVideoCache.getConfig()?.httpMovedRetryStrategy == HttpMovedRetryStrategy.REPLACE_HTTPS) {
                                completeRetryCount = 2
                            }
                        } else {
                            unknownException = true
                        }
                    }

                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        //如果错误码为403，刷新url重试
                        if (retryTimes + 1 < completeRetryCount) {
                            val newUrl = refresh403Url(videoUrl)
                            if (newUrl != null) {
                                realRequestUriString = newUrl
                                shouldRetry = true
                            } else {
                                unknownException = true
                            }
                        } else {
                            unknownException = true
                        }
                    }
                    else -> {
                        unknownException = true
                    }
                }
            } catch (e1: Exception) {
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.w("NoChacheHandle Exception", e1)
                }
                // Exceptions end the loop, because shouldRetry is still false, and are recorded as
                // an error at the range start.
                statisticException(flowTask.sourceUrlFileName, rangeBegin, e1)
                unknownException = true
                if (VideoCacheLog.logEnable) {
                    e1.printStackTrace()
                }
            } finally {
                if (resp != null) {
                    // The response is closed on every path, including after continue and after
                    // exceptions.
                    IOUtils.closeHttpResponse(resp)
                }
            }
            // 需要重试且重试次数未超出时继续，每次重试次数加1
        } while (shouldRetry && retryTimes++ < completeRetryCount)
        // The loop stopped with a retry still pending, meaning the budget ran out, so this counts
        // as a failure.
        if (shouldRetry) {
            unknownException = true
        }

        VideoCacheLog.d("nocache request slice download complete $completed")
        // 下载失败时上报播放异常
        if (unknownException && getBridge(0) is DispatchBridge) {
            // An error is reported to the player only when bridge 0 is a DispatchBridge. Otherwise
            // the failure only shows in the return value.
            videoUrl.onPlayError(getBridge(0) as DispatchBridge, Exception("nocache download error"))
        }

        // Returns true when no error was flagged or a body was streamed to its end. A 200 or 206
        // without a body stream therefore also counts as success.
        return !unknownException || completed
    }

    /**
     * Turns a write exception into false so the read loop stops. The writer's position advances
     * only after a successful write.
     */
    private fun writeDataToPlayer(
        socketDataWriter: SocketDataWriter,
        downloadBuffer: ByteArray,
        writeIndex: Long,
        readBytes: Int
    ): Boolean {
        try {
            socketDataWriter.write(downloadBuffer, writeIndex,   readBytes)
            socketDataWriter.updateCurrentPosition(writeIndex + readBytes)
        } catch (e: Exception) {
            if (VideoCacheLog.logEnable) {
                e.printStackTrace()
            }
            return false
        }
        return true
    }

    /**
     * Returns null unless bridge 0 is a DispatchBridge and it yields a new URL. The caller then
     * flags an error instead of retrying.
     */
    private fun refresh403Url(videoUrl: VideoUrl): String? {
        val bridge = getBridge(0)
        if (bridge != null && bridge is DispatchBridge) {
            // 刷新一下
            val newUrl = videoUrl.refreshUrl(bridge)
            if (newUrl != null) {
                VideoCacheLog.i("refresh new url is:$newUrl")
                return newUrl
            }
        }
        return null
    }

    /**
     * 往播放器回复响应数据头，contentLength和mimeType从http响应中获取
     */
    private fun writeResponseToPlayer(
        socketDataWriter: SocketDataWriter,
        response: Response,
        flowTask: FlowTask
    ) {
        // The header goes out once per writer, from the first 200 or 206 response. Its length and
        // Content-Type are taken from that response.
        if (socketDataWriter.isHeaderReplied()) {
            return
        }
        val contentLength = ChainUtils.fetchContentLength(response, false)
        val mimeType = response.header("Content-Type")
        ChainUtils.writeResponseHeader(
            socketDataWriter, flowTask, LastVideoInfoBean(
                flowTask.sourceUrlFileName, contentLength, mimeType, flowTask.sourceUrlFileName
            )
        )
    }

    private fun statisticResponse(
        url: String,
        fileName: String,
        request: Request,
        response: Response?,
        rangeStart: Long,
        rangeEnd: Long,
        startTime: Long
    ) {
        // Does nothing when no statistic is registered for the file name.
        val statistic = StatisticManager.getProxyStatistic(fileName)
        if (statistic != null) {
            // The end is shown inclusive, so rangeStart 0 and rangeEnd 1024 give "(0-1023)".
            val rangeString = "($rangeStart-${rangeEnd - 1})"
            val contentRange = getHeaderField("Content-Range", request, response)
            getHeaderField("Content-Type", request, response)
            val contentLength = getHeaderField("Content-Length", request, response)
            val code = response?.code ?: 0
            statistic.onResponse(
                url,
                null,
                rangeStart.toInt(),
                getHeaderField("CDN", request, response),
                code,
                System.currentTimeMillis() - startTime
            )
            statistic.putResponseResult(
                url,
                rangeString,
                code,
                contentLength?.toInt() ?: 0,
                System.currentTimeMillis() - startTime
            )
            // 更新大小
            if (!TextUtils.isEmpty(contentLength)) {
                // The file size comes from Content-Length when present. Otherwise it falls back to
                // ChainUtils.fetchContentLength on the response, but only when a Content-Range
                // header exists.
                statistic.setFileSize(contentLength!!.toInt())
            } else if (!TextUtils.isEmpty(contentRange) && response != null) {
                // 通过response更新一下size
                statistic.setFileSize(ChainUtils.fetchContentLength(response, false))
            }

            // Only a 200 or 206 answer marks the retry as successful.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                statistic.onRetrySuccess()
            }
            statistic.setHttpRequestInfo(5)
        }
    }

    private fun statisticDownload(
        fileName: String,
        pos: Long,
        size: Int,
        time: Long
    ) {
        val statistic = StatisticManager.getProxyStatistic(fileName)
        if (statistic != null) {
            // Records the chunk's start offset, its size and the time its read took.
            statistic.onDownload(pos.toInt(), size, time)
        }
    }

    private fun statisticException(
        fileName: String,
        rangeStart: Long,
        e: Exception
    ) {
        // A socket timeout is also reported to VideoCacheMonitor, whether or not a statistic
        // exists for the file.
        if (e is SocketTimeoutException) {
            VideoCacheMonitor.onSocketTimeOut()
        }
        val statistic = StatisticManager.getProxyStatistic(fileName)
        if (statistic != null) {
            // 记录错误
            statistic.onError(rangeStart.toInt(), e.toString())
        }
    }

    private fun getHeaderField(key: String, request: Request, response: Response?): String? {
        // Reads the header from the response when there is one, otherwise from the request that
        // was sent.
        return if (response != null) {
            response.header(key)
        } else request.header(key)
    }

    override fun getTag(): String {
        return "WithoutCacheChain"
    }
}
