package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * Outfit 列表响应。
 * list 为 MatchOutfitItem 列表。
 */
data class OutfitListResponse(
    @SerializedName("list") val list: List<MatchOutfitItem>? = null,
    @SerializedName("count") val count: Int = 0
)
