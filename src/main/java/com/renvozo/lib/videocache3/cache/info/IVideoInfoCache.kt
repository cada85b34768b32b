/*
 * Key-value store for video info beans, with a factory that picks a database or disk-file backend.
 */
package com.renvozo.lib.videocache3.cache.info

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.cache.IKeyValueCache

/**
 * 视频信息存储
 */
interface IVideoInfoCache : IKeyValueCache<String, LastVideoInfoBean> {
    enum class Mode {
        /**
         * 数据库
         */
        DB,

        /**
         * 磁盘
         */
        DISK,
    }

    companion object {
        /**
         * diskPath is ignored for Mode.DB; any other mode gets a DiskVideoInfoCache.
         */
        fun create(mode: Mode, diskPath: String): IVideoInfoCache {
            return if (mode == Mode.DB) DBVideoInfoCache()
            else DiskVideoInfoCache(diskPath)
        }
    }
}
