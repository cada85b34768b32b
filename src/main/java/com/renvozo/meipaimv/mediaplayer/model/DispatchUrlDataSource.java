package com.renvozo.meipaimv.mediaplayer.model;

/**
 * 动态分发地址提供者
 */
public interface DispatchUrlDataSource {
    /**
     * 返回已获取到的动态分发地址
     */
    String getDispatchUrl();
}
