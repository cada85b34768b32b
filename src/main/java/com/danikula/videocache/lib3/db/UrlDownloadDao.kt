/*
 * Stores and reads, per cache file name, the URL a download used. Adding an existing file name
 * replaces its row, so only the latest URL is kept.
 */
package com.danikula.videocache.lib3.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UrlDownloadDao {
    /**
     * 保存预下载的url下载信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addUrlDownloadInfo(entity: UrlDownloadEntity)

    /**
     * Returns null when no row exists for the file name.
     */
    @Query("select url from url_downloading where id =:fileName LIMIT 1")
    fun getUrlDownload(fileName: String):String?

    @Query("delete from url_downloading where id =:fileName ")
    fun delete(fileName: String)

    @Query("delete from url_downloading")
    fun deleteAll()


}
