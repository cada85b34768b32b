package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 播放重试的监听
 */
public interface OnRetryToPlayListener {

    /**
     * 当 IMediaPlayerControl 调用setDataSource时无异常，但没有触发状态监听时,回调
     *
     * @return boolean 是否重试一次
     */
    boolean needRetryToPlay();
}
