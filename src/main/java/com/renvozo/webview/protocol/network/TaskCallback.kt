/*
 * Tracks one upload task's result and passes it to listener lambdas. Uploader progress enters
 * through onComplete, which sends it to notify or, for a finished upload with a server response
 * and a set url, first reports that response to the url on an IO coroutine and notifies with the
 * reply. notify caches the latest values, throttles in-progress updates and drops listeners that
 * return true. addCallback replays the cache to late listeners, and interrupt ends the task for
 * them with code 510.
 */
package com.renvozo.webview.protocol.network

import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.Utils
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class TaskCallback(val uploadFileParams: UploadFileParams) {

    private var code = 0
    private var uploadedSize: Long = 0
    private var statusCode: Int = 200
    private var response: String? = null
    /**
     * Listeners receive code, bytes uploaded, HTTP status and response; returning true unregisters
     * them after the current delivery.
     */
    private val callbacks = arrayListOf<(code: Int, uploadedSize: Long, statusCode: Int, response: String?) -> Boolean>()
    val taskId: String = uploadFileParams.taskId
    private var interrupted: Boolean = false
    /**
     * Read once at construction; a size equal to this marks the upload as complete in the checks
     * below.
     */
    private var fileLength = File(uploadFileParams.filePath).length()
    private var hasCache = false

    fun onComplete(code: Int, uploadedSize: Long, statusCode: Int, response: String?) {
        if (code != 0) {
            notify(code, uploadedSize, statusCode, response)
        } else {
            // A finished upload is first reported to the configured url, if any
            if (response != null && (uploadFileParams.url?.isNotEmpty() == true)) {
                GlobalScope.launch(Dispatchers.IO) {
                    reportUploadFinished(response)
                }
            } else {
                // With code 0 and no response, a report at full size, e.g. 1000 of 1000 bytes, is
                // dropped so completion waits for the report carrying the response.
                if (response != null || uploadedSize != fileLength) {
                    notify(code, uploadedSize, statusCode, response)
                }
            }
        }
    }

    @Synchronized
    fun interrupt() {
        interrupted = true
        // Every listener gets 510 with the last cached values, then all are removed regardless of
        // their return value.
        callbacks.forEach {
            it.invoke(510, uploadedSize, statusCode, response)
        }
        callbacks.clear()
    }

    @Synchronized
    fun addCallback(addToCache: Boolean, function: (code: Int, uploadedSize: Long, statusCode: Int, response: String?) -> Boolean) {
        // A listener added after any notify immediately receives the cached latest state, even
        // when it is not kept.
        if (hasCache) {
            function.invoke(code, uploadedSize, statusCode, response)
        }
        if (addToCache) {
            callbacks.add(function)
        }
    }

    private var lastNotifyTime = 0L

    @Synchronized
    private fun notify(code: Int, uploadedSize: Long, statusCode: Int, response: String?) {
        this.code = code
        this.uploadedSize = uploadedSize
        this.statusCode = statusCode
        this.response = response
        hasCache = true
        // Progress updates are throttled to one per timeInterval
        if (code == 0
            && uploadedSize != fileLength
            && System.currentTimeMillis() - lastNotifyTime < uploadFileParams.timeInterval
        ) {
            // Example: with timeInterval 200 and the last delivery at 1000 ms, a progress update
            // at 1150 ms is only cached, while one at 1210 ms is delivered.
            return
        }
        lastNotifyTime = System.currentTimeMillis()
        val removeList = arrayListOf<(code: Int, uploadedSize: Long, statusCode: Int, response: String?) -> Boolean>()
        callbacks.forEach {
            if (it.invoke(code, uploadedSize, statusCode, response)) {
                removeList.add(it)
            }
        }
        callbacks.removeAll(removeList)
    }

    private fun reportUploadFinished(response: String?) {
        if (interrupted) {
            return
        }
        val builder = Request.Builder().url(uploadFileParams.url!!)
        uploadFileParams.header?.forEach {
            val value = it.value
            value ?: return@forEach
            builder.addHeader(it.key, value)
        }
        val hashMap = HashMap<String, String>()
        val formBodyBuilder = FormBody.Builder()
        uploadFileParams.formData?.forEach {
            val value = it.value
            value ?: return@forEach
            hashMap[it.key] = value
            formBodyBuilder.add(it.key, value)
        }
        response?.let {
            hashMap["data"] = it
            formBodyBuilder.add("data", it)
        }
        if ("POST" == uploadFileParams.method) {
            if (uploadFileParams.header?.get("Content-Type")?.contains("application/json") == true) {
                builder.post(RequestBody.create(null, GsonHelper.getInstance().toJson(hashMap)))
            } else {
                builder.post(formBodyBuilder.build())
            }
        } else if ("PUT" == uploadFileParams.method) {
            // PUT always sends the fields as JSON; a method other than POST or PUT leaves the
            // builder at OkHttp's default GET with no body.
            builder.put(RequestBody.create(null, GsonHelper.getInstance().toJson(hashMap)))
        }
        try {
            val client = OkHttpClient.Builder()
                .connectTimeout(uploadFileParams.timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(uploadFileParams.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(uploadFileParams.timeout, TimeUnit.MILLISECONDS)
                .build()
            val httpResponse = client.newCall(builder.build()).execute()
            // The full file length is reported, so notify's throttle does not apply and listeners
            // see completion with the url's status and body.
            val uploadedSize = fileLength
            val statusCode = httpResponse.code
            val responseString = httpResponse.body?.string()
            notify(0, uploadedSize, statusCode, responseString)
        } catch (e: Exception) {
            Utils.e("CommonWebView", e.toString(), e)
            // Failures are reported as code 400 with status 0 and the upload response joined with
            // the exception text.
            notify(400, fileLength, 0, response + e)
        }
    }
}
