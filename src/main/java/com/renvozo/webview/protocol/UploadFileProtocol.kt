/*
 * Handles the uploadFile page call: it asks the page for its parameters, turns away plain paths
 * under the app's data directory, builds an OkHttp request, runs it on the view's IO scope and
 * sends a result back to the page. With method POST the file becomes one part of a multipart form
 * beside any form fields; any other method sends the raw file as a PUT body. Content URIs are
 * streamed through ContentRequestBody, and the await extension turns the enqueued call into a
 * suspending result.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import java.io.File
import java.io.FileNotFoundException
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.source
import okio.Source

/**
 * 文件上传协议
 */
class UploadFileProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {
    companion object {
        const val PROTOCOL = "uploadFile"
    }

    override fun isNeedProcessInterval() = false

    /**
     * Returns true, which blocks the upload, when there is no view context or the path cannot be
     * resolved. Otherwise only a canonical path under the data directory counts as private, except
     * anything under the cache directory and one fixed file in filesDir. Canonical paths resolve
     * ".." and symlinks before the prefix test, so a path that climbs out of shared storage into
     * the data directory is still matched.
     */
    private fun isPrivateFile(path: String): Boolean {
        val context = webView?.context ?: return true
        val target = runCatching { File(path).canonicalPath }.getOrNull() ?: return true
        val dataDir = File(context.applicationInfo.dataDir).canonicalPath
        val cacheDir = context.cacheDir.canonicalPath
        // The trailing slash stops a sibling directory whose name merely begins with the data
        // directory's name from matching.
        return target.startsWith("$dataDir/") && !target.startsWith("$cacheDir/") &&
            target != File(context.filesDir, "createImageInfoJsString.jpg").canonicalPath
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                // Content URIs skip this check and only plain paths are tested; a blocked path
                // answers 403 with empty data and no request is made.
                if (!model.filePath.startsWith("content") && isPrivateFile(model.filePath)) {
                    evaluateJavascript(
                        WebViewResult(handlerCode, Meta(403, "file not accessible"), HashMap<String, Any>())
                    )
                    return
                }
                // Each upload gets a fresh client with 10 s connect, write and read timeouts; the
                // page's own timeout wraps the whole call further down.
                val builder = OkHttpClient.Builder()
                builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
                builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
                builder.readTimeout(10000, TimeUnit.MILLISECONDS);
                val client: OkHttpClient = builder.build()
                val requestBuild: Request.Builder = Request.Builder()
                if (model.header != null) {
                    for ((key, value) in model.header!!) {
                        requestBuild.addHeader(key, value)
                    }
                }
                if ("POST" == model.method) {
                    val formBody: MultipartBody.Builder = MultipartBody.Builder()
                    formBody.setType(MultipartBody.FORM)
                    if (model.formData != null) {
                        for ((key, value) in model.formData!!) {
                            formBody.addFormDataPart(key, value)
                        }
                    }
                    requestBuild.url(model.url)
                    val body: RequestBody
                    val fileName: String
                    // For a content URI the part's file name is the current time in milliseconds
                    // plus the extension that MimeTypeMap gives for the resolver's MIME type.
                    if (model.filePath.startsWith("content")) {
                        val uri = Uri.parse(model.filePath)
                        // With no view context the callback returns without sending any result to
                        // the page.
                        val mContentResolver = webView?.context?.contentResolver ?: return
                        // 获取文件的名字和Meta类型
                        val mimeType = mContentResolver.getType(uri)
                        val extension =
                            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                        fileName = "${System.currentTimeMillis()}.${extension}"
                        body = ContentRequestBody(mContentResolver, uri, null)
                    } else {
                        val file = File(model.filePath)
                        fileName = file.name
                        body = RequestBody.create(null, file)
                    }
                    // The file name is URL-encoded before it becomes the part's filename; a null
                    // media type sets no Content-Type on the file part.
                    formBody.addFormDataPart(model.name, URLEncoder.encode(fileName), body)
                    requestBuild.post(formBody.build())
                } else {
                    requestBuild.url(model.url)
                    if (model.filePath.startsWith("content")) {
                        val uri = Uri.parse(model.filePath)
                        val mContentResolver = webView?.context?.contentResolver ?: return
                        requestBuild.put(ContentRequestBody(mContentResolver, uri, null))
                    } else {
                        val file = File(model.filePath)
                        requestBuild.put(RequestBody.create(null, file))
                    }
                }

                val call: Call = client.newCall(requestBuild.build())
                // If the view or its scope is gone nothing is launched and the page gets no
                // answer.
                webView?.getViewScope()?.launch(Dispatchers.IO) {
                    val data: HashMap<String, Any> = HashMap()
                    var message = ""
                    var code = 0
                    try {
                        // The timeout is in milliseconds: 5000 that expires yields code 408 and
                        // message "timeout : 5000"; 0 or less leaves only the client's timeouts.
                        if (model.timeout > 0) {
                            withTimeout(model.timeout) {
                                val response = call.await()
                                data["statusCode"] = response.code
                                data["data"] = response.body?.string() ?: ""
                            }
                        } else {
                            val response = call.await()
                            data["statusCode"] = response.code
                            data["data"] = response.body?.string() ?: ""
                        }
                    } catch (e: TimeoutCancellationException) {
                        code = 408
                        message = "timeout : ${model.timeout}"
                        // await registers no cancellation handler, so each branch cancels the
                        // OkHttp call itself.
                        call.cancel()
                    } catch (e: CancellationException) {
                        Utils.d("CommonWebView", "文件上传任务取消 : $e")
                        call.cancel()
                        // A cancelled scope ends here without calling back the page.
                        return@launch
                    } catch (e: FileNotFoundException) {
                        code = 404
                        message = e.toString()
                        call.cancel()
                    } catch (e: Exception) {
                        // Other errors, including IOExceptions passed on by await, give 400 with
                        // the exception text.
                        code = 400
                        message = e.toString()
                        Utils.d("CommonWebView", e.toString())
                    }
                    // Success sends code 0 and an empty message with statusCode and the body
                    // string in data; on failure data holds only what was filled before it.
                    evaluateJavascript(
                        WebViewResult(handlerCode, Meta(code, message), data)
                    )
                }
            }

        })
        return true
    }

    class Data : UnProguard {
        /**
         * 请求链接
         */
        @SerializedName("url")
        var url: String = ""

        /**
         * 文件路径
         */
        @SerializedName("filePath")
        var filePath: String = ""

        /**
         * 请求方式
         */
        @SerializedName("method")
        var method: String = "PUT"

        /**
         * 标签名
         */
        @SerializedName("name")
        var name: String = ""


        /**
         * 表单数据
         */
        @SerializedName("formData")
        var formData: Map<String, String>? = null

        /**
         * 请求头部
         */
        @SerializedName("header")
        var header: Map<String, String>? = null

        /**
         * 超时时间
         */
        @SerializedName("timeout")
        var timeout: Long = 0L

        var detached: Boolean = true
    }

    /**
     * Streams a content URI as a request body; the resolver is queried on each length and write
     * call, so the URI must stay readable until the upload ends.
     */
    class ContentRequestBody(
        private val contentResolver: ContentResolver,
        private val uri: Uri,
        private val mediaType: MediaType?
    ) : RequestBody() {
        override fun contentType(): MediaType? {
            return mediaType
        }

        /**
         * Takes the size from the descriptor's stat, giving 0 when no descriptor comes back and
         * ignoring close errors. A missing URI throws FileNotFoundException, an IOException that
         * await passes on and execute reports as 404.
         */
        override fun contentLength(): Long {
            // 获取文件大小时需要使用ContentResolver
            val pfd: ParcelFileDescriptor? = contentResolver.openFileDescriptor(uri, "r")
            val fileSize: Long = pfd?.statSize ?: 0
            try {
                pfd?.close()
            } catch (e: Exception) {
            }
            return fileSize
        }

        override fun writeTo(sink: BufferedSink) {
            var source: Source? = null
            try {
                // The !! turns a null stream into a NullPointerException; the finally closes the
                // source whether writeAll succeeds or fails.
                source =
                    contentResolver.openInputStream(uri)!!.source() // 打开文件的InputStream，并转换为Source
                sink.writeAll(source)
            } finally {
                source?.closeQuietly()
            }
        }
    }
}
