package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

/**
 * V2 Clothes Upload Request
 */
@Serializable
data class ClothesUploadV2Request(
    val img_urls: String,
    val strip_type: String = "2",
    val is_pass: Int = 0,
    val clothes_ids: String? = null,
    val try_off_id: String? = null
)
