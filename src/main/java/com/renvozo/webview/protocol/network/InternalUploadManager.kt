/*
 * Uploads a local file or a content URI over HTTP with OkHttp, either as a multipart POST or as a
 * raw PUT, and reports the status code and response body to a callback. postFile and putFile only
 * build the request and hand it to request. request runs the call in a lazily started coroutine,
 * on GlobalScope when the model is detached and on the web view's scope otherwise. Running jobs
 * are kept in uploadJobs, keyed by file path, so cancel can stop an upload by that path. An
 * optional timer cancels the call after model.timeout milliseconds.
 */
package com.renvozo.webview.protocol.network

import android.net.Uri
import android.webkit.MimeTypeMap
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.UploadFileProtocol
import com.renvozo.webview.utils.Utils
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URLConnection
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object InternalUploadManager {
    /**
     * Connect waits 2 s and each write and read waits 4 s; these limits apply to every call,
     * whatever model.timeout is.
     */
    private val okHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(2000L, TimeUnit.MILLISECONDS)
        writeTimeout(4000L, TimeUnit.MILLISECONDS)
        readTimeout(4000L, TimeUnit.MILLISECONDS)
    }.build()

    /**
     * Maps each file path to its upload job, always accessed while synchronized on the map itself;
     * a job removes its own entry when it finishes.
     */
    internal val uploadJobs = HashMap<String, Job>()

    fun postFile(
        commonWebView: CommonWebView,
        model: UploadFileProtocol.Data,
        callback: (message: String, any: Any?) -> Unit
    ) {
        val requestBuilder = Request.Builder().apply {
            model.header?.forEach {
                addHeader(it.key, it.value)
            }
            val multipartBuilder = MultipartBody.Builder()
            multipartBuilder.setType(MultipartBody.FORM)
            model.formData?.forEach {
                multipartBuilder.addFormDataPart(it.key, it.value)
            }
            url(model.url)
            var fileName: String
            var fileRequestBody: RequestBody
            // A content URI gives no usable file name, so one is built from the current millis and
            // the extension mapped from the resolver's MIME type, for example image/png becomes
            // "<millis>.png".
            if (model.filePath.startsWith("content")) {   // 判断是否是content协议文件路径
                val uri = Uri.parse(model.filePath)
                val contentResolver = commonWebView.context.contentResolver
                val contentType = contentResolver.getType(uri)
                val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
                fileName = "${System.currentTimeMillis()}.$ext"

                // An unknown type becomes an empty string, which toMediaTypeOrNull turns into
                // null, so the part is sent without a Content-Type.
                val mediaType = (contentType ?: "").toMediaTypeOrNull()
                fileRequestBody = ContentRequestBody(contentResolver, uri, mediaType)

            } else {
                val fileNameMap = URLConnection.getFileNameMap()
                // The MIME type is guessed only from the extension of the file name.
                val contentType = fileNameMap.getContentTypeFor(File(model.filePath).name)
                fileName = File(model.filePath).name

                val mediaType = contentType?.toMediaTypeOrNull()
                fileRequestBody = RequestBody.create(mediaType, File(model.filePath))
            }

            // The file part follows all form fields and is sent under the field name model.name.
            multipartBuilder.addFormDataPart(model.name, fileName, fileRequestBody)
            post(multipartBuilder.build())
        }

        request(commonWebView, requestBuilder, model, callback)
    }

    fun putFile(
        commonWebView: CommonWebView,
        model: UploadFileProtocol.Data,
        callback: (message: String, any: Any?) -> Unit
    ) {
        val requestBuilder = Request.Builder().apply {
            model.header?.forEach {
                addHeader(it.key, it.value)
            }
            url(model.url)
            // Unlike postFile, PUT sends the raw bytes as the whole body, with no media type.
            if (model.filePath.startsWith("content")) {   // 判断是否是content文件路径
                val uri = Uri.parse(model.filePath)
                val contentResolver = commonWebView.context.contentResolver
                put(ContentRequestBody(contentResolver, uri, null))
            } else {
                put(RequestBody.create(null, File(model.filePath)))
            }
        }

        request(commonWebView, requestBuilder, model, callback)
    }

    private fun request(
        commonWebView: CommonWebView,
        requestBuilder: Request.Builder,
        model: UploadFileProtocol.Data,
        callback: (message: String, any: Any?) -> Unit
    ) {
        val newCall = okHttpClient.newCall(requestBuilder.build())
        val scope = if (model.detached) {
            GlobalScope
        } else {
            commonWebView.viewScope
        }
        // LAZY start makes sure the job is stored in uploadJobs before it runs, so its finally
        // block cannot remove the entry before it has been added.
        val job = scope.launch(Dispatchers.IO, CoroutineStart.LAZY) {
            var message = ""
            val responseMap = HashMap<String, Any?>()
            try {
                // Turns OkHttp's async callback into a suspension; cancelling the job throws
                // CancellationException here.
                val response = suspendCancellableCoroutine<Response> { continuation ->
                    newCall.enqueue(object : Callback {
                        override fun onResponse(call: Call, response: Response) {
                            continuation.resume(response)
                        }

                        override fun onFailure(call: Call, e: IOException) {
                            continuation.resumeWithException(e)
                        }
                    })
                }
                responseMap["statusCode"] = response.code
                responseMap["data"] = response.body?.string() ?: ""
            } catch (e: FileNotFoundException) {
                // A missing file reaches this point through onFailure while the body is written,
                // and it is reported as status 404.
                responseMap["statusCode"] = 404 /*HttpStatus.SC_NOT_FOUND*/
                message = "file not found!"
                newCall.cancel()
            } catch (e: CancellationException) {
                Utils.d("CommonWebView", "文件上传任务取消 : $e ")
                newCall.cancel()
                return@launch
            } catch (e: Exception) {
                Utils.d("CommonWebView", "$e, newCall is ${newCall.isCanceled()}")
                message = e.toString()
                // Only the timeout timer or cancel() marks the call as cancelled, so a failure on
                // a cancelled call is reported as 408; any other failure gives -1, with the
                // exception text as the message.
                responseMap["statusCode"] = if (newCall.isCanceled()) {
                    408 // HttpStatus.SC_REQUEST_TIMEOUT
                } else {
                    -1
                }
            } finally {
                // Runs on every outcome, including cancellation, so the path no longer maps to
                // this job.
                synchronized(uploadJobs) { uploadJobs.remove(model.filePath) }
            }
            callback(message, responseMap)
        }
        synchronized(uploadJobs) { uploadJobs[model.filePath] = job }
        job.start()

        // The timer is a separate coroutine in the same scope and is not joined with the upload
        // job.
        if (model.timeout > 0) {
            scope.launch(Dispatchers.IO) {
                delay(model.timeout)
                newCall.cancel()
            }
        }
    }

    /**
     * Returns true when a job is registered under the path; cancelling that job cancels its call,
     * and no callback is sent.
     */
    fun cancel(key: String): Boolean {
        val uploadJob = synchronized(uploadJobs) { uploadJobs[key] }
        uploadJob?.cancel()

        return uploadJob != null
    }
}
