/*
 * Argument-free pause notification, added and removed through ListenerManager's paused-listener
 * methods.
 */
package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 视频资源暂停的监听
 */
public interface OnPausedListener {

    void onPaused();
}
