package com.renvozo.meipaimv.mediaplayer.listener;

import androidx.annotation.Nullable;

import com.renvozo.chaos.player.VideoDataSource;
import com.renvozo.meipaimv.mediaplayer.model.DispatchUrlDataSource;

import java.io.File;

/**
 * Extends ProxyResource with cache and dispatch-address settings. getCacheDirectory and
 * getDispatchDataSource may return null, so callers check both before use.
 */
public interface DispatchProxyResource extends ProxyResource {

    /*-------------------分发地址资源缓存相关------------------- */
    /**
     * 返回DispatchUrl 的缓存目录
     *
     * @return {@link File} 缓存目录
     */
    @Nullable
    File getCacheDirectory();

    /**
     * 返回允许缓存的空间总大小
     *
     * @return long 允许缓存空间文件总大小
     */
    long getCacheSizeLimit();

    /**
     * 获取分发地址资源
     *
     * @return {@link DispatchUrlDataSource}
     */
    @Nullable
    DispatchUrlDataSource getDispatchDataSource();

    /**
     * 构建统计所需要使用的信息
     *
     * @param videoDataSource 设置需要用到的信息
     */
    void buildStatisticsDataSource(VideoDataSource videoDataSource);

}
