/*
 * Holds buffering thresholds in milliseconds: a minimum of 3000 and a maximum of 5000 to keep
 * buffered, plus the start and restart amounts below.
 */
package com.renvozo.meipaimv.mediaplayer.controller.exo;

public class ExoLoadControl {

    public static int DEFAULT_MIN_BUFFER_MS         = 3 * 1000;
    public static int DEFAULT_MAX_BUFFER_MS         = 5 * 1000;

    /**
     * 在buffer满前，这个值控制提前播放的阀值，减小这个值可以减小卡顿时间。
     */
    public static int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 300;

    /**
     * 卡顿后恢复播放所需的缓冲时长（毫秒）。
     */
    public static int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 2 * 1000;

}
