package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 视频的停止监听
 */
public interface OnVideoStopListener {

    /**
     * 停止
     *
     * @param position 停止时的播放进度
     * @param duration 视频时长
     * @param isSource 是否正式资源
     */
    void onStop(long position, long duration, boolean isSource);

}
