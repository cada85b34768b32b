/*
 * Gson-mapped beans for a product-list response: the products, an entrance mode and id, retain
 * popups, a red-envelope promotion and a user-layer code. Every constructor parameter has a
 * default, so Kotlin emits a no-argument constructor that Gson can use, and keys absent from the
 * JSON keep these defaults. The nested classes hold only data and have no methods, so there is no
 * call order to keep. Products, banner images and check boxes reuse types from ProductListData and
 * GetMarketingModule rather than declaring their own.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Root object of the response. The lists default to empty and red_envelope_promotion defaults to
 * an empty instance, so with an absent key a reader gets an empty value rather than null. The two
 * strings default to empty and entrance_mode defaults to zero.
 */
data class NewProductListsData(
    @SerializedName("product_list")
    var product_list: List<ProductListData.ListData> = emptyList(),
    @SerializedName("entrance_mode")
    var entrance_mode: Int = 0,
    @SerializedName("retain_popup")
    var retain_popup: List<RetainPopup> = emptyList(),
    @SerializedName("red_envelope_promotion")
    var red_envelope_promotion: RedEnvelopePromotion = RedEnvelopePromotion(),
    @SerializedName("hit_user_layer_code")
    var hit_user_layer_code: String = "",
    @SerializedName("entrance_id")
    var entrance_id: String = ""
) {

    /**
     * Promotion header shared by its entries. The three trigger fields carry the same names as
     * those on RetainPopup. Unlike the other lists in this file, red_envelope_promotion_list
     * defaults to null rather than empty, so code reading it has to handle null.
     */
    data class RedEnvelopePromotion(
        @SerializedName("top_title")
        var top_title: String = "",
        @SerializedName("button_title")
        var button_title: String = "",
        @SerializedName("trigger_period_duration")
        var trigger_period_duration: Int = 0,
        @SerializedName("trigger_period")
        var trigger_period: Int = 0,
        @SerializedName("trigger_frequency")
        var trigger_frequency: Int = 0,
        @SerializedName("red_envelope_promotion_list")
        var red_envelope_promotion_list: List<RedEnvelopePromotionInner>? = null
    )

    /**
     * One entry of the red-envelope promotion. product_price and promote_product_price are Long,
     * while money_unit and money_symbol come as separate strings. promotion_num and
     * promotion_percent are strings too, so they reach the reader as text and are not parsed into
     * numbers here.
     */
    data class RedEnvelopePromotionInner(
        @SerializedName("envelope_type")
        var envelope_type: Int = 0,
        @SerializedName("product_id")
        var product_id: String = "",
        @SerializedName("product_price")
        var product_price: Long = 0,
        @SerializedName("promote_product_price")
        var promote_product_price: Long = 0,
        @SerializedName("money_unit")
        var money_unit: String = "",
        @SerializedName("money_symbol")
        var money_symbol: String = "",
        @SerializedName("product_name")
        var product_name: String = "",
        @SerializedName("product_secondary_name")
        var product_secondary_name: String = "",
        @SerializedName("promotion_name")
        var promotion_name: String = "",
        @SerializedName("promotion_num")
        var promotion_num: String = "",
        @SerializedName("promotion_unit")
        var promotion_unit: String = "",
        @SerializedName("promotion_secondary_show_text")
        var promotion_secondary_show_text: String = "",
        @SerializedName("promotion_percent")
        var promotion_percent: String = ""
    )

    /**
     * 挽回弹窗数据
     */
    data class RetainPopup(
        @SerializedName("retain_popup_code")
        var retain_popup_code: String = "",
        @SerializedName("product_id")
        var product_id: String = "",
        @SerializedName("third_product_id")
        var third_product_id: String = "",
        @SerializedName("banner_material_list")
        var banner_material_list: List<GetMarketingModule.TopBannerPosition.ListData>? = null,
        @SerializedName("background_image")
        var background_image: GetMarketingModule.TopBannerPosition.ListData = GetMarketingModule.TopBannerPosition.ListData(),
        @SerializedName("promote_coupon_image")
        var promote_coupon_image: GetMarketingModule.TopBannerPosition.ListData = GetMarketingModule.TopBannerPosition.ListData(),
        @SerializedName("app_logo_image")
        var app_logo_image: GetMarketingModule.TopBannerPosition.ListData = GetMarketingModule.TopBannerPosition.ListData(),
        @SerializedName("main_show_text")
        var main_show_text: String = "",
        @SerializedName("secondary_show_text")
        var secondary_show_text: String = "",
        @SerializedName("button_show_text")
        var button_show_text: String = "",
        @SerializedName("check_box")
        var check_box: ProductListData.CheckBoxInfo = ProductListData.CheckBoxInfo(),
        @SerializedName("trigger_timing")
        var trigger_timing: String = "",
        @SerializedName("trigger_period_duration")
        var trigger_period_duration: Int = 0,
        @SerializedName("trigger_period")
        var trigger_period: Int = 0,
        @SerializedName("trigger_frequency")
        var trigger_frequency: Int = 0,
        @SerializedName("popup_button_active")
        var popup_button_active: Int = 0,
        @SerializedName("popup_close_active")
        var popup_close_active: Int = 0,
        @SerializedName("retain_product_list")
        var retain_product_list: List<ProductListData.ListData> = emptyList()
    )
}
