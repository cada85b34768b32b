/*
 * Stores video info as database rows through VideoCacheDBHelper, keyed by the bean's
 * sourceUrlName. An add looks the row up, then inserts or updates it. A read maps the entity back
 * into a bean and returns null when no row exists.
 */
package com.renvozo.lib.videocache3.cache.info

import android.content.Context
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.db.VideoCacheDBHelper
import com.renvozo.lib.videocache3.db.VideoInfoEntity

/**
 * 基于数据库的视频信息缓存
 */
class DBVideoInfoCache : IVideoInfoCache {
    /**
     * The key argument is not used; the row is looked up and written by bean.sourceUrlName, so
     * getInfoCache must be called with that same value.
     */
    override fun addInfoCache(context: Context, key: String, bean: LastVideoInfoBean) {
        val videoInfoEntity = beanToEntity(bean)
        val beanQuery = VideoCacheDBHelper.getBaseVideoInfo(context, bean.sourceUrlName)
        if (beanQuery == null) {
            VideoCacheDBHelper.insertVideoBaseInfo(context, videoInfoEntity)
        } else {
            VideoCacheDBHelper.updateVideoBaseInfo(context, videoInfoEntity)
        }
    }

    override fun getInfoCache(context: Context, key: String): LastVideoInfoBean? {
        val beanQuery = VideoCacheDBHelper.getBaseVideoInfo(context, key)
        return entityToBean(beanQuery)
    }

    override fun deleteInfoCache(context: Context, key: String) {
        VideoCacheDBHelper.deleteBaseVideoInfo(context, key)
    }

    /**
     * entity转bean
     */
    private fun entityToBean(beanQuery: VideoInfoEntity?): LastVideoInfoBean? {
        beanQuery ?: return null
        // The entity's id, length, mime and cacheFileName go into the bean constructor in order,
        // mirroring the fields beanToEntity reads.
        return LastVideoInfoBean(
            beanQuery.id,
            beanQuery.length,
            beanQuery.mime,
            beanQuery.cacheFileName
        )
    }

    /**
     * bean转entity
     */
    private fun beanToEntity(bean: LastVideoInfoBean): VideoInfoEntity {
        return VideoInfoEntity(bean.sourceUrlName, bean.length, bean.mime, bean.realUrlName)
    }
}
