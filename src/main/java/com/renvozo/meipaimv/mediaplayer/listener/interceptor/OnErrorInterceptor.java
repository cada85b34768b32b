package com.renvozo.meipaimv.mediaplayer.listener.interceptor;

import com.renvozo.meipaimv.mediaplayer.listener.OnErrorListener;

import java.util.List;

/**
 * 错误信息监听
 */
public interface OnErrorInterceptor {

    /**
     * 拦截错误事件
     *
     * @param errorListeners {@link OnErrorListener}
     * @param position  错误时的播放进度
     * @param what      错误what类型
     * @param extra     错误extra
     * @return boolean 是否拦截
     */
    boolean intercept(List<OnErrorListener> errorListeners, long position, int what, int extra);
}
