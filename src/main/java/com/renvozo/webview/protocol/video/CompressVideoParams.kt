/*
 * Gson-bound request body for compressVideo. Any key the request omits keeps its default: no
 * quality, an empty src, bitrate 0, 30 fps and a resolution factor of 1.
 */
package com.renvozo.webview.protocol.video

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/**
 * 对视频进行压缩
 */


class CompressVideoParams : UnProguard {

    /**
     * These are the string values for the quality field.
     */
    companion object {
        const val LOW = "low"
        const val MEDIUM = "medium"
        const val HIGH = "high"
    }

    /**
     * 压缩级别质量，分为“低质量”，“中等质量”和“高质量”
     */
    @SerializedName("quality")
    var quality: String? = null

    /**
     * 视频文件路径
     */
    @SerializedName("src")
    var src = ""

    /**
     * 输出视频的码率
     */
    @SerializedName("bitrate")
    var bitrate: Long = 0

    /**
     * 输出视频的帧率，默认为30
     */
    @SerializedName("fps")
    var fps = 30f

    /**
     * 输出视频的分辨率比例，默认为1
     */
    @SerializedName("resolution")
    var resolution = 1f

}
