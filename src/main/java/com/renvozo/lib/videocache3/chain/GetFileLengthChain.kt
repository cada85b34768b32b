/*
 * Determines a video's length and MIME type before playback goes on, then hands control to the
 * next chain step. process first looks for a stored info entry keyed by the file name generated
 * from the current play URL. If there is none, doHeadRequest sends a HEAD or ranged GET request,
 * retrying after a redirect, 403, 416, zero length or exception. The result is written to the
 * player as response headers and stored in videoInfoCache, then read back to confirm it. On
 * failure it reports the error, interrupts the chain and calls callback.onRetry, and statistics
 * are recorded at each step.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context
import android.content.pm.PackageManager
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.bean.VideoUrl
import com.renvozo.lib.videocache3.bridge.DispatchBridge
import com.renvozo.lib.videocache3.config.VideoCacheOptions
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.http.HttpResponseCache
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.monitor.VideoCacheMonitor
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import com.renvozo.lib.videocache3.util.ChainUtils
import com.renvozo.lib.videocache3.util.IOUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import kotlin.math.min
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException

class GetFileLengthChain(context: Context, lifecycle: OnChainLifecycle, fileNameGenerator: FileNameGenerator) :
    Chain(context, lifecycle, fileNameGenerator) {

    companion object {
        private const val MAX_FOLLOW_DIRECT_COUNT = 5
    }


    /**
     * The lifecycle calls bracket every exit: onChainStart runs first and onChainComplete runs on
     * each return path. Only the success path passes control to next, the two failure paths call
     * onRetry, and the interrupted path calls onComplete.
     */
    override fun process(params: ChainParams, socketDataWriter: SocketDataWriter, callback: OnFlowCallback) {
        lifecycle.onChainStart(this)

        //链中止
        if (isInterrupted()) {
            // An already interrupted chain finishes without any network work and reports
            // onComplete rather than onRetry.
            lifecycle.onChainComplete(this)
            callback.onComplete()
            return
        }

        // realPlayUrl must be set before this step runs; if it is null, the NullPointerException
        // leaves process before any completion callback.
        val originPlayUrl = params.videoUrl.realPlayUrl ?: throw NullPointerException()
        var realFileName = fileNameGenerator.getFileName(originPlayUrl)
        val sourceFileName = params.flowTask.sourceUrlFileName

        // A non-null entry means an earlier flow already recorded this file's length and mime, so
        // the network request is skipped.
        var fileUrlInfo = params.videoInfoCache.getInfoCache(context, realFileName)

        // 未拉取到相关视频信息数据
        val initFirst = fileUrlInfo == null
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.i("FileUrlRequestChain. initFirst=$initFirst , play url =${originPlayUrl}")
        }
        if (initFirst) {
            // 拉取 Head 请求，获取视频信息
            val result = doHeadRequest(params.videoUrl, sourceFileName, params)
            // 结果为空，说明获取视频信息失败，通知 UI 播放失败
            if (result == null) {
                params.videoUrl.onPlayError(
                    getBridge(0) as DispatchBridge, Exception("headRequestError")
                )
                interrupt(2)
                lifecycle.onChainInterrupt(this, callback)
                lifecycle.onChainComplete(this)
                callback.onRetry()
                return
            } else {
                // 实际播放 url 已经改变
                if (originPlayUrl != result.refreshedUrl) {
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("realPlayUrl changed")
                    }
                    val refreshedUrl = result.refreshedUrl
                    params.videoUrl.realPlayUrl = refreshedUrl
                    realFileName = fileNameGenerator.getFileName(refreshedUrl)
                }

                // 初始化视频信息并回复播放器
                initVideoInfo(result, sourceFileName, realFileName, params, socketDataWriter)

                fileUrlInfo = params.videoInfoCache.getInfoCache(context, realFileName)
                // 没有相关视频信息，通知 UI 播放失败
                if (fileUrlInfo == null) {
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.w("FileUrlRequestChain no video info or no file stream.")
                    }
                    params.videoUrl.onPlayError(
                        getBridge(0) as DispatchBridge,
                        Exception("headRequestError baseInfo lost")
                    )
                    interrupt(1)
                    statisticFileLength(sourceFileName, null)
                    lifecycle.onChainInterrupt(this, callback)
                    lifecycle.onChainComplete(this)
                    callback.onRetry()
                    return
                }

                // Only a ranged GET yields a non-null responseCache; it holds the still-open
                // response and is handed on through params.
                params.httpResponseCache = result.responseCache
            }
        } else if (!socketDataWriter.isHeaderReplied() && fileUrlInfo != null) {
            // 这个数据来自于上一次视频数据内容，直接回复播放器
            writeResponseToPlayer(
                params, sourceFileName, realFileName, fileUrlInfo.mime, fileUrlInfo.length, socketDataWriter
            )
        }

        // Reached both after a fresh request and on a cache hit; the Int length is widened here
        // and narrowed back to Int in statisticFileLength.
        statisticFileLength(sourceFileName, fileUrlInfo?.length?.toLong())

        lifecycle.onChainComplete(this)
        next?.process(params, socketDataWriter, callback)
    }


    /**
     * 开始拉取 Head 请求用来获取视频相关信息
     */
    private fun doHeadRequest(
        videoUrl: VideoUrl, sourceFileName: String, params: ChainParams
    ): HeadRequestResult? {

        // Returns null when a response cannot be retried or the retries run out; on success it
        // returns the URL that answered, which can differ from originUrl.
        val originUrl = videoUrl.realPlayUrl ?: throw NullPointerException()
        var realPlayUrl = originUrl

        val startTime = System.currentTimeMillis()
        // A HEAD request is used first only when the option enables it; otherwise the first
        // attempt is a ranged GET that also fetches the opening bytes.
        var useHead = VideoCacheOptions.isHeadRequestEnable()
        var retryCount = 0
        var retryWithHeadRequest = false
        val task = params.flowTask
        val isPreload = task.isPreload()
        // A preload always starts at byte 0, while playback starts where the player's request
        // starts.
        val rangeStart = if (isPreload) 0L else task.httpGetRequest.rangeStart
        // rangeEnd is exclusive: a preload keeps its requested end if it is positive, otherwise
        // 1.5 MiB = 1572864 is used.
        val rangeEnd = if (isPreload && task.httpGetRequest.rangeEnd > 0) task.httpGetRequest.rangeEnd else (1.5f * (1 shl 20)).toLong()
        // Each failure branch resets the limit, and the loop runs while retryCount <= retryLimit;
        // a 416 on the first try sets count 1 and limit 1, so exactly one HEAD retry follows.
        var retryLimit = 5

        // 是否继续重试，未被改写的响应码沿用上一次的结果
        var shouldRetry = false

        if (rangeStart > 0) {
            useHead = true //非 0 位置开始，总是使用 head
        }

        while (retryCount <= retryLimit) {
            val requestBuilder = newRequestBuilder(realPlayUrl, useHead, rangeStart, rangeEnd)
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.i("openNewConnection url:$realPlayUrl headRequest:$useHead")
            }
            var targetResponse: Response? = null
            // Stays true unless a HttpResponseCache takes the response, so the finally block
            // closes every other attempt's response.
            var releaseResponseOnClose = true
            try {

                val httpRequest = requestBuilder.build()
                val newCall = FileDownloadHttpClient.newCall(httpRequest)
                val response = newCall.execute().also {
                    targetResponse = it
                }
                val responseCode = response.code

                //请求结果相关上报
                val costTime = System.currentTimeMillis() - startTime
                val range = if (useHead) "head" else "h:$rangeStart-${rangeEnd - 1}"
                val contentLength = ChainUtils.fetchContentLength(response, useHead)
                statisticResponse(
                    sourceFileName,
                    realPlayUrl,
                    responseCode,
                    contentLength,
                    costTime,
                    range,
                    useHead,
                    retryWithHeadRequest
                )

                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.i("Get File Stream.ResponseCode:$responseCode")
                }
                when {
                    responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL -> {

                        val mime = response.header("Content-Type")
                        val responseLength = ChainUtils.fetchContentLength(response, useHead)

                        //Range 请求且 contentLength 为 0，切换为 head 请求重试
                        if (responseLength == 0 && !useHead) {
                            if (VideoCacheLog.logEnable) {
                                VideoCacheLog.i("head request retry: ${response.header("Content-Range")}")
                            }
                            shouldRetry = true
                            useHead = true
                            retryLimit = 1
                            retryWithHeadRequest = true
                        } else {
                            //缓存长度不超过实际内容长度
                            val responseCache = if (useHead) null else newCall.let { HttpResponseCache(it, response, rangeStart, min(rangeEnd, responseLength.toLong())) }
                            releaseResponseOnClose = responseCache == null
                            return HeadRequestResult(realPlayUrl, mime, responseLength, responseCache)
                        }
                    }

                    // Only 302 is handled here; other redirect codes fall into the else branch.
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP -> {
                        val policy = MTVideoCache.getGlobalConfig(context).httpMovedRetryStrategy
                        when (policy) {
                            HttpMovedRetryStrategy.REPLACE_HTTPS -> {
                                // If the URL already uses https, replace changes nothing and the
                                // same URL is requested again, at most up to the limit of 2.
                                realPlayUrl = realPlayUrl.replace("http://", "https://")
                                shouldRetry = true
                                retryLimit = 2
                            }
                            HttpMovedRetryStrategy.FOLLOW_HTTP_DIRECT -> {
                                // resolve yields null for an unparsable Location; retryLimit is
                                // left unchanged, so consecutive hops are bounded by the current
                                // limit.
                                val location = response.header("Location")?.let { response.request.url.resolve(it) }
                                if (location != null) {
                                    // The Location header is resolved against the request URL before the
                                    // redirect is followed.
                                    realPlayUrl = location.toString()
                                    shouldRetry = true
                                } else {
                                    shouldRetry = false
                                }
                            }
                            else -> {
                            }
                        }
                    }

                    responseCode == HttpURLConnection.HTTP_FORBIDDEN -> {
                        // A null result (no bridge or no new URL) retries the same URL; an
                        // exception from refreshUrl goes to the catch below.
                        refreshUrl(videoUrl)?.let {
                            realPlayUrl = it
                        }
                        retryLimit = 3
                        shouldRetry = true
                    }

                    // A 416 answer to a HEAD request falls into the else branch instead.
                    responseCode == 416 && !useHead -> {
                        //切换为 head 再重试
                        shouldRetry = true
                        useHead = true
                        retryLimit = 1
                        retryWithHeadRequest = true
                    }

                    else -> {
                    }
                }
            } catch (throwable: Throwable) {
                // Any throwable, including network errors, timeouts and refresh errors, is retried
                // with limit 2, so a failure at retryCount 2 or later ends the loop.
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.e(throwable)
                }
                statisticException(sourceFileName, throwable)
                shouldRetry = true
                retryLimit = 2
            } finally {
                // targetResponse is set as soon as execute returns, so a response is closed even
                // if a later line in the try block throws.
                val target = targetResponse
                if (target != null && releaseResponseOnClose) {
                    IOUtils.closeHttpResponse(target)
                }
            }

            // A response that cannot be retried returns null at once instead of using up the
            // remaining attempts.
            if (!shouldRetry) {
                return null
            }
            retryCount++
        }

        return null
    }

    //构建请求
    private fun newRequestBuilder(url: String, useHeadRequest: Boolean, rangeBegin: Long, rangeEnd: Long): Request.Builder {
        // The HEAD request carries no Range header; for GET, the exclusive end becomes the
        // inclusive HTTP form, so begin 0 and end 1572864 give bytes=0-1572863.
        return if (useHeadRequest) {
            Request.Builder().url(url).head()
        } else {
            val range = "bytes=$rangeBegin-${rangeEnd - 1}"
            val builder = Request.Builder().url(url).get()
            builder.addHeader("Range", range)
            builder
        }
    }


    /**
     * Timeouts are also counted by VideoCacheMonitor; the error is recorded with code 0 and the
     * exception text, only if a statistic exists for the file.
     */
    private fun statisticException(fileName: String, throwable: Throwable) {
        val proxy = StatisticManager.getProxyStatistic(fileName)
        if (throwable is SocketTimeoutException) {
            VideoCacheMonitor.onSocketTimeOut()
        }
        proxy?.onError(0, throwable.toString())
    }

    /**
     * Every response is recorded; for a 200/206 with positive length the request kind is 0 for a
     * first HEAD, 2 for a HEAD after fallback and 1 for a ranged GET, and onRetrySuccess is called
     * for any 200/206, even with zero length.
     */
    private fun statisticResponse(
        sourceFileName: String,
        baseUri: String,
        responseCode: Int,
        contentLength: Int,
        costTime: Long,
        range: String,
        useHead: Boolean,
        retryWithHead: Boolean
    ) {
        StatisticManager.getProxyStatistic(sourceFileName)?.let {
            it.putResponseResult(baseUri, range, responseCode, contentLength, costTime)
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                if (contentLength > 0) {
                    when {
                        useHead && retryWithHead -> it.setHttpRequestInfo(2)
                        useHead -> it.setHttpRequestInfo(0)
                        else -> it.setHttpRequestInfo(1)
                    }
                }
                it.onRetrySuccess()
            }
        }
    }

    /**
     * A null length records nothing, and the Long is narrowed to Int.
     */
    private fun statisticFileLength(sourceFileName: String, fileLength: Long?) {
        fileLength?.let {
            StatisticManager.getProxyStatistic(sourceFileName)?.setFileSize(it.toInt())
        }
    }

    /**
     * Returns null when getBridge(0) is null; declared exceptions go to the caller's retry loop,
     * which catches them.
     */
    @Throws(PackageManager.NameNotFoundException::class, IOException::class, JSONException::class)
    private fun refreshUrl(videoUrl: VideoUrl): String? {
        val bridge = getBridge(0) ?: return null
        val newUrl = videoUrl.refreshUrl(bridge as DispatchBridge)
        return newUrl
    }

    /**
     * The entry is cached before the header is written, and a false result is only logged, so the
     * cache keeps the entry even if the write fails; a null mime is stored as an empty string.
     */
    private fun writeResponseToPlayer(
        params: ChainParams, sourceFileName: String, realFileName: String, mime: String?, contentLength: Int, socketDataWriter: SocketDataWriter
    ) {
        val fileInfo = LastVideoInfoBean(sourceFileName, contentLength, mime ?: "", realFileName)
        params.videoInfoCache.addInfoCache(context, realFileName, fileInfo)
        val success = ChainUtils.writeResponseHeader(socketDataWriter, params.flowTask, fileInfo)
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("$socketDataWriter writeResponseToPlayer $success ")
        }
    }

    private fun initVideoInfo(
        response: HeadRequestResult, sourceFileName: String, realFileName: String, params: ChainParams, socketDataWriter: SocketDataWriter
    ) {

        //Head 的回复数据，直接回复播放器
        writeResponseToPlayer(
            params, sourceFileName, realFileName, response.mime, response.contentLength, socketDataWriter
        )
    }

    override fun getTag(): String {
        return "GetFileLengthChain"
    }

    /**
     * refreshedUrl is the URL that produced the answer, and responseCache is non-null only for a
     * ranged GET.
     */
    data class HeadRequestResult(val refreshedUrl: String, val mime: String?, val contentLength: Int, val responseCache: HttpResponseCache?)
}
