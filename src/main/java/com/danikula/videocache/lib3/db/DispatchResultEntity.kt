/*
 * Room row for the dispatch table: the processed response JSON per video id, the network type, and
 * dispatchFrom. dispatchFrom is declared in the body, so it is a column but is left out of equals,
 * hashCode and copy.
 */
package com.danikula.videocache.lib3.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 描述:预下载放号网络请求数据
 */
@Entity(tableName = "dispatch")
data class DispatchResultEntity(
    // 视频id
    @PrimaryKey
    val id: String,
    // data内容需要存储为json字符串，
    var json:String?,
    // 网络类型：1=wifi；2=流量网络
    @ColumnInfo(name = "net_type")
    val networkType: Int
) {
    /**
     * Values for dispatchFrom; the column default 0 matches neither.
     */
    companion object{
        const val FROM_PRE_DISPATCH = 1 // 预下载
        const val FROM_REAL_DISPATCH = 2 // 真实请求
    }

    // 数据来源：1=预下载；2=真正请求开始播放
    @ColumnInfo(name = "dispatch_from", defaultValue = "0")
    var dispatchFrom = 0

    /**
     * Leaves out networkType and dispatchFrom.
     */
    override fun toString(): String {
        return "id:$id,bean_json:${this.json}"
    }
}
