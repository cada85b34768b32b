package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

/**
 * Inspo request payload.
 * Only [img_url] is required; [msgId] defaults to an empty string.
 */
@Serializable
data class InspoRequest(
    val img_url: String,
    val msgId: String = "",
)
