package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

/** 试穿请求 */
@Serializable
data class TryOnRequest(
    val outfit_id: String? = null,
    val clothes_ids: String? = null,
    val closet_id: String? = null,
    val inspo_img_url: String? = null,
    val msgId: String? = null,
    val source: Int? = null,
    val timestamp: String? = null,
    val pathwowrand: String? = null,
    val sign: String? = null
)
