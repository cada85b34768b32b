/*
 * Upload response whose success flag defaults to null, so a reply without that field still
 * decodes.
 */
package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ClothesUploadV3Response(
    val success: Boolean? = null
)
