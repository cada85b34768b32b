/*
 * Holds a redeem_duration as a Long and an activity_id string, mapped by Gson.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class UseRedeemCodeData constructor(
        @SerializedName("redeem_duration")
        var redeem_duration: Long,
        @SerializedName("activity_id")
        var activity_id: String
)
