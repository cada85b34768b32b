package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps
 * these defaults for keys missing from the JSON. An explicit JSON null still overwrites them, even
 * in non-null types.
 */
data class ProductListData(
    @SerializedName("data")
    var data: List<ListData> = emptyList()
) {
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * toString and copy. Gson still fills it from the "products" key.
     */
    @SerializedName("products")
    var products: List<ListData> = emptyList()

    data class BottomExplain(
        @SerializedName("explain")
        var explain: String = "",
        @SerializedName("icon")
        var icon: Int = 0,
        @SerializedName("explain2")
        var explain2: String = "",
        @SerializedName("icon2")
        var icon2: Int = 0
    )

    data class ButtonExplain(
        @SerializedName("main_explain")
        var main_explain: String = "",
        @SerializedName("extra_explain")
        var extra_explain: String = "",
    )

    /**
     * isCheck has no SerializedName, so Gson reads and writes it under the key "isCheck".
     * must_check defaults to true when its key is absent, unlike the other flags.
     */
    data class CheckBoxInfo(
        @SerializedName("show_flag")
        var show_flag: Boolean = false,
        @SerializedName("must_check")
        var must_check: Boolean = true,
        @SerializedName("explain")
        var explain: String = "",
        @SerializedName("link_words")
        var link_words: String = "",
        @SerializedName("question_mark_flag")
        var question_mark_flag: Boolean = false,
        @SerializedName("link_url")
        var link_url: String = "",
        @SerializedName("check_tips")
        var check_tips: String = "",
        @SerializedName("protocol_words")
        var protocol_words: String = "",
        @SerializedName("protocol_type")
        var protocol_type: Int = 0,
        var isCheck: Boolean = false
    )

    data class CommodityConfig(
        @SerializedName("count")
        var count: Int = 0,
        @SerializedName("unit")
        var unit: Int = 0,
        @SerializedName("limit_type")
        var limit_type: Int = 0,
        @SerializedName("duration")
        var duration: Int = 0,
        @SerializedName("period")
        var period: Int = 0
    )

    /**
     * A plain class, not a data class, so instances compare by identity. Numeric fields stay 0 and
     * strings stay null when their keys are missing.
     */
    class ListData {
        @SerializedName("product_id")
        var product_id: String? = null
        @SerializedName("app_id")
        var app_id: String? = null
        @SerializedName("platform")
        var platform = 0

        @SerializedName("country_code")
        var country_code: String? = null

        @SerializedName("product_type")
        var product_type = 0

        @SerializedName("price_type")
        var price_type = 0

        @SerializedName("product_style")
        var product_style = 0

        @SerializedName("sub_period")
        var sub_period = 0

        @SerializedName("sub_period_duration")
        var sub_period_duration = 0

        @SerializedName("third_product_id")
        var third_product_id: String? = null

        @SerializedName("promote_show_text")
        var promote_show_text: String? = null

        @SerializedName("product_secondary_show_text")
        var product_secondary_show_text: String? = null

        @SerializedName("promotion_num")
        var promotion_num: String? = null

        @SerializedName("promotion_unit")
        var promotion_unit: String? = null

        @SerializedName("sub_period_desc")
        var sub_period_desc: String? = null

        @SerializedName("group_id")
        var group_id: String? = null

        @SerializedName("third_group_id")
        var third_group_id: String? = null

        @SerializedName("product_name")
        var product_name: String? = null

        @SerializedName("product_desc")
        var product_desc: String? = null

        @SerializedName("label_old_user")
        var label_old_user: String? = null

        @SerializedName("label_new_user")
        var label_new_user: String? = null

        @SerializedName("common_desc")
        var common_desc: String? = null

        @SerializedName("customize_desc")
        var customize_desc: String? = null

        @SerializedName("promotion_banner")
        var promotion_banner: String? = null

        @SerializedName("mating_desc")
        var mating_desc: String? = null

        @SerializedName("assist_desc")
        var assist_desc: String? = null

        @SerializedName("group_name")
        var group_name: String? = null

        @SerializedName("product_status")
        var product_status = 0

        @SerializedName("up_period")
        var up_period = 0

        @SerializedName("preferred")
        var preferred = 0

        @SerializedName("member_type")
        var member_type = 0

        // countdown_time below is a Long, so it accepts values beyond the Int range that Gson
        // rejects for the Int fields here.
        @SerializedName("countdown_flag")
        var countdown_flag = 0

        // 倒计时时间
        @SerializedName("countdown_time")
        var countdown_time = 0L
    }
}
