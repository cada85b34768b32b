/*
 * Sets the contract a player uses to turn a video source into local play URLs keyed by resolution,
 * and to manage cache files, listeners and statistics. Each implementation in this document uses
 * one init overload and leaves the other empty. VideoCacheServer2 needs the ProxyResourceBuilder
 * form and VideoCacheServer3 needs the directory form, and this call must come before getPlayUrl.
 */
package com.renvozo.meipaimv.mediaplayer.videocache

import android.content.Context
import com.danikula.videocache.CacheListener
import com.renvozo.chaos.dispatcher.DispatchCallBack
import com.renvozo.chaos.player.VideoDataSource
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.meipaimv.mediaplayer.controller.ProxyResourceBuilder
import com.renvozo.meipaimv.mediaplayer.controller.SSDataStore
import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource
import java.io.File

interface VideoCacheServer {

    /**
     * 设置源地址建造者
     */
    fun init(context: Context, sourceBuilder: ProxyResourceBuilder)

    /**
     * Directory and size form of setup, used by VideoCacheServer3 to obtain its shared proxy
     * server.
     */
    fun init(cacheDirectory: File, cacheSizeLimit: Long)
    /**
     * 获取播放地址
     */
    fun getPlayUrl(
        context: Context, data: VideoDataSource,
        playerUrlDataSource: PlayerUrlDataSource?
    ): Map<VideoResolution, String>?

    /**
     * 删除缓存
     */
    fun deleteCache(context: Context, sourceUrl: String): Boolean

    /**
     * 获取缓存文件
     */
    fun getCacheFile(context: Context, sourceUrl: String): File?


    /**
     * addCacheListener
     */
    fun registerCacheListener(listener: CacheListener?)

    /**
     * removeCacheListener
     */
    fun unRegisterCacheListener(listener: CacheListener?)

    /**
     * DispatchListener
     */
    fun setDispatchCallback(callback: DispatchCallBack?)

    /**
     * Clears in one call the listeners and callbacks an implementation has attached, with no
     * listener argument needed.
     */
    fun unregisterListeners()

    /**
     * 释放资源
     */
    fun release()

    /**
     * 获取统计信息
     */
    fun getStatistics(): OnVideoStatistics?

    /**
     * on suspend
     */
    fun onSuspend(store: SSDataStore)

    /**
     * on resume
     */
    fun onResume(store: SSDataStore)
}
