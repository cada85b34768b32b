/*
 * Receives position, duration and isSource, but has no return value to report interception.
 */
package com.renvozo.meipaimv.mediaplayer.listener.interceptor;

/**
 * 拦截seek操作的监听
 */
public interface OnSeekToInterceptor {

    void onSeekIntercept(long position, long duration, boolean isSource);
}
