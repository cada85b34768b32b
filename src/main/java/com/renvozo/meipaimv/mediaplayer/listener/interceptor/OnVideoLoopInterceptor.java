package com.renvozo.meipaimv.mediaplayer.listener.interceptor;

/**
 * 视频监听拦截器
 */
public interface OnVideoLoopInterceptor {

    /**
     * 是否拦截视频循环播放
     * @return 是否拦截
     */
    boolean intercept();

}
