/*
 * Keeps the bookkeeping for uploads started from web pages. Each page task gets a TaskCallback
 * keyed by taskId, and tasks that share an upload key share one UploadCallback, which is
 * registered once with uploadScriptListener. remove drops a key and moves its tasks into a
 * 100-entry LRU cache, where observers can still find them. cancelUpload detaches one task and
 * cancels the underlying upload once no task is left, and observerFileUpload attaches a progress
 * listener. Every public method is synchronized on this object.
 */
package com.renvozo.webview.protocol.network

import android.util.LruCache
import com.renvozo.webview.listener.MTAppCommandScriptManager
import com.renvozo.webview.protocol.Meta
import java.io.File
import java.util.HashMap
import java.util.UUID

object ExternalUploadManager {

    /***
     * key为服务端返回，值可能并不是绝对性唯一，所以添加 taskId 进行对应
     */
    private val puffCallbacks = HashMap<String, UploadCallback>()

    /**
     * Tasks still attached to an active upload, keyed by taskId.
     */
    private val uploadingTaskCallbacks = HashMap<String, TaskCallback>()
    /**
     * Holds up to 100 tasks moved out by remove, evicting the least recently used, so that later
     * observers can still reach them.
     */
    private val cacheCallbacks = LruCache<String, TaskCallback>(100)

    @Synchronized
    fun createUpload(uploadFileParams: UploadFileParams) {
        // A taskId already in the map reuses its callback. Any other value, including an empty or
        // stale one, is overwritten with a new UUID, and a new TaskCallback is stored under that
        // UUID.
        var fileUploadTaskCallback = uploadingTaskCallbacks[uploadFileParams.taskId]
        if (fileUploadTaskCallback == null) {
            uploadFileParams.taskId = UUID.randomUUID().toString()
            fileUploadTaskCallback = TaskCallback(uploadFileParams)
            uploadingTaskCallbacks[uploadFileParams.taskId] = fileUploadTaskCallback
        }

        // If another task already uploads under the same key, this task joins that UploadCallback
        // instead of starting a second upload through the listener.
        var uploadCallback = puffCallbacks[uploadFileParams.key]
        if (uploadCallback == null) {
            uploadCallback = UploadCallback(uploadFileParams.key, fileUploadTaskCallback)
            MTAppCommandScriptManager.uploadScriptListener.createUpload(uploadFileParams.appKey, uploadFileParams.filePath, uploadFileParams.type, uploadFileParams.extension, uploadCallback)
            // The key is stored only after listener.createUpload returns, so if that call throws,
            // the key is not recorded but the taskId entry made above remains.
            puffCallbacks[uploadFileParams.key] = uploadCallback
        } else {
            uploadCallback.addCallback(fileUploadTaskCallback)
        }
    }

    @Synchronized
    fun remove(key: String) {
        // Each taskId of the removed UploadCallback leaves the uploading map and, if it was there,
        // goes into cacheCallbacks.
        puffCallbacks.remove(key)?.run {
            for (taskId in taskIds) {
                val uploadingTaskCallback = uploadingTaskCallbacks.remove(taskId)
                if (uploadingTaskCallback != null) {
                    cacheCallbacks.put(taskId, uploadingTaskCallback)
                }
            }
        }
    }

    @Synchronized
    fun cancelUpload(model: UploadFileParams): Boolean {
        // A cached task is forgotten here too, but only a task found in the uploading map counts
        // as cancelled and returns true.
        cacheCallbacks.remove(model.taskId)
        val uploadingTaskCallback = uploadingTaskCallbacks.remove(model.taskId)
        if (uploadingTaskCallback != null) {
            uploadingTaskCallback.interrupt()
            val puffCallback = puffCallbacks[uploadingTaskCallback.uploadFileParams.key]
            if (puffCallback != null) {
                puffCallback.removeCallback(uploadingTaskCallback)
                // The listener cancels the upload only after the last task on that key is removed;
                // for example, two tasks sharing one key need two cancels.
                if (puffCallback.isEmptyCallback()) {
                    puffCallbacks.remove(uploadingTaskCallback.uploadFileParams.key)
                    MTAppCommandScriptManager.uploadScriptListener.cancelUpload(uploadingTaskCallback.uploadFileParams.appKey, uploadingTaskCallback.uploadFileParams.filePath)
                }
            }
            return true
        }
        return false
    }

    @Synchronized
    fun observerFileUpload(uploadFileParams: UploadFileParams, function: (Meta, Any) -> Boolean) {
        // isSyn is true for a live task and false for one found only in the cache, and it is
        // passed on to addCallback.
        var isSyn = true
        var fileUploadTaskCallback = uploadingTaskCallbacks[uploadFileParams.taskId]
        if (fileUploadTaskCallback == null) {
            fileUploadTaskCallback = cacheCallbacks[uploadFileParams.taskId]
            isSyn = false
        }
        if (fileUploadTaskCallback == null) {
            function(Meta(404, "Task Not Found", uploadFileParams), mapOf<String, Any>())
        } else {
            val file = File(fileUploadTaskCallback.uploadFileParams.filePath)
            // The length is read once when observing starts. File.length() is 0 for a missing
            // file, which keeps percent at 0.
            val fileLength = file.length()
            fileUploadTaskCallback.addCallback(isSyn) { status, cur, code, ob ->
                val percent: Long = if (fileLength <= 0) 0 else 100 * cur / fileLength // 整数类型，此时百分号前的数可能不为 100
                if (status == 0) {
                    // Status 0 carries progress; the statusCode and data fields are added only
                    // when ob is non-null.
                    function(Meta(0, message = "success", params = uploadFileParams), if (ob == null) mapOf(
                        "progress" to percent,
                        "totalBytesSent" to cur,
                        "totalBytesExpectedToSend" to fileLength
                    ) else {
                        mapOf(
                            "progress" to percent,
                            "totalBytesSent" to cur,
                            "totalBytesExpectedToSend" to fileLength,
                            "statusCode" to code,
                            "data" to ob
                        )
                    })
                } else {
                    // For a nonzero status the message is "Abort Upload Task" when the status is
                    // 510, and ob otherwise.
                    function(Meta(status, if (510 == status) "Abort Upload Task" else ob, uploadFileParams), mapOf<String, Any>(
                        "progress" to percent,
                        "totalBytesSent" to cur,
                        "totalBytesExpectedToSend" to fileLength
                    ))
                }
            }
        }
    }
}
