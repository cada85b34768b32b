package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 入口弹窗商品信息及弹窗信息
 */
data class EntrancePopUpsData(
    @SerializedName("products_info")
    var products_info: ProductListsData,

    @SerializedName("pop_ups_item")
    var pop_ups_item: PopUpsItem
) {
    /**
     * 弹窗信息
     */
    data class PopUpsItem(
        @SerializedName("pop_ups_code")
        var pop_ups_code: String,

        @SerializedName("pop_ups_name")
        var pop_ups_name: String,

        @SerializedName("entrance_biz_code")
        var entrance_biz_code: String,

        @SerializedName("countdown_flag")
        var countdown_flag: Int,

        @SerializedName("countdown_time")
        var countdown_time: Long,

        @SerializedName("material_url")
        var material_url: String,

        @SerializedName("ui_type")
        var ui_type: Int,

        @SerializedName("title_main_explain")
        var title_main_explain: String,

        @SerializedName("title_extra_explain")
        var title_extra_explain: String,

        @SerializedName("button_explain")
        var button_explain: String
    )
}
