/*
 * Exposes the favorites list and count, with an empty list and zero replacing missing values.
 */
package com.renvozo.wearwow.data.model

/**
 * 收藏夹列表响应模型
 */
data class FavoritesListResponse(
    val list: List<PersonalWardrobeItem>? = null,
    val count: Int? = null
) {
    fun getFavoriteList(): List<PersonalWardrobeItem> = list ?: emptyList()
    fun getTotalCount(): Int = count ?: 0
}
