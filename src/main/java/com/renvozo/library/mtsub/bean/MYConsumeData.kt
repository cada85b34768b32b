/*
 * Models one page of consumption records read from JSON by Gson, with the same paging fields as
 * the recharge page.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class MYConsumeData(
    @SerializedName("list")
    var list: List<ConsumeItem> = emptyList(),
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("total")
    var total: Int = 0,
    @SerializedName("page")
    var page: Int = 0,
    ) {
    /**
     * One consumption record; unlike a recharge item, it also carries a scene string.
     */
    data class ConsumeItem(
        @SerializedName("app_name")
        var app_name: String,
        @SerializedName("type_desc")
        var type_desc: String,
        @SerializedName("create_time")
        var create_time: Long,
        @SerializedName("scene")
        var scene: String,
        @SerializedName("amount")
        var amount: Int,
    )
}
