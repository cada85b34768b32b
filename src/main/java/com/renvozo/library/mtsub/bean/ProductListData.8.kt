package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

class ProductListData {

    @SerializedName("data")
    private var data: List<ListData>? = null

    /**
     * All parameters have defaults, so Kotlin adds a no-arg constructor; Gson uses it, and keys
     * missing from the JSON keep these defaults. An explicit JSON null still lands in non-null
     * fields such as promotion_name.
     */
    data class PromotionData(
        @SerializedName("promotion_id")
        var promotion_id: Long = 0L,
        @SerializedName("promotion_name")
        var promotion_name: String = "",
        @SerializedName("third_promotion_code")
        var third_promotion_code: String = "",
        @SerializedName("promotion_type")
         var promotion_type: Int = 0,

        @SerializedName("promotion_price")
        var promotion_price: PromotionPrice? = null, // 促销价格

        @SerializedName("promotion_duration")
        var promotion_duration: PromotionDuration? = null,
        @SerializedName("outer_show_channel")
        var outer_show_channel: OuterShowChannel? = null,
        @SerializedName("gift_multi_language")
        var gift_multi_language: List<GiftLanguage> = emptyList()
    ) {

        /**
         * The format_* strings arrive already formatted and without the currency symbol;
         * money_symbol is carried separately.
         */
        data class PromotionPrice(
            @SerializedName("price")
            var price: Long = 0L,
            @SerializedName("money_symbol")
            var money_symbol: String = "",
            @SerializedName("money_unit")
            var money_unit: String = "",
            @SerializedName("format_price_no_symbol")
            var format_price_no_symbol: String = "", // 价格 不带货币符号
            @SerializedName("format_original_price_no_symbol")
            var format_original_price_no_symbol: String = "",
            @SerializedName("format_single_price_no_symbol") // 单价
            var format_single_price_no_symbol: String = ""
        )

        /**
         * A missing object leaves promotion_duration null; a present object without these keys
         * yields 0.
         */
        data class PromotionDuration(
            @SerializedName("duration")
            var duration: Int = 0,
            @SerializedName("period")
            var period: Int = 0
        )

        data class GiftLanguage(
            @SerializedName("lang")
            var lang: String = "",
            @SerializedName("gift_text")
            var gift_text: String = ""
        )
    }

    data class ProtocolInfo(
        @SerializedName("name")
        var name: String = "",
        @SerializedName("url")
        var url: String = ""
    )

}
