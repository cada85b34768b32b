/*
 * Room row for dispatch_state: one state code and error log per video id. The companion codes
 * describe which URL the video ended up using or why none could be used.
 */
package com.danikula.videocache.lib3.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dispatch_state")
data class DispatchStateEntity(
    @PrimaryKey
    val id: String,
    // 该视频最终使用的视频url的状态
    val state: Int,
    // 错误日志
    @ColumnInfo(name = "error_log")
    val errorLog: String
){
    /**
     * No code uses 1. The update queries in DispatchDao take a plain Int, so nothing checks a
     * stored state against this list.
     */
    companion object{
        // 未知
        const val STATE_UNKNOWN = 0
        // OK(二次放号的情况下，判断上一次放号的数据可以用)
        const val STATE_OK = 2
        // 使用源URL的第一个数据（直接用押号的CdnList字段的值作为文件名，文件名也叫key）
        const val STATE_USE_SOURCE_URL = 3
        // 二次放号回来也不能用(redispatch中用这个值)
        @Deprecated("will delete ")
        const val STATE_REDISPATCH_USE_SOURCE_URL = 4
        // 没有缓存情况下无网，所以也不能使用（redispatch中用这个值）
        const val STATE_NO_NETWORK = 5
        // 需要但没有URL前缀功能需要的地址
        const val STATE_NO_PREFIX = 6
        // URl前缀功能中：index错误
        const val STATE_URL_PREFIX_INDEX_ERROR = 7
        // 无备链功能，但是要使用index对应的备链URL
        const val STATE_NO_BACK_URL_INDEX_ERROR = 8
    }
}
