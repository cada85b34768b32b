/*
 * Data holders for the subscription marketing-module JSON. The response wraps an optional
 * marketing_info, which holds five optional placement slots that all share the TopBannerPosition
 * shape, and each slot's material_list carries ListData entries. Every @SerializedName key equals
 * its property name, and all fields are var.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * @description 获取订阅营销位模块数据
 */
data class GetMarketingModule(
    @SerializedName("marketing_info")
    var marketing_info: MarketingInfo? //营销位信息
) {
    /**
     * All five slots share one type and are nullable, so a slot left out of the JSON can be null
     * and callers must check it before use.
     */
    data class MarketingInfo(
      @SerializedName("top_banner_position")
      var top_banner_position: TopBannerPosition?, //订阅页顶部 Banner位
      @SerializedName("vip_right_position")
      var vip_right_position: TopBannerPosition?,//vip详情右侧营销位
      @SerializedName("left_right_picture")
      var left_right_picture: TopBannerPosition?,//纵向双图营销位
      @SerializedName("top_navigation")
      var top_navigation: TopBannerPosition?,//顶部一级导航位
      @SerializedName("horizontal_banner_position")
      var horizontal_banner_position: TopBannerPosition? //横向双图营销位
    )

    /**
     * Only front_picture_url has no default, so building this in Kotlin needs that argument.
     * material_list defaults to null rather than an empty list.
     */
    data class TopBannerPosition(
      @SerializedName("position_title")
      var position_title:String="", //营销位名称
      @SerializedName("title_icon_url")
      var title_icon_url: String="", // 营销位title Icon
      @SerializedName("banner_nav_switch")
      var banner_nav_switch : Int=0, // banner导航点开关
      @SerializedName("promote_material_height")
      var promote_material_height: String = "", // 区域高度配置
      @SerializedName("material_list")
      var material_list: List<ListData>?=null, // 素材信息
      @SerializedName("front_picture_url")
      var front_picture_url: String, // 前贴图
      @SerializedName("banner_title")
      var banner_title: String="", // banner 标题
      @SerializedName("jumping_url")
      var jumping_url: String=""// 跳转地址
    ){
        /**
         * Each material has its own front_picture_url and banner_title, the same fields as its
         * slot, and every parameter has a default.
         */
        data class ListData (
          @SerializedName("material_type")
          var material_type: Int=0, // 素材类型
          @SerializedName("promote_material_id")
          var promote_material_id:Long = 0, // 素材id
          @SerializedName("cover_url")
          var cover_url: String = "", // 素材封面
          @SerializedName("file_url")
          var file_url:String = "",// 素材地址
          @SerializedName("skip_url")
          var skip_url: String = "",// 跳转地址
          @SerializedName("tab_button_text")
          var tab_button_text: String = "",// 按钮文案
          @SerializedName("front_picture_url")
          var front_picture_url: String = "", // 前贴图
          @SerializedName("banner_title")
          var banner_title: String="", // banner 标题
        )
    }

}
