/*
 * Progress callback giving a percent alongside the absolute position and duration as longs.
 */
package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 视频资源的播放进度的监听
 */
public interface OnPlayProgressListener {

    void onProgress(int percent, long position, long duration);
}
