package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 视频资源的Seek操作的监听
 */
public interface OnSeekListener {

    /**
     * Seek操作完成
     *
     * @param isSource 是否正式资源
     */
    void onSeekComplete(boolean isSource);

    /**
     * 进行了Seek操作
     *
     * @param seekToTime 跳转的进度
     */
    void seekTo(long seekToTime);
}
