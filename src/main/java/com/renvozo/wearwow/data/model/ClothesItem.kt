/*
 * kotlinx.serialization model of one clothes entry; its snake_case property names serve directly
 * as field keys.
 */
package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

/**
 * Defaults make every field optional when decoding.
 */
@Serializable
data class ClothesItem(
    val clothes_id: String = "",
    val original_img_uri: String = "",
    val img_url: String = "",
    val img_matting_url: String = "",
    val category: String = "",
    val is_tron: Boolean = false,
    val have_auth: Int = 0,
    val status: Int = 0
)
