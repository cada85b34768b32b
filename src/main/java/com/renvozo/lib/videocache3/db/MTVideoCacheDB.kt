/*
 * Room database with the dispatch_result and video_base_info tables at schema version 1, giving
 * one DAO per table.
 */
package com.renvozo.lib.videocache3.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [DispatchResultEntity::class, VideoInfoEntity::class], version = 1)
abstract class MTVideoCacheDB : RoomDatabase() {
    abstract fun getDispatchDao(): DispatchDao
    abstract fun getVideoBaseInfoDao(): VideoBaseInfoDao
}
