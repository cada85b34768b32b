package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Only a namespace for the nested types.
 */
class ProductListData {
    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson fills in
     * these defaults for keys missing from the JSON. An explicit JSON null still overwrites them,
     * even check_box.
     */
    data class UpLevel(
        @SerializedName("level_name")
        var level_name: String = "",
        @SerializedName("level_period")
        var level_period: Int = 0,
        @SerializedName("level_quantity")
        var level_quantity: Int = 0,
        @SerializedName("original_price")
        var original_price: Long = 0L,
        @SerializedName("price")
        var price: Long = 0L,
        @SerializedName("format_price_no_symbol")
        var format_price_no_symbol: String = "",
        @SerializedName("format_original_price_no_symbol")
        var format_original_price_no_symbol: String = "",
        @SerializedName("format_single_price_no_symbol")
        var format_single_price_no_symbol: String = "",
        @SerializedName("level_desc")
        var level_desc: String = "",
        @SerializedName("preferred")
        var preferred: Int = 0,
        @SerializedName("money_symbol")
        var money_symbol: String = "",
        @SerializedName("button_explain")
        var button_explain: ButtonExplain? = null,
        @SerializedName("check_box")
        var check_box: CheckBoxInfo = CheckBoxInfo()
    )

    /**
     * The formatted prices carry no currency sign; money_symbol is kept separately so the caller
     * joins them.
     */
    data class UpPrice(
        @SerializedName("price")
        var price: Long = 0L,
        @SerializedName("original_price")
        var original_price: Long = 0L,
        @SerializedName("money_unit")
        var money_unit: String = "",
        @SerializedName("money_symbol")
        var money_symbol: String = "",
        @SerializedName("format_price_no_symbol")
        var format_price_no_symbol: String = "",
        @SerializedName("format_original_price_no_symbol")
        var format_original_price_no_symbol: String = "",
        @SerializedName("format_single_price_no_symbol")
        var format_single_price_no_symbol: String = "",
    )
}
