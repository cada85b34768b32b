/*
 * Room row for video_base_info holding, per _id, the total video size as an Int, an optional mime
 * type and a cache file name that callers may leave out.
 */
package com.renvozo.lib.videocache3.db

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "video_base_info"
)
data class VideoInfoEntity(
    @PrimaryKey
    @NonNull
    @ColumnInfo(
        name = "_id"
    ) val id: String,
    // 视频总大小
    @ColumnInfo(
        name = "length"
    ) var length: Int,
    // mime 没有就 null
    @ColumnInfo(
        name = "mime"
    ) var mime: String?,
    @ColumnInfo(
        name = "cacheFileName"
    ) var cacheFileName: String = ""
)
