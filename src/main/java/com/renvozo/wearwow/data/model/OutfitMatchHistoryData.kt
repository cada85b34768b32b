/*
 * Gson model for matched outfit history, holding an optional item list and a total count.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class OutfitMatchHistoryData(
    @SerializedName("list")
    val list: List<MatchOutfitItem>? = null,
    @SerializedName("total")
    val total: Int = 0,
)
