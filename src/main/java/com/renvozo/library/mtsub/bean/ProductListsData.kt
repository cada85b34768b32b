/*
 * Models a parsed JSON response for a product page: tabbed product groups, retention popups, a
 * red-envelope promotion and a hit layer code, with each field mapped to a JSON key through Gson's
 * SerializedName annotation. The nested classes reuse item types from ProductListData and
 * GetMarketingModule, so changes to those types change what these lists hold. Every constructor
 * parameter has a default, so Kotlin gives each class a no-argument constructor, and fields
 * missing from the JSON keep their defaults. Most lists default to empty, but banner_material_list
 * and red_envelope_promotion_list are nullable and default to null, so callers must null-check
 * those two.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Top-level payload. The codes style, channel_show_style and entrance_mode are plain integers
 * whose meanings are not defined here. sdk_countdown has no SerializedName, so Gson matches it by
 * its own field name. Its Long.MAX_VALUE default stays in place when nothing supplies a value. The
 * empty-list defaults only cover absent keys: Gson sets fields by reflection, so a JSON key sent
 * as an explicit null can still leave a null in these non-null properties.
 */
data class ProductListsData(
        @SerializedName("style") var style: Int = 0,
        @SerializedName("channel_show_style") var channel_show_style: Int = 0,
        @SerializedName("product_list") var product_list: List<ProductList> = listOf(),
        @SerializedName("entrance_mode") var entrance_mode: Int = 0,
        @SerializedName("retain_popup") var retain_popup: List<RetainPopup> = listOf(),
        @SerializedName("red_envelope_promotion") var red_envelope_promotion: RedEnvelopePromotion = RedEnvelopePromotion(),
        //命中的分层code
        @SerializedName("hit_user_layer_code") var hit_user_layer_code: String = "",
        var sdk_countdown: Long = Long.MAX_VALUE
) {

    /**
     * One tab of products. The select and show_rights flags are Ints rather than Booleans, so
     * callers compare them with numbers. products holds ProductListData.ListData items, the same
     * element type as RetainPopup.retain_product_list.
     */
    data class ProductList(
            @SerializedName("tab_title") var tab_title: String = "",
            @SerializedName("select") var select: Int = 0,
            @SerializedName("show_rights") var show_rights: Int = 0,
            @SerializedName("products") var products: List<ProductListData.ListData> = listOf()
    )

    /**
     * 优惠挽留价弹窗（紧急挽留弹窗）
     */
    data class RetainPopup(
            @SerializedName("retain_popup_code") var retain_popup_code: String = "",
            @SerializedName("product_id") var product_id: String = "",
            @SerializedName("third_product_id") var third_product_id: String = "",
            @SerializedName("banner_material_list") var banner_material_list: List<GetMarketingModule.TopBannerPosition.ListData>? = null,
            @SerializedName("background_image") var background_image: GetMarketingModule.TopBannerPosition.ListData = GetMarketingModule.TopBannerPosition.ListData(),
            @SerializedName("promote_coupon_image") var promote_coupon_image: GetMarketingModule.TopBannerPosition.ListData = GetMarketingModule.TopBannerPosition.ListData(),
            @SerializedName("app_logo_image") var app_logo_image: GetMarketingModule.TopBannerPosition.ListData = GetMarketingModule.TopBannerPosition.ListData(),
            @SerializedName("main_show_text") var main_show_text: String = "",
            @SerializedName("secondary_show_text") var secondary_show_text: String = "",
            @SerializedName("button_show_text") var button_show_text: String = "",
            @SerializedName("check_box") var check_box: ProductListData.CheckBoxInfo = ProductListData.CheckBoxInfo(),
            @SerializedName("trigger_timing") var trigger_timing: String = "",
            @SerializedName("trigger_period_duration") var trigger_period_duration: Int = 0,
            @SerializedName("trigger_period") var trigger_period: Int = 0,
            @SerializedName("trigger_frequency") var trigger_frequency: Int = 0,
            @SerializedName("popup_button_active") var popup_button_active: Int = 0,
            @SerializedName("popup_close_active") var popup_close_active: Int = 0,
            @SerializedName("retain_product_list") var retain_product_list: List<ProductListData.ListData> = listOf()
    )

    /**
     * 优惠红包弹窗
     */
    data class RedEnvelopePromotion(
            @SerializedName("top_title") var top_title: String = "",
            @SerializedName("button_title") var button_title: String = "",
            @SerializedName("trigger_period_duration") var trigger_period_duration: Int = 0,
            @SerializedName("trigger_period") var trigger_period: Int = 0,
            @SerializedName("trigger_frequency") var trigger_frequency: Int = 0,
            @SerializedName("red_envelope_promotion_list") var red_envelope_promotion_list: List<RedEnvelopePromotionInner>? = null
    )

    /**
     * One entry of the red-envelope list. product_price and promote_product_price are Long
     * amounts, but promotion_num and promotion_percent arrive as Strings. Callers must parse those
     * two before doing any arithmetic, and an empty default will not parse as a number.
     */
    data class RedEnvelopePromotionInner(
            @SerializedName("envelope_type") var envelope_type: Int = 0,
            @SerializedName("product_id") var product_id: String = "",
            @SerializedName("product_price") var product_price: Long = 0L,
            @SerializedName("promote_product_price") var promote_product_price: Long = 0L,
            @SerializedName("money_unit") var money_unit: String = "",
            @SerializedName("money_symbol") var money_symbol: String = "",
            @SerializedName("product_name") var product_name: String = "",
            @SerializedName("product_secondary_name") var product_secondary_name: String = "",
            @SerializedName("promotion_name") var promotion_name: String = "",
            @SerializedName("promotion_num") var promotion_num: String = "",
            @SerializedName("promotion_unit") var promotion_unit: String = "",
            @SerializedName("promotion_secondary_show_text") var promotion_secondary_show_text: String = "",
            @SerializedName("promotion_percent") var promotion_percent: String = ""
    )
}
