/*
 * Downloads a URL on the IO dispatcher into a temporary cache file, resuming from whatever that
 * file already holds, then hands the file to saveToGallery and reports the outcome to the
 * registered callbacks. Each callback gets (code, message, path): 0 with a path on success or when
 * the target file already exists, HTTP_INTERNAL_ERROR with a reason otherwise. Callbacks run on
 * the IO thread, and only those added before a result is reported receive it.
 */
package com.renvozo.webview.download

import android.content.Context
import android.os.Environment
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.listener.MTAppCommandScriptManager
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.Utils
import com.renvozo.webview.utils.saveToGallery
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * <p>
 * 下载任务
 */
class DownloadTask(
        val context: Context,
        private val url: String,
        private val okHttpClient: OkHttpClient
) {

    /**
     * The temp name is derived from the URL, so a later download of the same URL finds the same
     * partial file and resumes it.
     */
    private val cachePath = FileCacheManager.generateSavePath(
            null, FileNameGenerator.generate(url) + ".tmp")

    /**
     * Listeners receiving (code, message, path); notify and addCallBack are both synchronized on
     * this task.
     */
    private val callbacks = arrayListOf<(Int, String, String) -> Unit>()

    fun startDownload() {
        GlobalScope.launch(Dispatchers.IO) {
            var response: Response? = null
            var os: FileOutputStream? = null
            var ins: InputStream? = null
            val tempFile = File(cachePath)
            val contentType: String
            val savePath: String
            try {
                // resume from the bytes already in the temporary file
                val request = okhttp3.Request.Builder()
                        .url(url)
                // The file length is the resume offset: 1024 bytes on disk gives "bytes=1024-",
                // and a missing or empty file gives "bytes=0-", which asks for the whole resource.
                request.addHeader("Range", "bytes=${tempFile.length()}-")
                response = okHttpClient.newCall(request.build()).execute()
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    // The partial file is dropped on an HTTP failure so the next attempt starts
                    // again from offset 0.
                    File(cachePath).delete()
                    notify(HttpURLConnection.HTTP_INTERNAL_ERROR,
                            "code : ${response.code}", "")
                    return@launch
                }
                contentType = response.header("Content-Type") ?: "video/mp4"
                savePath = MTAppCommandScriptManager.appCommandScriptListener
                        .getVideoSavePath(context, url, contentType)
                // If the target already exists under external storage, it is reported as success
                // and nothing is written.
                if (File(Environment.getExternalStorageDirectory(), savePath).exists()) {
                    notify(0, "",
                            File(Environment.getExternalStorageDirectory(), savePath).path)
                    return@launch
                }
                // Appends only on 206 Partial Content; a 200 carries the whole body, so the temp
                // file is overwritten instead.
                os = FileOutputStream(cachePath, response.code == 206)
                ins = response.body?.byteStream()
                if (ins == null) {
                    notify(HttpURLConnection.HTTP_INTERNAL_ERROR,
                            "code : byteStream is null", "")
                    return@launch
                }
                ins.copyTo(out = os)
            } catch (e: Exception) {
                notify(HttpURLConnection.HTTP_INTERNAL_ERROR,
                        e.toString(), "")
                Utils.w("CommonWebView", e.toString())
                return@launch
            } finally {
                // Runs on the early returns too, so the output stream and response are closed on
                // every path through the try.
                StreamUtils.close(os)
                StreamUtils.close(response)
            }
            // Reached only when the try finished normally, which is why savePath and contentType
            // are assigned by this point.
            val path = tempFile.saveToGallery(context, savePath, contentType)
            if (path != null) {
                notify(0, "",
                        path)
            } else {
                notify(HttpURLConnection.HTTP_INTERNAL_ERROR,
                        "save fail", "")
            }
        }
    }

    @Synchronized
    private fun notify(code: Int, msg: String, path: String) {
        callbacks.forEach {
            it.invoke(code, msg, path)
        }
    }

    @Synchronized
    fun addCallBack(callback: (Int, String, String) -> Unit) {
        callbacks.add(callback)
    }
}
