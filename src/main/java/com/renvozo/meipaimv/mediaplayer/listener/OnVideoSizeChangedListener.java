package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 视频播放窗口大小监听
 */
public interface OnVideoSizeChangedListener {

    /**
     * 大小发生改变
     *
     * @param width  原始宽度
     * @param height 原始高度
     */
    void onSizeChanged(int width,int height);

}
