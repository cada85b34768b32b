/*
 * Holds one calendar date string with its planned outfits; both may be null.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class WearCalendarScheduleDateData(
    @SerializedName("date") val date: String? = null,
    @SerializedName("outfit_list") val outfitList: List<WearCalendarOutfitItem>? = null,
)
