package com.renvozo.meipaimv.mediaplayer.listener;

/**
 * 错误信息监听
 */
public interface OnErrorListener {

    /**
     * 错误回调
     *
     * @param position  错误时的播放进度
     * @param what      错误what类型
     * @param extra     错误extra
     */
    void onError(long position, int what, int extra);
}
