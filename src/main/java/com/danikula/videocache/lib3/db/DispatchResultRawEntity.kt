/*
 * Room row for dispatch_raw: the unprocessed response JSON stored per video id, which may be null.
 */
package com.danikula.videocache.lib3.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 描述:放号接口网络请求原始数据
 */
@Entity(tableName = "dispatch_raw")
data class DispatchResultRawEntity(
    // 视频id
    @PrimaryKey
    val id: String,
    // data内容需要存储为json字符串，
    var json:String?
){
    override fun toString(): String {
        return "id:$id,bean_json:${this.json}"
    }
}
