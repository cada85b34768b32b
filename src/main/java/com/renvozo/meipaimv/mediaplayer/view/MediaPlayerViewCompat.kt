/*
 * Chooses between hardware and software video decoding and builds the matching player view.
 * forceDisableHardCodec is the entry point. It first checks a hard-decode ban stored as a start
 * timestamp in preferences, then probes H.264/H.265 support once, and then applies player
 * settings. Results are kept in process-wide fields, so supportH264HardDecode and
 * supportH265HardDecode return false until forceDisableHardCodec has probed with a non-null
 * context.
 */
package com.renvozo.meipaimv.mediaplayer.view

import android.content.Context
import com.renvozo.chaos.utils.MediaCodecUtils
import com.renvozo.meipaimv.mediaplayer.setting.VideoPlayerSetting
import com.renvozo.meipaimv.mediaplayer.util.MediaPlayerAppUtils
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerSharePreferences
import kotlin.jvm.JvmStatic

object MediaPlayerViewCompat {
    private const val FORBIDDEN_DURATION = 259200000L
    private const val KEY_HARD_DECODE_FORBIDDEN_TIME = "hard_decode_forbidden_time"

    /**
     * Tri-state cache: -1 means not yet probed, 1 means supported and 0 means not supported.
     */
    private var isSupportH265HardDecode = -1
    private var isSupportH264HardDecode = -1
    /**
     * Stays null until the first read from preferences. After that only
     * updateHardDecodeForbiddenTime changes it, so the window is not rechecked as time passes.
     */
    private var hardDecodeForbidden: Boolean? = null

    /**
     * 是否支持H264视频硬件解码
     *
     * @return true表示支持，否则不支持
     */
    @JvmStatic
    fun supportH264HardDecode(): Boolean {
        return isSupportH264HardDecode == 1 && hardDecodeForbidden != true
    }

    /**
     * 是否支持H265视频硬件解码
     *
     * @return true表示支持，否则不支持
     */
    @JvmStatic
    fun supportH265HardDecode(): Boolean {
        return isSupportH265HardDecode == 1 && hardDecodeForbidden != true
    }

    /**
     * 是否强制软解
     *
     * @return true 为强制软解，否则支持硬解
     */
    @JvmStatic
    fun forceDisableHardCodec(context: Context?): Boolean {
        // An active ban returns before probing, so both support flags can stay at -1.
        if (isHardDecodeForbidden(context)) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d("forceDisableHardCodec = true, hard decode forbidden")
            }
            return true
        }
        if (isSupportH264HardDecode == -1 && isSupportH265HardDecode == -1 && context != null) {
            isSupportH264HardDecode =
                if (MediaCodecUtils.supportH264(context)) 1 else 0
            isSupportH265HardDecode =
                if (MediaCodecUtils.supportH265(context)) 1 else 0
        }

        // && binds tighter than ||, so software decoding is forced when MediaCodec is disabled, or
        // when the MediaTek switch is off on MediaTek hardware; the probe results are not used
        // here.
        return !VideoPlayerSetting.isMediaCodecEnable
            || !VideoPlayerSetting.isMTKHardCodecEnable && MediaPlayerAppUtils.isHardWareVendorMediaTek()
    }

    /**
     * 获取MediaPlayerView
     */
    @JvmStatic
    fun getMediaPlayerView(context: Context, textureView: VideoTextureView): MediaPlayerView {
        return if (forceDisableHardCodec(context)) {
            MediaPlayerTextureView(context, textureView)
        } else {
            MediaCodecTextureView(context, textureView)
        }
    }

    /**
     * 获取MediaPlayerView
     */
    @JvmStatic
    fun getMediaPlayerView(context: Context): MediaPlayerView {
        return if (forceDisableHardCodec(context)) {
            MediaPlayerTextureView(context)
        } else {
            MediaCodecTextureView(context)
        }
    }

    /**
     * 判断是否禁止硬解码
     */
    @JvmStatic
    fun isHardDecodeForbidden(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (hardDecodeForbidden == null) {
            val settings = VideoPlayerSharePreferences.getSp(
                context
            )
            val forbiddenTime: Long = settings.getLong(
                KEY_HARD_DECODE_FORBIDDEN_TIME, 0L
            )
            val forbiddenDuration = System.currentTimeMillis() - forbiddenTime
            // Example: a stored 1000 with a current time of 3601000 gives 3600000 ms elapsed,
            // which is within 259200000 (72 hours), so decoding is banned. A stored 0 or a future
            // time gives no ban.
            hardDecodeForbidden = forbiddenTime > 0L && forbiddenDuration > 0L && forbiddenDuration <= FORBIDDEN_DURATION
        }
        return hardDecodeForbidden ?: false
    }

    /**
     * 更新硬解码禁止状态
     */
    @JvmStatic
    fun updateHardDecodeForbiddenTime(context: Context, forbiddenStartTime: Long) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("hard decode forbidden start $forbiddenStartTime")
        }
        val settings = VideoPlayerSharePreferences.getSp(context)
        val editor = settings.edit()
        editor.putLong(KEY_HARD_DECODE_FORBIDDEN_TIME, forbiddenStartTime)
        editor.apply()
        // Passing 0 clears the ban. apply writes asynchronously, so the cached flag reflects the
        // change at once.
        hardDecodeForbidden = forbiddenStartTime > 0L && System.currentTimeMillis() - forbiddenStartTime <= FORBIDDEN_DURATION
    }
}
