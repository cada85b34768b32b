/*
 * Holds one image record decoded from JSON; every field is nullable with a null default, so keys
 * absent from the JSON leave the field null.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each snake_case key has both a Gson and a kotlinx name annotation, so either library maps
 * show_url, real_bodydet and op_time to the same properties.
 */
@Serializable
data class UserModelImg(
    val url: String? = null,
    val key: String? = null,
    @SerializedName("show_url")@SerialName("show_url") val showUrl: String? = null, // 显示使用的url
    val width: Int? = null,
    val height: Int? = null,
    val bodydet: Int? = null,
    @SerializedName("real_bodydet")@SerialName("real_bodydet")val realBodydet: Int? = null,
    val selected: Boolean? = null, // 是否选中
    @SerializedName("op_time")@SerialName("op_time") val opTime: Long? = null
)
