package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 视频的开始播放监听
 */
public interface OnVideoStartListener {

    /**
     * 视频即将开始
     *
     * @param isSource   是否正式资源
     */
    void onVideoToStart(boolean isSource);

    /**
     * 视频开始播放[无论是否循环，都是会触发此回调]
     *
     * @param isSource          是否正式资源
     * @param isInitialStart    是否是第一次播放
     */
    void onVideoStarted(boolean isSource, boolean isInitialStart);
}
