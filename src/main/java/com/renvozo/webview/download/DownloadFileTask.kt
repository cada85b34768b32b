/*
 * Downloads one URL into a local file on the IO dispatcher and reports progress, success or
 * failure to every registered DownloadCallback. startDownload takes the MIME type from the
 * constructor or from a HEAD request, maps it to a file extension and builds the save path. It
 * then either reports an existing file as a cache hit or calls fetchContent, which streams the
 * body into a ".tmp" file and renames it on completion. The starting, cancel and downloadCall
 * fields are shared between the download coroutine and cancel(), guarded by the instance monitor.
 * Callbacks added after an event is sent do not receive it.
 */
package com.renvozo.webview.download

import android.webkit.MimeTypeMap
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.Utils
import java.io.File
import java.io.FileOutputStream
import java.io.InterruptedIOException
import java.net.SocketException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadFileTask(
    private val url: String,
    private var mimeType: String?,
    private val persisted: Boolean,
    timeout: Long,
    private val useCache :Boolean,
) {

    companion object {
        private const val TAG = "CommonWebView"
        /**
         * Read buffer size in bytes: 128 * 1024 = 131072.
         */
        private const val DEFAULT_CACHE = 128 * 1024
        private const val DEFAULT_CONNECT_TIMEOUT = 2 * 1000L
        private const val DEFAULT_READ_TIMEOUT = 4 * 1000L
        private const val DEFAULT_WRITE_TIMEOUT = 4 * 1000L
        /**
         * A 206 reply means the server honoured the Range header, so the body continues an
         * existing temp file.
         */
        private const val HTTP_PARTIAL = 206
        private const val HTTP_OK = 200
    }


    private val callbacks = mutableListOf<DownloadCallback>()
    /**
     * The call currently running (HEAD or GET). cancel() aborts it, which makes the blocking
     * execute() throw.
     */
    private var downloadCall: Call? = null
    private var starting = false
    private var cancel = false

    /**
     * HTTP status of the last GET, forwarded to every callback. It stays -1 for failures raised
     * before any GET completes.
     */
    private var statusCode = -1

    private val okHttpClient: OkHttpClient

    /**
     * The connect, read and write timeouts are fixed, while callTimeout bounds the whole call with
     * the constructor's timeout in milliseconds.
     */
    init {
        val builder = OkHttpClient.Builder()
        with(builder) {
            connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
            readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
            callTimeout(timeout, TimeUnit.MILLISECONDS)
        }
        okHttpClient = builder.build()
    }

    suspend fun startDownload() {
        withContext(Dispatchers.IO) {
            // Only the first call proceeds; later calls return at once without notifying anyone,
            // so a task runs at most once.
            synchronized(this@DownloadFileTask) {
                if (starting) {
                    return@withContext
                }
                starting = true
            }
            if (!mimeType.isNullOrEmpty()) {
                // 类型已知，无需请求响应头
            } else {
                val contentLength = fetchHead()
                // Long.MIN_VALUE is the failure marker from fetchHead, which has already notified
                // the callbacks. An unknown length of -1 still continues.
                if (contentLength == Long.MIN_VALUE) {
                    return@withContext
                }
            }
            val contentType = mimeType
            // A generic binary type gives no usable extension, so it is rejected like a missing
            // type.
            if (contentType.isNullOrEmpty() || contentType.endsWith("octet-stream")) {
                notifyDownloadFail(422, 0, 0, "contentType Field Required for unknown type")
                return@withContext
            }
            val fileType =
                MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
            if (fileType.isNullOrEmpty()) {
                notifyDownloadFail(403, 0, 0, "System Not Support $contentType")
                return@withContext
            }
            val savePath =
                FileCacheManager.generateSavePath(persisted,
                    "${FileNameGenerator.generate(url)}.${fileType}")
            val tempFile = File(savePath + ".tmp")
            // Without cache use, both the finished file and any partial temp file are removed,
            // forcing a full download.
            if(!useCache){
                File(savePath).delete()
                tempFile.delete()
            }
            if (File(savePath).exists()) {
                //命中缓存 显示成功
                statusCode = HTTP_OK
                val length = File(savePath).length()

                notifyDownloadSuccess(length, savePath)
                return@withContext
            }
            fetchContent(savePath, tempFile)

        }
    }

    private fun fetchHead(): Long {
        var response: Response? = null
        try {
            val requestBuilder = Request.Builder()
                .url(url)
            requestBuilder.head()
            val request = requestBuilder.build()
            downloadCall = okHttpClient.newCall(request)
            response = downloadCall?.execute()
            // Only the body's content type and length are used. A response without a body throws,
            // which the generic handler reports as 400.
            val body = response!!.body!!
            if (mimeType.isNullOrEmpty()) {
                val contentType = body.contentType()
                contentType?.let {
                    // Parameters such as charset are dropped; only "type/subtype" is kept.
                    mimeType = "${it.type}/${it.subtype}"
                }
            }
            return body.contentLength()

        } catch (e: InterruptedIOException) {
            notifyDownloadFail(408, 0, 0, "Download Timeout")
        } catch (e: SocketException) {
            Utils.w(TAG, e.toString())
            notifyDownloadFail(503, 0, 0, "Network Error! $e")
        } catch (e: Exception) {
            Utils.w(TAG, e.toString())
            notifyDownloadFail(400, 0, 0, "Download Failed! $e")
        } finally {
            response?.close()
        }
        return Long.MIN_VALUE
    }

    private fun fetchContent(filePath: String, tempFile: File) {
        var totalLength = 0L
        var downloadLength = 0L
        var done = false
        var response: Response? = null
        var output: FileOutputStream? = null
        val requestBuilder = Request.Builder()
            .url(url)
        var finalFile: File
        val start = tempFile.length()
        // A leftover temp file resumes the download. For example, 1000 bytes on disk sends "Range:
        // bytes=1000-" and counts those 1000 bytes as already downloaded.
        if (start > 0) {
            requestBuilder.addHeader("Range", "bytes=${start}-")
            downloadLength = start
            totalLength = start
        }
        try {
            // This check and the creation of the call share the lock with cancel(). A cancel that
            // comes first stops the request with no notification; a cancel that comes later aborts
            // the stored call.
            synchronized(this@DownloadFileTask) {
                if (cancel) {
                    //已经取消了 不在发请求
                    return
                }
                downloadCall = okHttpClient.newCall(requestBuilder.build())
            }
            response = downloadCall!!.execute()
            val body = response!!.body
            statusCode = response.code.toInt()

            // A failed reply discards the temp file, so the next attempt starts from zero.
            if (!response.isSuccessful || body == null) {
                tempFile.delete()
                notifyDownloadFail(400, downloadLength, downloadLength, "code is ${statusCode}")
                return
            }

            val contentLength = body.contentLength()

            // On 206, the total is the prior bytes plus the remaining body (1000 + 500 = 1500).
            // Otherwise the server sent the whole file, so counting restarts at 0.
            totalLength = if (statusCode == HTTP_PARTIAL) {
                start + contentLength
            } else contentLength
            if (statusCode != HTTP_PARTIAL) {
                downloadLength = 0L
            }

            // Appends only on 206. A 200 reply truncates the temp file to avoid duplicating the
            // already-saved prefix.
            output = FileOutputStream(tempFile, statusCode == HTTP_PARTIAL)
            val input = body.byteStream()
            val buff = ByteArray(DEFAULT_CACHE)

            var len: Int
            len = input.read(buff)
            while (len >= 0) {
                downloadLength += len
                output.write(buff, 0, len)
                len = input.read(buff)
                // Progress is reported only when the total is known. It is sent after each read,
                // including the final read that returns -1.
                if (totalLength > 0) {
                    notifyDownloading(downloadLength, totalLength)
                }
            }
            done = true
        } catch (e: InterruptedIOException) {
            notifyDownloadFail(408, downloadLength, totalLength, "Download Timeout")
        } catch (e: SocketException) {
            Utils.w(TAG, e.toString())
            // Cancelling closes the socket, so a SocketException after cancel() is reported as 510
            // rather than as a network error.
            if (cancel) {
                notifyDownloadFail(510, downloadLength, totalLength, "task cancel")
            } else notifyDownloadFail(503, downloadLength, totalLength, "Network Error! $e")
        } catch (e: Exception) {
            Utils.w(TAG, e.toString())
            notifyDownloadFail(400, downloadLength, totalLength, "Download Failed! $e")
        } finally {
            StreamUtils.close(output)
            StreamUtils.close(response)
        }
        // The file appears at its final path only after a full read and a successful rename, so an
        // existing final file can be treated as complete.
        if (done) {
            finalFile = File(filePath)
            if (tempFile.renameTo(finalFile)) {
                notifyDownloadSuccess(downloadLength, filePath)
            } else {
                tempFile.delete()
                notifyDownloadFail(
                    400,
                    downloadLength,
                    totalLength,
                    " Download Failed ! $tempFile renameTo $filePath failed"
                )
            }
        }
    }

    @Synchronized
    private fun notifyDownloadFail(
        code: Int,
        downloadBytes: Long,
        totalBytes: Long,
        message: String,
    ) {
        // Every terminal outcome first asks MTWebViewDownloadManager.cancelDownload for this url,
        // then notifies the callbacks.
        MTWebViewDownloadManager.cancelDownload(url)
        callbacks.forEach {
            it.downloadFail(code, statusCode, downloadBytes, totalBytes, message)
        }
    }

    @Synchronized
    private fun notifyDownloadSuccess(downloadBytes: Long, fileLocalPath: String) {
        MTWebViewDownloadManager.cancelDownload(url)
        callbacks.forEach {
            // Both the downloaded and total arguments receive downloadBytes, and a cache hit
            // passes the file length.
            it.downloadSuccess(statusCode, downloadBytes, downloadBytes, fileLocalPath)
        }
    }

    @Synchronized
    private fun notifyDownloading(downloadBytes: Long, totalBytes: Long) {
        callbacks.forEach {
            it.downloading(statusCode, downloadBytes, totalBytes)
        }
    }

    @Synchronized
    fun addCallBack(callback: DownloadCallback) {
        callbacks.add(callback)
    }

    @Synchronized
    fun cancel() {
        // The flag is set before aborting the call, so fetchContent sees it both in its
        // pre-request check and when classifying the resulting SocketException.
        cancel = true
        downloadCall?.cancel()
    }
}
