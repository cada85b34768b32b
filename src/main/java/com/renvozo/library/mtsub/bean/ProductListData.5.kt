package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Holds no state of its own and serves only as the enclosing scope for ListData, so the nested
 * type is referred to as ProductListData.ListData.
 */
class ProductListData {

    /**
     * One product entry, filled by Gson from JSON through the SerializedName keys, so renaming a
     * property is safe but changing a key string breaks the mapping. Gson builds this class
     * without running the Kotlin constructor, because it has no no-argument constructor, so a key
     * that is absent or null in the JSON leaves even a non-null String or object property as null
     * and a numeric or Boolean one as zero or false. Read values that may be missing with that in
     * mind. The properties marked with a question mark are the ones the type itself admits may be
     * absent. up_levels_is_open has no annotation, so Gson matches it by its own field name, and
     * it is parsed like any other key. combination_product nests a second ListData of the same
     * shape, and that nested entry can carry its own combination_product in turn. is_retain is
     * private, but as a constructor property it still takes part in equals, hashCode, toString and
     * copy, so two entries differing only there are not equal.
     */
    data class ListData(
        // 商品ID
        @SerializedName("product_id")
        val product_id: String,
        // 应用ID
        @SerializedName("app_id")
        val app_id: String,
        // 平台类型
        @SerializedName("platform")
        val platform: Int,
        // 售卖区域标号
        @SerializedName("country_code")
        val country_code: String,
        // 商品类型
        @SerializedName("product_type")
        val product_type: Int,
        // 价格类型
        @SerializedName("price_type")
        val price_type: Int,
        // 商品风格
        @SerializedName("product_style")
        val product_style: Int,
        // 周期单位
        @SerializedName("sub_period")
        val sub_period: Int,
        // 订购时长
        @SerializedName("sub_period_duration")
        val sub_period_duration: Int,
        // 三方商品 ID
        @SerializedName("third_product_id")
        val third_product_id: String,
        // 优惠信息的简述
        @SerializedName("promote_show_text")
        val promote_show_text: String,
        // 优惠信息的描述补充
        @SerializedName("product_secondary_show_text")
        val product_secondary_show_text: String,
        // 优惠数量
        @SerializedName("promotion_num")
        val promotion_num: String,
        // 优惠单位
        @SerializedName("promotion_unit")
        val promotion_unit: String,
        // 周期单位描述
        @SerializedName("sub_period_desc")
        val sub_period_desc: String,
        // 商品组 ID
        @SerializedName("group_id")
        val group_id: String,
        // 三方商品组 ID
        @SerializedName("third_group_id")
        val third_group_id: String,
        // 商品名称
        @SerializedName("product_name")
        val product_name: String,
        // 商品描述
        @SerializedName("product_desc")
        val product_desc: String,
        // 老用户标题
        @SerializedName("label_old_user")
        val label_old_user: String,
        // 新用户标题
        @SerializedName("label_new_user")
        val label_new_user: String,
        // 公共描述
        @SerializedName("common_desc")
        val common_desc: String,
        // 定制描述
        @SerializedName("customize_desc")
        val customize_desc: String,
        // 促销横幅
        @SerializedName("promotion_banner")
        val promotion_banner: String,
        @SerializedName("mating_desc")
        val mating_desc: String,
        // 辅助描述
        @SerializedName("assist_desc")
        val assist_desc: String,
        // 商品组名称
        @SerializedName("group_name")
        val group_name: String,
        // 商品状态
        @SerializedName("product_status")
        val product_status: Int,
        @SerializedName("up_period")
        val up_period: Int,
        // 商品优选标志
        @SerializedName("preferred")
        val preferred: Int,
        // 商品会员类型
        @SerializedName("member_type")
        val member_type: Int,
        // 是否支持倒计时
        @SerializedName("countdown_flag")
        val countdown_flag: Int,
        // 倒计时时间
        @SerializedName("countdown_time")
        val countdown_time: Long,
        // 倒计时结束时间
        @SerializedName("countdown_end_time")
        val countdown_end_time: Long,
        // 商品 Id
        @SerializedName("commodity_id")
        val commodity_id: String,
        // 价格展示文案
        @SerializedName("price_show_text")
        val price_show_text: String,
        // 划线价格文案
        @SerializedName("price_delete_line_text")
        val price_delete_line_text: String,
        // 商品价格
        @SerializedName("product_price")
        val product_price: ProductPrice?,
        // 支付场景
        @SerializedName("pay_scene")
        val pay_scene: Int,
        @SerializedName("title")
        val title: String,
        @SerializedName("explain")
        val explain: String,
        // 套餐文案优惠描述
        @SerializedName("promote_desc")
        val promote_desc: String,
        // 是否显示横线
        @SerializedName("explain_line")
        val explain_line: Boolean,
        // 商品数量
        @SerializedName("quantity")
        val quantity: Int,
        // 商品类型扩展
        @SerializedName("product_type_extend")
        val product_type_extend: Int,
        // 促销商品价格
        @SerializedName("promote_product_price")
        val promote_product_price: PromoteProductPrice?,
        // 商品当前生效的优惠
        @SerializedName("promotions")
        val promotions: MutableList<PromotionData>?,
        // 按钮的文字说明
        @SerializedName("button_explain")
        val button_explain: ButtonExplain?,
        // 组合商品
        @SerializedName("combination_product")
        val combination_product: ListData?,
        // 促销说明
        @SerializedName("promotion_explain")
        val promotion_explain: String,
        // 促销关闭说明
        @SerializedName("promotion_close_explain")
        val promotion_close_explain: String,
        // 促销开关
        @SerializedName("promotion_switch")
        val promotion_switch: Int,
        // 底部说明
        @SerializedName("bottom_explain")
        val bottom_explain: BottomExplain?,
        // 勾选框提示
        @SerializedName("check_box")
        val check_box: CheckBoxInfo,
        // 梅豆商品数量
        @SerializedName("meidou_quantity")
        val meidou_quantity: Long,
        // 业务配置信息
        @SerializedName("commodity_config")
        val commodity_config: CommodityConfig,
        // 升级展示信息
        @SerializedName("up_levels")
        val up_levels: MutableList<UpLevel>?,
        // 升级展示信息是否展开
        val up_levels_is_open: Boolean,
        // 单数 特殊单位
        @SerializedName("coin_singular_value")
        val coin_singular_value: String,
        // 复数 特殊单位
        @SerializedName("coin_plular_value")
        val coin_plular_value: String,
        // 外显渠道
        @SerializedName("outer_show_channel")
        val outer_show_channel: OuterShowChannel?,
        // 弹窗标识
        @SerializedName("popup_keys")
        val popup_keys: MutableList<String>,
        // 优惠权益
        @SerializedName("promotion_authority")
        val promotion_authority: PromotionAuthority?,
        // 梅豆权益
        @SerializedName("meidou_rights")
        val meidou_rights: MeidouRights,
        // 协议信息
        @SerializedName("protocol_info")
        val protocol_info: ProtocolInfo,
        // 是否是红包
        @SerializedName("sdk_is_red_packet")
        val sdk_is_red_packet: Boolean,
        // 红包类型
        @SerializedName("sdk_red_packet_type")
        val sdk_red_packet_type: Int,
        // 优惠金额
        @SerializedName("sdk_promotion_price")
        val sdk_promotion_price: Long,
        // 优惠金额文案
        @SerializedName("sdk_promotion_price_format")
        val sdk_promotion_price_format: String,
        // 升级价格
        @SerializedName("up_price")
        val up_price: UpPrice,
        // 是否挽留
        private val is_retain: Int)
}
