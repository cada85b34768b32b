/*
 * Holds a video's metadata for the page, with JSON keys set by @SerializedName; path is sent as
 * tempFilePath. Only path, size and the thumbnail path are set by the constructor, and the other
 * fields stay null until assigned. The id is computed from path by FileNameGenerator when the
 * object is built.
 */
package com.renvozo.webview.protocol.video

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.FileNameGenerator

class VideoItem(
    @SerializedName("tempFilePath")
    val path: String,

    @SerializedName("size")
    val size: Long,

    @SerializedName("thumbTempFilePath")
    var thumbTempFilePath: String?
) {
    @SerializedName("duration")
    var duration: Double? = null

    @SerializedName("height")
    var height: Int? = null

    @SerializedName("width")
    var width: Int? = null

    @SerializedName("fps")
    var fps: Float? = null

    @SerializedName("bitrate")
    var bitrate: Long? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("orientation")
    var orientation: String? = null

    @SerializedName("id")
    val id = FileNameGenerator.generate(path)
}
