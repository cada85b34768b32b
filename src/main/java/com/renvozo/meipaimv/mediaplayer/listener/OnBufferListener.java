package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 视频的缓冲监听
 */
public interface OnBufferListener {

    /**
     * 开始真正缓冲（有缓冲过程）
     *
     * @param newBufferPercentage 当前的下载进度
     * @param isSource            是否正式资源
     */
    void onBufferStart(long newBufferPercentage, boolean isSource);

    /**
     * 更新缓冲进度
     *
     * @param percent  缓冲进度
     * @param isSource 是否正式资源
     */
    void onBuffering(int percent, boolean isSource);

    /**
     * 缓冲结束
     *
     * @param isSource 是否正式资源
     */
    void onBufferEnd(boolean isSource);
}
