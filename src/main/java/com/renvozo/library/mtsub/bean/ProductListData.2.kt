package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * This outer class declares no members of its own. It only groups ListData under the
 * ProductListData name.
 */
class ProductListData{
    class ListData(
            @SerializedName("product_id") var product_id:String = "", //商品id
            @SerializedName("app_id") var app_id: String = "",//APP ID
            @SerializedName("platform") var platform: Int = 0,//平台号
            @SerializedName("country_code") var country_code: String = "",//所属国家
            @SerializedName("product_type") var product_type: Int = 0,  //消耗型，非消耗型，订阅型
            @SerializedName("price_type") var price_type: Int = 0, //价格类型：促销价、会员专享价、原价
            @SerializedName("product_style") var product_style: Int = 0, //商品样式1原价和折扣价，2原价线下划线和折扣价
            @SerializedName("sub_period") var sub_period: Int = 0,              //套餐周期， 1周，2月
            @SerializedName("sub_period_duration") var sub_period_duration: Int = 0,  //商品订阅周期
            @SerializedName("third_product_id") var third_product_id: String = "",// 三方商品id
            @SerializedName("promote_show_text") var promote_show_text: String = "", //商品角标文案
            @SerializedName("product_secondary_show_text") var product_secondary_show_text: String = "",//商品次级展示文案
            @SerializedName("promotion_num") var promotion_num: String = "",//折扣数字
            @SerializedName("promotion_unit") var promotion_unit: String = "", //折扣单位
            @SerializedName("sub_period_desc") var sub_period_desc:String = "",       //套餐周期描述
            @SerializedName("group_id") var group_id: String = "",
            @SerializedName("third_group_id") var third_group_id: String = "",
            @SerializedName("product_name") var product_name: String = "", //商品名称
            @SerializedName("product_desc") var product_desc: String = "", //商品描述
            @SerializedName("label_old_user") var label_old_user: String = "",
            @SerializedName("label_new_user") var label_new_user: String = "",
            @SerializedName("common_desc") var common_desc: String = "",//通用文案
            @SerializedName("customize_desc") var customize_desc: String = "",//新用户文案
            @SerializedName("promotion_banner") var promotion_banner: String = "",
            @SerializedName("mating_desc") var mating_desc: String = "", //匹配说明
            @SerializedName("assist_desc") var assist_desc: String = "", //辅助说明
            @SerializedName("group_name") var group_name: String = "",//商品组名称
            @SerializedName("product_status") var product_status: Int = 0,//商品状态，0 可用，1禁用
            @SerializedName("up_period") var up_period: Int = 0, //升级周期
            @SerializedName("preferred") var preferred: Int = -1, //主推商品，1是，0不是
            @SerializedName("member_type") var member_type: Int = 0, //会员类型
            @SerializedName("countdown_flag") var countdown_flag: Int = 0, //订阅套餐的优惠倒计时效果， 1开启，2关闭
            @SerializedName("countdown_time") var countdown_time: Long = 0L, //订阅套餐优惠倒计时
            @SerializedName("countdown_end_time") var countdown_end_time: Long = 0L,
            @SerializedName("commodity_id") var commodity_id: String = "", //三端模版ID
            @SerializedName("price_show_text") var price_show_text: String = "",//促销价
            @SerializedName("price_delete_line_text") var price_delete_line_text: String = "", //原价
            @SerializedName("product_price") var product_price: ProductPrice? = null,//商品价格信息
            @SerializedName("pay_scene") var pay_scene: Int = -1,//购买场景
            @SerializedName("title") var title: String = "",
            @SerializedName("explain") var explain: String = "",//商品权益
            @SerializedName("promote_desc") var promote_desc: String = "",
            @SerializedName("explain_line") var explain_line: Boolean = false,
            @SerializedName("quantity") var quantity: Int = -1,    //商品额度
            @SerializedName("product_type_extend") var product_type_extend:Int = 0,//商品类型，用于区分SDK商品类型
            @SerializedName("promote_product_price") var promote_product_price: PromoteProductPrice? = null,
            @SerializedName("promotions") var promotions: List<PromotionData>? = null,//活动信息列表
            @SerializedName("button_explain") var button_explain: ButtonExplain? = null,
            @SerializedName("combination_product") var combination_product:ListData? = null,// 随包商品
            @SerializedName("promotion_explain") var promotion_explain: String = "",//活动说明
            @SerializedName("promotion_close_explain") var promotion_close_explain: String = "",//活动关闭说明
            @SerializedName("promotion_switch") var promotion_switch: Int = 1,// 活动开关（0活动关闭 1活动开启）
            @SerializedName("bottom_explain") var bottom_explain: BottomExplain? = null,
            @SerializedName("check_box") var check_box: CheckBoxInfo = CheckBoxInfo(),
            @SerializedName("meidou_quantity") var meidou_quantity: Long = 0L,
            @SerializedName("commodity_config") var commodity_config: CommodityConfig = CommodityConfig(),
            @SerializedName("up_levels") var up_levels: List<UpLevel>? = null,
            var up_levels_is_open: Boolean = false,
            @SerializedName("coin_singular_value") var coin_singular_value: String = "", // 币数量（x币）
            @SerializedName("coin_plular_value") var coin_plular_value: String = "", // 币数量（x币）
            @SerializedName("outer_show_channel") var outer_show_channel: OuterShowChannel? = null, //渠道单升展示用
            @SerializedName("popup_keys") var popup_keys: List<String> = emptyList(), //弹框渠道配置信息
            @SerializedName("promotion_authority") var promotion_authority: PromotionAuthority? = null, //优惠权益信息
            @SerializedName("meidou_rights") var meidou_rights:MeidouRights = MeidouRights(),//商品美豆权益说明
            @SerializedName("protocol_info") var protocol_info:ProtocolInfo = ProtocolInfo(), //自动续费协议相关文案
            @SerializedName("sdk_is_red_packet") var sdk_is_red_packet: Boolean = false, //sdk,是否是红包价
            @SerializedName("sdk_red_packet_type") var sdk_red_packet_type: Int = 0, //sdk,红包价类型
            @SerializedName("sdk_promotion_price") var sdk_promotion_price: Long = 0, //sdk,促销特惠价
            @SerializedName("sdk_promotion_price_format") var sdk_promotion_price_format: String="", //sdk,促销特惠价格式化
            @SerializedName("up_price") var up_price: UpPrice = UpPrice(),
            var is_retain: Int = 0,
    )
}
