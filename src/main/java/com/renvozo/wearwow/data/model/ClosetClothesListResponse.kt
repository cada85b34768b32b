/*
 * Gson model for a closet list reply: optional items plus an optional total count.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class ClosetClothesListResponse(
    @SerializedName("list")
    val list: List<ClosetClothesItem>? = null,
    @SerializedName("total")
    val total: Int? = null
)
