/*
 * Builds the HTTP response header that goes back to the proxy client from cached video metadata,
 * and reads lengths and redirect targets from upstream OkHttp responses. writeResponseHeader
 * chooses between a header with lengths and one without, based on the known video length. Both
 * paths go through buildResponseHeader, and only writers that are not preload writers receive the
 * header bytes and are flagged as replied. refresh302Url reads the global MTVideoCache config on
 * each call.
 */
package com.renvozo.lib.videocache3.util

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.VideoSocketClient
import com.renvozo.lib.videocache3.main.flow.FlowTask
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import okhttp3.Response
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.util.Locale

object ChainUtils {
    @JvmStatic
    fun writeResponseHeader(
        socketDataWriter: SocketDataWriter,
        flowTask: FlowTask,
        videoInfo: LastVideoInfoBean
    ): Boolean {
        // A length of zero or less means the total size is unknown, so the reply has no
        // Content-Length or Content-Range line.
        return if (videoInfo.length <= 0) {
            writeResponseHeaderWithoutLength(socketDataWriter, flowTask, videoInfo)
        } else if (videoInfo.length > 0) {
            val request = flowTask.httpGetRequest
            // A ranged request gets the tail from rangeStart: length 1000 with rangeStart 200
            // gives Content-Length 800 and Content-Range bytes 200-999/1000.
            val contentLength =
                (if (request.partial) videoInfo.length - request.rangeStart else videoInfo.length)
            val partial =
                if (request.partial) "HTTP/1.1 206 PARTIAL CONTENT" else "HTTP/1.1 200 OK"
            val length =
                String.format(Locale.US, "Content-Length: %d", contentLength)
            val range = String.format(
                Locale.US,
                "Content-Range: bytes %d-%d/%d",
                request.rangeStart,
                videoInfo.length - 1,
                videoInfo.length
            )
            val mime =
                if (videoInfo.mime != null) String.format(Locale.US, "Content-Type: %s", videoInfo.mime) else ""
            val headers = buildResponseHeader(partial, length, range, mime)
            val headersBytes = headers.toByteArray(StandardCharsets.UTF_8)
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("cacheFlow writeResponseHeader:\n$headers")
            }
            // The total size goes to the writer before the preload check, so preload writers still
            // get the size even though they receive no header bytes.
            socketDataWriter.writeFileSize(videoInfo.length)
            if (socketDataWriter !is VideoSocketClient.PreloadSocketWriter) {
                socketDataWriter.write(headersBytes, 0, headersBytes.size)
                socketDataWriter.flagHeaderReplied()
            }
            true
        } else {
            false
        }
    }

    /**
     * Sends only the status, Accept-Ranges and an optional Content-Type, and unlike the path with
     * a known length it never calls writeFileSize.
     */
    private fun writeResponseHeaderWithoutLength(
        socketDataWriter: SocketDataWriter,
        flowTask: FlowTask,
        lastVideoInfoBean: LastVideoInfoBean
    ): Boolean {
        val request = flowTask.httpGetRequest
        val mime = lastVideoInfoBean.mime
        val partial =
            if (request.partial) "HTTP/1.1 206 PARTIAL CONTENT" else "HTTP/1.1 200 OK"
        val contentType =
            if (mime != null) String.format(Locale.US, "Content-Type: %s", mime) else ""
        val headers = buildResponseHeader(partial, "", "", contentType)
        val headersBytes = headers.toByteArray(StandardCharsets.UTF_8)
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("cacheFlow writeResponseHeader:\n$headers")
        }
        if (socketDataWriter !is VideoSocketClient.PreloadSocketWriter) {
            socketDataWriter.write(headersBytes, 0, headersBytes.size)
            socketDataWriter.flagHeaderReplied()
        }
        return true
    }

    fun buildResponseHeader(
        partial: String,
        contentLength: String,
        range: String,
        mime: String
    ): String {
        // Each non-empty part becomes one line ending in a newline. The blank line that closes the
        // header comes from the mime part: the mime line plus two newlines, or a single newline
        // when mime is empty.
        return StringBuilder().append(partial).append("\n")
            .append("Accept-Ranges: bytes").append("\n")
            .append(if (contentLength.isEmpty()) "" else contentLength + "\n")
            .append(if (range.isNotEmpty()) range + "\n" else "")
            .append(if (mime.isNotEmpty()) mime + "\n\n" else "\n")
            .toString()
    }

    /**
     * For a GET, the total after the slash in Content-Range is used first and Content-Length is
     * the fallback; a HEAD request uses Content-Length first. Any parse failure, such as a value
     * too large for Int, returns 0.
     */
    fun fetchContentLength(response: Response, headRequest: Boolean): Int {
        return try {
            if (!headRequest) {
                val contentLength = fetchLengthFromContentRange(response)
                if (contentLength == 0) {
                    response.header("Content-Length")?.toInt() ?: 0
                } else {
                    contentLength
                }
            } else {
                val contentLength =
                    response.header("Content-Length")?.toInt() ?: 0
                if (contentLength > 0) {
                    contentLength
                } else {
                    fetchLengthFromContentRange(response)
                }
            }
        } catch (e: Exception) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("fetch content length failed $e")
            }
            0
        }
    }

    /**
     * An end that is not above the begin gives an open range: (100, 0) yields bytes=100- while
     * (100, 199) yields bytes=100-199.
     */
    fun buildRequestRange(rangeBegin: Long, rangeEnd: Long): String {
        var rangeValue = "bytes=" + rangeBegin + "-"
        if (rangeEnd > rangeBegin) {
            rangeValue += rangeEnd
        }
        return rangeValue
    }

    private fun fetchLengthFromContentRange(response: Response): Int = response.header(
        "Content-Range"
    )?.run {
        // Takes everything after the last slash, so bytes 0-99/5000 gives 5000. A missing header
        // gives 0, and a non-numeric total such as * throws, which fetchContentLength turns into
        // 0.
        val from = lastIndexOf('/') + 1
        subSequence(from, length).toString().toInt()
    } ?: 0

    /**
     * Returns null when there is no config, no strategy or no Location header. REPLACE_HTTPS
     * ignores the response entirely. The Location is resolved against the request URL as given.
     */
    @Throws(UnsupportedEncodingException::class)
    fun refresh302Url(url: String, response: Response): String? {
        val config = MTVideoCache.getConfig()
        val strategy = config?.httpMovedRetryStrategy
        var finalUrl: String? = null
        when (strategy) {
            HttpMovedRetryStrategy.REPLACE_HTTPS -> {
                finalUrl = url.replace("http://", "https://", false)
            }
            HttpMovedRetryStrategy.FOLLOW_HTTP_DIRECT -> {
                // A relative Location such as /v.mp4 takes the scheme and host of the response's
                // request, and a value OkHttp cannot resolve gives null.
                val location = response.header("Location")?.let { response.request.url.resolve(it) }
                finalUrl = when {
                    location != null -> {
                        location.toString()
                    }
                    else -> {
                        null
                    }
                }
            }
            null -> {}
        }

        return finalUrl
    }
}
