/*
 * Resume lifecycle callbacks for start, completion, failure and suspend, each given the controller
 * and an untyped tag object.
 */
package com.renvozo.meipaimv.mediaplayer.listener;

import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerController;

/**
 * 视频的恢复播放状态监听
 */
public interface OnResumeStateListener {

    void onResumeStart(MediaPlayerController mediaPlayerController,Object tag);

    void onResumeComplete(MediaPlayerController mediaPlayerController,Object tag);

    void onResumeFailed(MediaPlayerController mediaPlayerController,Object tag);

    void suspend(MediaPlayerController mediaPlayerController,Object tag);
}
