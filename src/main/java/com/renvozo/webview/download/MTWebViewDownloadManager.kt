/*
 * Fetches web content for a web view. It saves images to the gallery, shares one download task per
 * URL for videos and files, and copies images into a per-view cache from network URLs, data URIs,
 * content URIs or local paths. All network calls share one OkHttp client with short timeouts. Two
 * maps keyed by URL hold running tasks, so a second request for the same URL joins the running
 * task instead of starting another. The cache path tries a network URL first, then a data URI,
 * then a content URI or local file.
 */
package com.renvozo.webview.download

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.listener.MTAppCommandScriptManager
import com.renvozo.webview.utils.Base64Util
import com.renvozo.webview.utils.Utils
import com.renvozo.webview.utils.saveToGallery
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object MTWebViewDownloadManager {

    /**
     * Every request made through this shared client gets a 2 s connect timeout and 4 s read and
     * write timeouts.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(2000, TimeUnit.MILLISECONDS)
        writeTimeout(4000, TimeUnit.MILLISECONDS)
        readTimeout(4000, TimeUnit.MILLISECONDS)
    }.build()

    /**
     * Maps each URL to its running video task and is guarded by this object's monitor; an entry
     * stays only until its task reports a result.
     */
    private val downloadTasks = HashMap<String, DownloadTask?>()
    /**
     * Guarded by locking the map itself rather than the object monitor; in this object only
     * cancelDownload removes entries.
     */
    private var downloadFileTask = HashMap<String, DownloadFileTask>()

    /**
     * A new task gets a wrapper callback that drops its map entry before calling block. Without
     * that, later calls for the same URL would keep joining a finished task.
     */
    @Synchronized
    internal fun downloadVideoFromNetwork(context: Context, url: String, block: (Int, String, String) -> Unit) {
        val task = downloadTasks[url]
        if (task == null) {
            val newTask = DownloadTask(context.applicationContext, url, okHttpClient).apply {
                addCallBack { code, msg, filePath ->
                    synchronized(this@MTWebViewDownloadManager) {
                        downloadTasks.remove(url)
                    }
                    block.invoke(code, msg, filePath)
                }
            }
            downloadTasks[url] = newTask
            newTask.startDownload()
        } else {
            task.addCallBack(block)
        }
    }

    /**
     * Shows the toast and discards the result.
     */
    fun downloadFromNetwork(context: Context, url: String) {
        downloadFromNetwork(context, url, true) { _, _, _ -> }
    }

    /**
     * Calls block on the IO dispatcher, with code 0 and the saved image URI on success, or 500
     * with an HTTP code, exception text or empty message on failure.
     */
    fun downloadFromNetwork(context: Context, url: String, showToast: Boolean, block: (Int, String, String) -> Unit) {
        val appContext = context.applicationContext

        GlobalScope.launch(Dispatchers.IO) {
            var response: Response? = null
            try {
                val request = Request.Builder().url(url).build()

                response = okHttpClient.newCall(request).execute()

                val body = response.body
                if (!response.isSuccessful || body == null) {
                    block.invoke(500, "code : " + response.code, "")
                    return@launch
                }

                val contentType = response.header("Content-Type")

                // A missing Content-Type is treated as image/jpeg for both the save path and the
                // gallery entry.
                val mimeType = contentType ?: "image/jpeg"

                val inputStream = body.byteStream()

                val appCommandScriptListener = MTAppCommandScriptManager.appCommandScriptListener
                val path = appCommandScriptListener.getImageSavePath(appContext, url, mimeType)
                val imageUri = inputStream.saveToGallery(appContext, path, mimeType)
                if (!imageUri.isNullOrEmpty()) {
                    if (showToast) {
                        // Toasts must be shown on the main thread, so only this step leaves the IO
                        // dispatcher.
                        withContext(Dispatchers.Main) { Utils.showToast(appContext.getString(R.string.meitu_webview_pic_save_at) + " " + path) }
                    }
                    block.invoke(0, "", imageUri)
                } else {
                    block.invoke(500, "", "")
                }
            } catch (e: Exception) {
                Utils.w("CommonWebView", e.toString())
                block.invoke(500, "$e", "")
            } finally {
                // Runs on every exit, including the early return for a failed response, so the
                // connection is always released.
                StreamUtils.close(response)
            }
        }
    }

    /**
     * Concurrent calls for one url share a single task. The callback is added and startDownload is
     * called on every call, whether the task is new or reused.
     */
    internal suspend fun downloadFile(
        url: String,
        mimeType: String?,
        persisted: Boolean,
        timeout: Long,
        useCache: Boolean,
        downloadCallback: DownloadCallback
    ) {
        synchronized(downloadFileTask) {
            downloadFileTask[url] ?: DownloadFileTask(
                url,
                mimeType,
                persisted,
                timeout,
                useCache
            ).also { downloadFileTask[url] = it }
        }.apply {
            addCallBack(downloadCallback)
            startDownload()
        }
    }

    internal fun cancelDownload(src: String): Boolean {
        return synchronized(downloadFileTask) {
            // Yields false when no task was registered for src, because remove returns null and
            // the safe call skips cancel.
            downloadFileTask.remove(src)?.cancel() != null
        }
    }

    /**
     * Returns a path in the view's image cache, or null when url is null or empty or the copy
     * fails. Non-network URLs go to saveBase64.
     */
    suspend fun downloadFile(commonWebView: CommonWebView, url: String?, defaultMimeType: String?): String? {
        if (url.isNullOrEmpty()) {
            return null
        }
        if (URLUtil.isNetworkUrl(url)) {
            return withContext(Dispatchers.IO) {
                try {
                    val response = okHttpClient.newCall(Request.Builder().url(url).build()).execute()
                    if (!response.isSuccessful) {
                        response.close()
                        return@withContext null
                    }
                    val contentType = response.header("Content-Type") ?: defaultMimeType
                    // For example, image/png maps to png; an unknown or missing type falls back to
                    // jpg.
                    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType) ?: "jpg"

                    val cacheFilePath = FileCacheManager.generateImageCachePath(commonWebView, extension)
                    // On a failed copy the partly written cache file is deleted so no truncated
                    // image is left behind.
                    return@withContext if (StreamUtils.copyAndClose(response.body!!.byteStream(), cacheFilePath)) {
                        cacheFilePath
                    } else {
                        File(cacheFilePath).delete()
                        null
                    }
                } catch (e: Exception) {
                    Utils.e("CommonWebView", e.toString(), e)
                    return@withContext null
                }
            }
        } else {
            return saveBase64(commonWebView, url, defaultMimeType)
        }
    }

    private suspend fun saveBase64(commonWebView: CommonWebView, src: String, mimeType: String?): String? {
        if (src.startsWith("data:")) {
            // data:image/png;base64,iVBORw0KGg...
            return withContext(Dispatchers.IO) {
                // For "data:image/png;base64,AAAA" the ';' is at index 14, so contentType becomes
                // substring(5, 14), which is "image/png". Without a ';' the caller's mimeType is
                // used.
                val typeEndIndex = src.indexOf(";")
                var contentType = if (typeEndIndex == -1) mimeType else src.substring("data:".length, typeEndIndex)
                val baseStartIndex = src.indexOf(",")
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType) ?: "jpg"
                // The Base64 payload starts after the first comma. With no comma, baseStartIndex
                // is -1 and the whole string is decoded.
                val byteArrayInputStream = ByteArrayInputStream(Base64Util.decode(src.substring(baseStartIndex + 1)))
                val cacheFilePath = FileCacheManager.generateImageCachePath(commonWebView, extension)
                val fileOutputStream = FileOutputStream(cacheFilePath)
                return@withContext if (StreamUtils.copyAndClose(byteArrayInputStream, fileOutputStream)) {
                    cacheFilePath
                } else {
                    File(cacheFilePath).delete()
                    null
                }
            }
        } else {
            return copyToCache(commonWebView, src, mimeType)
        }
    }

    /**
     * Copies a content uri or a local file into the image cache, e.g.
     * content://com.android.providers.media.documents/document/image%3A50
     */
    private suspend fun copyToCache(commonWebView: CommonWebView, uri: String, mimeType: String?): String? {
        return withContext(Dispatchers.IO) {
            val context = commonWebView.context
            val type: String?
            val inputStream: InputStream?

            if (uri.startsWith("content://")) {
                try {
                    val parsedUri = Uri.parse(uri)
                    // A content URI that the resolver cannot open yields null instead of an empty
                    // cache file.
                    inputStream = context.contentResolver.openInputStream(parsedUri) ?: return@withContext null
                    // Despite its name, type holds a file extension here. The resolver's MIME type
                    // is preferred over the caller's, and jpg is the fallback.
                    type = MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(context.contentResolver.getType(parsedUri) ?: mimeType) ?: "jpg"
                } catch (e: Exception) {
                    Utils.e("CommonWebView", e.toString(), e)
                    return@withContext null
                }
            } else {
                //copy file
                val externalCacheDir = context.externalCacheDir ?: return@withContext null
                //trans scheme like "file:///storage/emulated/0/..." to "/storage/emulated/0/..."
                val cachePath = if (uri.startsWith("file://")) {
                    Uri.parse(uri).path ?: return@withContext null
                } else {
                    uri
                }
                if (cachePath.contains(externalCacheDir.toString())) {
                    //already locate cache
                    return@withContext uri
                } else {
                    // Uses the source file's extension as is, which is empty when the name has no
                    // dot.
                    type = File(cachePath).extension
                    inputStream = FileInputStream(cachePath)
                }
            }
            val cacheFilePath = FileCacheManager.generateImageCachePath(commonWebView, type)
            return@withContext if (StreamUtils.copyAndClose(inputStream, cacheFilePath)) {
                cacheFilePath
            } else {
                File(cacheFilePath).delete()
                null
            }
        }
    }
}
