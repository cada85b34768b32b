/*
 * Gson-mapped price range read from max_price and min_price, both defaulting to zero.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class PriceInfo(
    @SerializedName("max_price") val maxPrice: Int = 0,
    @SerializedName("min_price") val minPrice: Int = 0
)
