/*
 * Gson-mapped page of consumption records: a list of items plus a cursor string, both defaulting
 * to empty so an absent page still has usable values.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class MDConsumeData(
    @SerializedName("list")
    var list: List<ConsumeItem> = listOf(),
    @SerializedName("cursor")
    var cursor: String = "",
) {
    /**
     * One consumption record; no field has a default, so building one in code needs all four
     * values.
     */
    data class ConsumeItem(
        @SerializedName("order_id")
        var order_id: String,
        @SerializedName("pay_time")
        var pay_time: Long,
        @SerializedName("product_name")
        var product_name: String,
        @SerializedName("meidou_amount")
        var meidou_amount: Int,
    )

}
