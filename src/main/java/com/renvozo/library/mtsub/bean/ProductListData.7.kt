package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Holds only nested types for Gson parsing. Each field reads the JSON key in its SerializedName,
 * and since every constructor parameter has a default, keys missing from the response keep those
 * defaults.
 */
class ProductListData {

    //促销价格信息
    data class PromoteProductPrice(
        //促销价
        @SerializedName("price")
        var price: Long = 0L,
        //格式化的促销价（不含货币符号）
        @SerializedName("format_price_no_symbol")
        var format_price_no_symbol: String = "",
        //格式化的原价（不含货币符号）
        @SerializedName("format_original_price_no_symbol")
        var format_original_price_no_symbol: String = "",
        //格式化的单价（不含货币符号）
        @SerializedName("format_single_price_no_symbol")
        var format_single_price_no_symbol: String = "",
        //原价
        @SerializedName("original_price")
        var original_price: Long = 0L,
        //货币单位，如USD,RMB
        @SerializedName("money_unit")
        var money_unit: String = "",
        //货币符号，如美元符号$，人民币符号￥
        @SerializedName("money_symbol")
        var money_symbol: String = "",
        //价格说明
        @SerializedName("price_explain")
        var price_explain: String = "",
        //是否显示价格
        @SerializedName("price_show_flag")
        var price_show_flag: Boolean = true,
        //商品价格说明文案
        @SerializedName("product_price_explain")
        var product_price_explain: String = ""
    )

    /**
     * Promotion text for a product. A missing promotion_type stays -1 and missing texts stay empty
     * strings.
     */
    data class PromotionAuthority(
        //促销类型
        @SerializedName("promotion_type")
        var promotion_type: Int = -1,
        //主提示文案
        @SerializedName("main_tip_text")
        var main_tip_text: String = "",
        //副提示文案
        @SerializedName("second_tip_text")
        var second_tip_text: String = "",
        //按钮文案
        @SerializedName("button_text")
        var button_text: String = ""
    )

}
