/*
 * Start-play gate given the controller; returning true blocks prepareStart, and it is installed
 * through ListenerManager.
 */
package com.renvozo.meipaimv.mediaplayer.listener.interceptor;

import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerController;

public interface OnCheckStartPlayConditionInterceptor {

    /**
     * 是否需要阻止执行prepareStart开始播放
     *
     * @return 是否阻止开始播放
     */
    boolean intercept(MediaPlayerController mediaPlayerController);

}
