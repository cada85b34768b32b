package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 视频资源被销毁的监听
 */

public interface OnVideoDestroyListener {

    /**
     * 视频被销毁
     *
     * @param position 销毁时的播放进度
     * @param duration 视频时长
     */
    void onVideoDestroy(long position, long duration);

}
