/*
 * Holds one try-on history record from a JSON response, with every field nullable, and turns it
 * into non-null or chosen values for later API and detail calls. In clothesIdForDetail, an
 * outfit_id of "0" loses to a usable clothes_id entry, but if none exists it is still returned as
 * "0".
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 试穿历史记录示例项
 */
data class TryOnRecordItem(
    val id: Int? = null,
    @SerializedName("record_id") val record_id: Int? = null,
    val outfit_id: String? = null,
    val clothes_id: List<String>? = null,
    val inspo_img_url: String? = null,
    val sole_id: String? = null,
    val data_type: Int? = null,
    val tryon_img_url: String? = null
) {
    /** 试穿生成结果图 URL，tryon_img_url 为空则返回空字符串 */
    val tryonImageUrl: String get() = tryon_img_url ?: ""

    /** 用于调用接口的 id，优先 id，否则 record_id */
    fun recordIdForApi(): Int? = id ?: record_id

    /** clothes_type：1=单品 single，2=套装 suit，其他=try_on_same_style */
    fun clothesType(): String = when {
        // data_type is a nullable Int, so null, like 0 or 3, matches neither branch and yields
        // try_on_same_style.
        data_type == 1 -> "single"
        data_type == 2 -> "suit"
        else -> "try_on_same_style"
    }

    /** clothesId：优先有效的 outfit_id，否则取 clothes_id 数组中第一个有效值，再否则 outfit_id 或空字符串 */
    fun clothesIdForDetail(): String =
        (outfit_id?.takeIf { it.isNotEmpty() && it != "0" }
            ?: clothes_id?.firstOrNull { it.isNotEmpty() && it != "0" }
            ?: outfit_id ?: "")
}
