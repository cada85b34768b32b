/*
 * Declares the Room queries for three tables keyed by a video id: dispatch_raw holds the raw
 * response JSON, dispatch holds the processed JSON with its network type and source, and
 * dispatch_state holds a state code and an error log. The three insert methods use Room's default
 * abort strategy, so before saving again for an existing id, delete that row, or check with a
 * count query and update it instead.
 */
package com.danikula.videocache.lib3.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * 描述:VideoCache3 预下载，放号请求结果数据库操作
 */
@Dao
interface DispatchDao {
    @Insert
    fun saveDispatchRawResult(result: DispatchResultRawEntity)

    @Insert
    fun saveDispatchResult(result: DispatchResultEntity)

    @Insert
    fun saveDispatchState(state: DispatchStateEntity)

    /**
     * Returns only 0 or 1, because id is the primary key.
     */
    @Query("select count(*) from dispatch where id = :id")
    fun countDispatchResult(id: String): Int

    @Query("select count(*) from dispatch_state where id = :id")
    fun countDispatchState(id: String): Int

    @Query("delete from dispatch_raw where id = :id")
    fun deleteDispatchRawResult(id: String)

    @Query("delete from dispatch where id = :id")
    fun deleteDispatchResult(id: String)

    @Query("delete from dispatch_state where id = :id")
    fun deleteDispatchState(id: String)

    /**
     * Clears the whole table, unlike the per-id deletes above.
     */
    @Query("delete from dispatch")
    fun deleteDispatchResults()

    @Query("delete from dispatch_state")
    fun deleteDispatchStates()

    @Query("delete from dispatch_raw")
    fun deleteRawDispatchData()

    @Query("select * from dispatch where id = :id limit 1")
    fun getDispatchResult(id: String): DispatchResultEntity?

    @Query("select * from dispatch_raw where id = :id limit 1")
    fun getDispatchRawResult(id: String):DispatchResultRawEntity?

    @Query("SELECT * FROM dispatch_state where id = :id limit 1")
    fun getDispatchState(id: String): DispatchStateEntity?

    @Query("update dispatch set json = :value where id = :id")
    fun updateDispatchResult(id: String, value: String)

    @Query("update dispatch_state set state = :state where id = :id")
    fun updateDispatchState(id: String, state: Int)

    /**
     * Writes state and error log together. The two-argument overload leaves error_log as it was,
     * and an id with no row changes nothing.
     */
    @Query("update dispatch_state set state = :state, error_log = :error where id = :id")
    fun updateDispatchState(id: String, state: Int, error: String)

    @Query("update dispatch_state set error_log = :error where id = :id")
    fun updateDispatchLog(id: String, error: String)
}
