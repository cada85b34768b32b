/*
 * Decoded try-on reply; every field defaults to null, so any missing JSON key still deserializes.
 */
package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

@Serializable
data class TryOnResponse(
    val status: Int? = null,
    val tryon_image: String? = null,
    val tryon_image_uri: String? = null,
    val msg_id: String? = null,
    val code: Int? = null,
    val message: String? = null
)
