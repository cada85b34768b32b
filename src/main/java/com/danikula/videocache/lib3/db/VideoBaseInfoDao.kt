/*
 * Basic insert, read, update and delete for the video table of VideoInfoEntity rows, matched by
 * id.
 */
package com.danikula.videocache.lib3.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * 描述:视频base数据操作
 */
@Dao
interface VideoBaseInfoDao {
    /**
     * Uses the default abort strategy, so an existing id needs update instead.
     */
    @Insert
    fun insert(result: VideoInfoEntity)

    /**
     * In SQL a null id never equals anything, so it deletes no row.
     */
    @Query("delete from video where id = :id")
    fun deleteOne(id: String?)

    // 查询一条记录
    @Query("select * from video where id = :id limit 1")
    fun getOne(id: String?): VideoInfoEntity?

    // 更新一条记录
    @Update
    fun update(entity: VideoInfoEntity?)

    @Query("delete from video")
    fun deleteAll()
}
