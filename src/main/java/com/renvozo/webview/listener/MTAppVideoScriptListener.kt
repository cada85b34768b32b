/*
 * Defines the hooks that video protocol commands call on the host app. Clipping and compression
 * throw a 403 ProtocolException unless an implementer overrides them. Thumbnail loading, duration
 * reading and metadata gathering work by default. Each metadata method creates its own
 * MediaMetadataRetriever and releases it in finally. Duration lookup turns any failure into 0,
 * while getVideoItem lets exceptions reach the caller.
 */
package com.renvozo.webview.listener

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build

import com.bumptech.glide.Glide
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.video.CompressVideoParams
import com.renvozo.webview.protocol.video.VideoItem
import com.renvozo.webview.utils.Utils

import java.io.File

interface MTAppVideoScriptListener {

    /**
     * 剪切视频
     *
     * @param context Context
     * @param src String              源视频地址
     * @param startTime Double        start time 开始，单位 s
     * @param endTime Double          end time   结束，单位 s
     * @param savePath String         保存路径
     * @return Boolean
     */
    suspend fun clipVideo(context: Context, src: String,
                          startTime: Double, endTime: Double, savePath: String): Boolean {
        throw ProtocolException(403, "not support")
    }


    /**
     * 视频压缩
     *
     * @param context Context
     * @param compressVideoParams CompressVideoParams
     * @param savePath String
     * @return Boolean
     */
    suspend fun compressVideo(context: Context, compressVideoParams: CompressVideoParams, savePath: String): Boolean {
        throw ProtocolException(403, "not support")
    }


    /**
     * 加载视频 thumb 的方式
     *
     * @param commonWebView CommonWebView
     * @param path String
     * @return Bitmap
     */
    fun loadVideoThumb(commonWebView: CommonWebView, path: String): Bitmap {
        // submit().get() blocks the calling thread until Glide has decoded the bitmap, and any
        // load failure surfaces as an exception from get().
        return Glide.with(commonWebView).asBitmap().load(path).submit().get()
    }


    /**
     * 获取视频总时长
     *
     * @param context Context
     * @param src String              视频地址
     * @return Float                  视频总时长
     */
    fun getDurationFromVideo(context: Context, src: String): Float {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        val durationMillis: Int
        try {
            if (src.startsWith("content://") || src.startsWith("file://")) {
                context.contentResolver.openFileDescriptor(Uri.parse(src), "r")?.use { pfd ->
                    mediaMetadataRetriever.setDataSource(pfd.fileDescriptor)
                }
            } else {
                mediaMetadataRetriever.setDataSource(src)
            }
            // A missing duration key yields 0, and a non-integer value makes toInt throw, which
            // the catch also turns into 0; for example "12500" ms becomes 12.5 s.
            durationMillis = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
                ?: 0
            return durationMillis / 1000f
        } catch (e: Exception) {
            e.printStackTrace()
            return 0f
        } finally {
            mediaMetadataRetriever.release()
        }
    }


    /**
     * 获取视频信息
     *
     * @param commonWebView CommonWebView
     * @param src String
     * @return VideoItem
     */
    fun getVideoItem(commonWebView: CommonWebView, src: String): VideoItem {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            // File(src).length() reports 0 for a path that does not exist, so src is treated as a
            // filesystem path here, not a URI.
            val videoItem = VideoItem(src, File(src).length(), Utils.getVideoThumbPath(commonWebView, src))
            mediaMetadataRetriever.setDataSource(src)
            videoItem.width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?.toDouble()?.toInt() ?: 0
            videoItem.height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                ?.toDouble()?.toInt() ?: 0
            // The fallback is 1 ms rather than 0, so the frame-rate division below stays finite;
            // the reported duration is then 0.001 s.
            val durationMillis = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toDouble()?.toInt() ?: 1
            videoItem.duration = durationMillis / 1000.0
            // Rotation arrives as a string; when it is missing, -1 matches no branch and the
            // orientation falls through to "up".
            val orientation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: -1
            Utils.d("getVideoInfo", "orientation $orientation")
            videoItem.orientation = when (orientation) {
                "90" -> "right"
                "180" -> "down"
                "270" -> "left"
                else -> "up"
            }
            // The extension is taken from the path without its dot, for example "mp4", and is
            // empty if the name has none.
            videoItem.type = File(src).extension
            videoItem.bitrate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                ?.toDouble()?.toLong() ?: 0
            val fps = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
            if (!fps.isNullOrEmpty()) {
                videoItem.fps = fps.toFloat()
            }

            // The frame-count fallback only runs on API 28 and above. Below that, fps stays null
            // or 0 when no capture frame rate was reported.
            if (videoItem.fps == null || videoItem.fps == 0f) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val frameCount = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)

                    // 没有帧数时给默认值
                    videoItem.fps = if (!frameCount.isNullOrEmpty()) {
                        // Frames per second come from frame count over duration, for example 300
                        // frames in 10000 ms gives 300 * 1000 / 10000 = 30.
                        frameCount.toInt() * 1000f / durationMillis
                    } else {
                        30f
                    }
                }
            }
            return videoItem
        } finally {
            mediaMetadataRetriever.release()
        }
    }
}
