/*
 * Acts as the completion function for one shared upload identified by key and relays each result
 * to every TaskCallback attached to it. A final result, meaning an error code or a response,
 * removes the key from ExternalUploadManager before relaying. The latest result is cached so that
 * a TaskCallback added later first receives it.
 */
package com.renvozo.webview.protocol.network

class UploadCallback(val key: String, taskCallback: TaskCallback) :
    ((Int, Long, Int, String?) -> Unit) {

    private var code = 0
    private var uploadedSize: Long = 0
    private var statusCode: Int = 200
    private var response: String? = null
    private val uploadCallbacks = arrayListOf(taskCallback)
    val taskIds = arrayListOf(taskCallback.taskId)
    private var hasCache = false

    @Synchronized
    fun interrupt() {
    }

    @Synchronized
    fun addCallback(uploadCallback: TaskCallback) {
        if (hasCache) {
            uploadCallback.onComplete(code, uploadedSize, statusCode, response)
        }
        // The contains check keeps a TaskCallback and its taskId from being added twice, though
        // the cached state is replayed on each call.
        if (uploadCallbacks.contains(uploadCallback).not()) {
            uploadCallbacks.add(uploadCallback)
            taskIds.add(uploadCallback.taskId)
        }
    }

    @Synchronized
    fun removeCallback(uploadCallback: TaskCallback) {
        uploadCallbacks.remove(uploadCallback)
        taskIds.remove(uploadCallback.taskId)
    }

    @Synchronized
    fun isEmptyCallback(): Boolean {
        return uploadCallbacks.isEmpty()
    }

    override fun invoke(
        code: Int,
        uploadedSize: Long,
        statusCode: Int,
        response: String?
    ) {
        if (code != 0) {
            ExternalUploadManager.remove(key)
        } else if (response != null) {
            ExternalUploadManager.remove(key)
        }
        this.code = code
        this.uploadedSize = uploadedSize
        this.statusCode = statusCode
        this.response = response
        hasCache = true
        synchronized(this) {
            uploadCallbacks.forEach {
                it.onComplete(code, uploadedSize, statusCode, response)
            }
        }
    }

}
