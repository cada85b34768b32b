/*
 * Models one page of recharge records read from JSON by Gson, pairing the paging counters with
 * that page's list of entries.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class MDReChargeData(
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("page")
    var page: Int = 0,
    @SerializedName("total")
    var total: Int = 0,
    @SerializedName("list")
    var list: List<ReChargeItem> = emptyList(),
) {
    /**
     * One recharge record, with create_time read as a Long and amount as an Int.
     */
    data class ReChargeItem(
        @SerializedName("app_name")
        var app_name: String,
        @SerializedName("type_desc")
        var type_desc: String,
        @SerializedName("create_time")
        var create_time: Long,
        @SerializedName("amount")
        var amount: Int,
    )
}
