package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 内部重新循环播放监听
 */
public interface OnInnerWillReStartListener {

    /**
     * 需要重新播放视频
     *
     * @param position 当前的播放进度
     * @param duration 视频时长
     * @param error    导致意外情况的错误信息，可以是null值
     * @param isSource 是否正式资源
     * @param seekTo   循环播放时的seek播放进度
     */
    void restart(long position, long duration, Exception error, boolean isSource, int seekTo);
}
