/*
 * Process-wide switches for hardware codec use, both on by default.
 */
package com.renvozo.meipaimv.mediaplayer.setting

object VideoPlayerSetting {

    var isMTKHardCodecEnable = true
        @JvmStatic set

    var isMediaCodecEnable = true
        @JvmStatic set
}
