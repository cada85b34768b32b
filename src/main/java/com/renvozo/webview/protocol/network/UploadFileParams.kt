/*
 * Holds upload options read from JSON through Gson, with key combining app key, file path, type
 * and extension to identify an upload.
 */
package com.renvozo.webview.protocol.network

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard
import java.io.File

class UploadFileParams : UnProguard {

    @SerializedName("formData")
    var formData: HashMap<String, String>? = null

    @SerializedName("header")
    var header: HashMap<String, String>? = null

    /**
     * Milliseconds; TaskCallback uses it for the connect, write and read timeouts when reporting.
     */
    @SerializedName("timeout")
    var timeout: Long = 0

    @SerializedName("taskId")
    var taskId: String = ""

    @SerializedName("appKey")
    var appKey: String = ""

    val key: String
        get() {
            // Example: appKey a, filePath /v/clip.mp4, type video and no extension give
            // a/v/clip.mp4videomp4.
            return appKey + filePath + type + extension
        }

    @SerializedName("type")
    var type: String = "video"

    @SerializedName("extension")
    var extension: String = ""
        get() {
            // An empty extension falls back to the file path's extension, which is also empty when
            // the path has none.
            if (field.isEmpty()) {
                val file = File(filePath).extension
                return if (file.isEmpty()) "" else file
            }
            return field
        }

    @SerializedName("timeInterval")
    val timeInterval: Int = 200

    @SerializedName("filePath")
    var filePath: String = ""

    @SerializedName("url")
    var url: String? = ""

    @SerializedName("method")
    var method: String = "POST"
}
