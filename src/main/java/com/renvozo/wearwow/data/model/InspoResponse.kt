package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

/**
 * Inspo response payload; both fields are optional.
 */
@Serializable
data class InspoResponse(
    val closet_id: String? = null,
    val img_url: String? = null,
)
