package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 视频的音频开始播放监听
 */
public interface OnAudioStartListener {

    /**
     * 音频开始播放
     *
     * @param isFirstStart 是否首次播放
     * @param isSource     是否正式资源
     */
    void onAudioStarted(boolean isFirstStart, boolean isSource);
}
