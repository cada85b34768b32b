/*
 * Holds global toggles and setters that overwrite ExoLoadControl's default buffer durations in
 * milliseconds. The values are process-wide statics shared by every caller.
 */
package com.renvozo.meipaimv.mediaplayer.controller.exo

import kotlin.jvm.JvmStatic

/**
 * Exo播放器的AB测试相关
 * 默认开启所有
 */
object ExoABTest {

    @JvmStatic
    var enablePlayerCache = true

    @JvmStatic
    fun setAudioMinBufferMs(min: Int) {
        // Despite the audio name, this writes the general DEFAULT_MIN_BUFFER_MS.
        ExoLoadControl.DEFAULT_MIN_BUFFER_MS = min
    }

    @JvmStatic
    fun setVideoMaxBufferMs(max: Int) {
        ExoLoadControl.DEFAULT_MAX_BUFFER_MS = max
    }

    @JvmStatic
    fun setWillReBufferMs(ms:Int){
        ExoLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = ms
    }

    @JvmStatic
    fun setBufferForPlayback(ms:Int){
        ExoLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS = ms
    }

    @JvmStatic
    var enableChangeDefaultVideoBufferSize = true


}
