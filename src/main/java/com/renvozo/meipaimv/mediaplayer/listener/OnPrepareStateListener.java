/*
 * Prepare callbacks for start and completion, each handed the MediaPlayerSelector involved;
 * registered through addOnPrepareListener.
 */
package com.renvozo.meipaimv.mediaplayer.listener;

import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector;

/**
 * 视频的准备状态监听
 */
public interface OnPrepareStateListener {

    void onPrepareStart(MediaPlayerSelector mediaPlayerSelector);

    void onPrepared(MediaPlayerSelector mediaPlayerSelector);

}
