/*
 * Room row for url_downloading that maps a cache file name, the id, to the URL used to download
 * it; it is written through UrlDownloadDao.
 */
package com.danikula.videocache.lib3.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 记住本次下载视频使用的url，用于判断缓存文件是否可起播
 * 预下载存在，真实播放不存在
 */
@Entity(tableName = "url_downloading")
data class UrlDownloadEntity(
    //这个key是文件名称，可以getUrlDownload 解析视频的时候可以拿到
    @PrimaryKey
    val id: String,
    val url: String
) {

    override fun toString(): String {
        return "UrlDownloadEntity=> id:$id , url:$url "
    }
}
