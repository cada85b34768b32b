/*
 * Carries no position or isSource flag, unlike the stop and destroy listeners.
 */
package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 视频资源播放完成的监听
 */
public interface OnCompleteListener {

    void onComplete();
}
