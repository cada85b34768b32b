/*
 * Supplies what a player needs to route playback through caching and dispatch: an
 * HttpProxyCacheServer, a DispatchCallBack and a rebuilt MediaPlayerOption, each of which may be
 * null. DispatchProxyResource extends it with a cache directory, a size limit and a dispatch data
 * source.
 */
package com.renvozo.meipaimv.mediaplayer.listener;

import androidx.annotation.Nullable;

import com.danikula.videocache.HttpProxyCacheServer;
import com.renvozo.chaos.dispatcher.DispatchCallBack;
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerOption;

public interface ProxyResource {

    /*-------------------视频缓存代理相关------------------- */

    /**
     * 返回对应的视频缓存代理服务
     *
     * @return {@link HttpProxyCacheServer}
     */
    @Nullable
    HttpProxyCacheServer getProxyServer();

    /* ------------------分发响应地址相关------------ */

    @Nullable
    DispatchCallBack getDispatchCallback();

    /**
     * 重新构建配置信息
     *
     * @return 返回配置信息
     */
    @Nullable
    MediaPlayerOption rebuildOption();
}
