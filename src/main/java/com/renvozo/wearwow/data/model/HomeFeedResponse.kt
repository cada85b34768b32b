package com.renvozo.wearwow.data.model

/**
 * 首页Feed流响应模型
 */
data class HomeFeedResponse(
    val list: List<HomeFeedItem>? = null,
    val title: String? = null,
    val recommend_params: Map<String, String>? = null
)
