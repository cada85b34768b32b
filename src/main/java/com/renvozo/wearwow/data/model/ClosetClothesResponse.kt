package com.renvozo.wearwow.data.model

/**
 * 衣橱服装响应
 */
data class ClosetClothesResponse(
    val list: List<ClosetClothItem>? = null,
    val total: Int? = null
)
