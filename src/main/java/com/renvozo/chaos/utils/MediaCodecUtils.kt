/*
 * Stores and reads whether H.264 and H.265 decoding are supported, kept as integer flags in a
 * private SharedPreferences file. Support is reported only after updateSupportStatus has recorded
 * it.
 */
package com.renvozo.chaos.utils

import android.content.Context

object MediaCodecUtils {

    /**
     * Tri-state flag: a key that was never written reads as -1, so both getters return false until
     * a status has been stored.
     */
    private const val UNKNOWN_SUPPORT = -1
    private const val NOT_SUPPORT_MEDIA_CODEC = 0
    private const val SUPPORT_MEDIA_CODEC = 1

    private const val FILE_NAME = "MTVideoCacheMediaCodec"

    private const val KEY_SUPPORT_H264 = "support_h264"
    private const val KEY_SUPPORT_H265 = "support_h265"

    @JvmStatic
    fun supportH264(context: Context): Boolean {
        val support = context
            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_SUPPORT_H264, UNKNOWN_SUPPORT)
        return support == SUPPORT_MEDIA_CODEC
    }

    @JvmStatic
    fun supportH265(context: Context): Boolean {
        val support = context
            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_SUPPORT_H265, UNKNOWN_SUPPORT)
        return support == SUPPORT_MEDIA_CODEC
    }

    @JvmStatic
    fun updateSupportStatus(context: Context, supportH264: Boolean, supportH265: Boolean) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .edit()
            .apply {
                putInt(KEY_SUPPORT_H264, if (supportH264) SUPPORT_MEDIA_CODEC else NOT_SUPPORT_MEDIA_CODEC)
                putInt(KEY_SUPPORT_H265, if (supportH265) SUPPORT_MEDIA_CODEC else NOT_SUPPORT_MEDIA_CODEC)
                // Inside this scope the call resolves to Editor.apply(), which updates memory at
                // once and writes to disk in the background.
                apply()
            }
    }

}
