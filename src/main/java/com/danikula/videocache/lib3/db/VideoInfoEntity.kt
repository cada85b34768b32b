/*
 * Room row for video_base_info, one per id. headerUrl and dispatchUrlExistsBefore are declared in
 * the body, so they are stored as columns but are left out of the data class's equals, hashCode
 * and copy, and toString omits them as well.
 */
package com.danikula.videocache.lib3.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video_base_info")
data class VideoInfoEntity(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "length")
    var length: Int,
    @ColumnInfo(name = "mime")
    var mime: String?,
    @ColumnInfo(name = "source_url")
    var sourceUrl: String,
    @ColumnInfo(name = "url")
    var url: String,
) {
    @ColumnInfo(name = "header_url")
    var headerUrl: String? = null

    @ColumnInfo(name = "dispatch_url_exists_before")//init 0
    var dispatchUrlExistsBefore: Int = 0

    override fun toString(): String {
        return "source:$sourceUrl,id:$id,content-length:$length,mime:$mime,url:$url"
    }
}
