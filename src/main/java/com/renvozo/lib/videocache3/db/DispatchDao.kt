/*
 * Room data access for the dispatch_result table, keyed by the _id column; each call runs
 * synchronously on whatever thread calls it.
 */
package com.renvozo.lib.videocache3.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DispatchDao {

    /**
     * Returns the matching row with the smallest id value, or null when no row has this _id.
     */
    @Query("SELECT * FROM dispatch_result WHERE _id=:id ORDER BY id ASC LIMIT 1")
    fun getDispatchResult(id: String): DispatchResultEntity?

    @Query("DELETE FROM dispatch_result WHERE _id=:id")
    fun deleteDispatchResult(id: String)

    @Query("UPDATE dispatch_result SET dispatch_result=:value WHERE _id=:id")
    fun updateDispatchResult(id: String, value: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveDispatchResult(result: DispatchResultEntity)

    @Query("DELETE FROM dispatch_result")
    fun deleteAll()

    @Query("SELECT COUNT(*) FROM dispatch_result WHERE _id=:id")
    fun countDispatchResult(id: String): Int
}
