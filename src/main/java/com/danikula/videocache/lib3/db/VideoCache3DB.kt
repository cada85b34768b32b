/*
 * Room database over the five entity tables at schema version 5, with no exported schema. Room
 * generates the class, and each abstract property returns the DAO for its tables.
 */
package com.danikula.videocache.lib3.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * 描述:videoCache3 预下载，放号请求结果数据库操作
 */
@Database(entities = [VideoInfoEntity::class, DispatchResultRawEntity::class, DispatchStateEntity::class, DispatchResultEntity::class,UrlDownloadEntity::class], version = 5, exportSchema = false)
abstract class VideoCache3DB : RoomDatabase() {
    abstract val urlDownloadDao: UrlDownloadDao
    abstract val videoBaseInfoDao: VideoBaseInfoDao
    abstract val dispatchDao: DispatchDao
}
