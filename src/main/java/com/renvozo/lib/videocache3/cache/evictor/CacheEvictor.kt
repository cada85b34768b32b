/*
 * Callbacks an evictor receives when a cache file starts and stops being played.
 */
package com.renvozo.lib.videocache3.cache.evictor

import java.io.File

/**
 * @description   当前播放文件缓存淘汰策略
 *
 **/
interface CacheEvictor {
    fun onStartFile(file: File)

    fun onEndFile(file: File)
}
