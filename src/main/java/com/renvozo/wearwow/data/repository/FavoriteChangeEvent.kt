package com.renvozo.wearwow.data.repository

/**
 * 收藏状态变化事件
 */
data class FavoriteChangeEvent(
    val outfitId: String,
    val isCollected: Boolean,
    val eventSource: String? = null
)
