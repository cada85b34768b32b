/*
 * Room data access for video_base_info rows, keyed by _id.
 */
package com.renvozo.lib.videocache3.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface VideoBaseInfoDao {

    @Query("SELECT * FROM video_base_info WHERE _id=:id ORDER BY _id ASC LIMIT 1")
    fun getOne(id: String): VideoInfoEntity?

    @Query("DELETE FROM video_base_info WHERE _id=:id")
    fun deleteOne(id: String)

    /**
     * A row with the same _id is replaced instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: VideoInfoEntity)

    /**
     * Rows are matched by primary key, so an entity whose _id has no row changes nothing.
     */
    @Update
    fun update(entity: VideoInfoEntity)

    @Query("DELETE FROM video_base_info")
    fun deleteAll()
}
