/*
 * Request body carrying image URLs as one string field, serialized with kotlinx.serialization.
 */
package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ClothesUploadV3Request(
    val img_urls: String
)
