package com.renvozo.lib.videocache3.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One dispatch answer kept as JSON under its id (table dispatch_result). */
@Entity(tableName = "dispatch_result")
class DispatchResultEntity(
    @PrimaryKey
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "bean_json") val json: String?
)
