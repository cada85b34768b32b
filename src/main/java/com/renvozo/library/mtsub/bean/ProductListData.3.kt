package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Holds no state of its own and only groups ListData. Because ListData is a nested class rather
 * than an inner one, it needs no ProductListData instance, so Gson can build it on its own.
 */
class ProductListData {

    class ListData(
        /**
         * 商品描述
         */
        @SerializedName("product_desc")
        var product_desc: String = "",

        /**
         * 老用户命中标签
         */
        @SerializedName("label_old_user")
        var label_old_user: String = "",

        /**
         * 新用户命中标签
         */
        @SerializedName("label_new_user")
        var label_new_user: String = "",

        /**
         * 普通文案
         */
        @SerializedName("common_desc")
        var common_desc: String = "",

        /**
         * 定制文案
         */
        @SerializedName("customize_desc")
        var customize_desc: String = "",

        /**
         * 推广商品banner地址
         */
        @SerializedName("promotion_banner")
        var promotion_banner: String = "",

        /**
         * 商品配对描述
         */
        @SerializedName("mating_desc")
        var mating_desc: String = "",

        /**
         * 商品辅助描述
         */
        @SerializedName("assist_desc")
        var assist_desc: String = "",

        /**
         * 商品组名
         */
        @SerializedName("group_name")
        var group_name: String = "",

        /**
         * 商品状态
         */
        @SerializedName("product_status")
        var product_status: Int = 0,

        /**
         * 商品周期
         */
        @SerializedName("up_period")
        var up_period: Int = 0,

        /**
         * 是否首选商品
         */
        @SerializedName("preferred")
        var preferred: Int = 0,

        /**
         * 会员类型
         */
        @SerializedName("member_type")
        var member_type: Int = 0,

        /**
         * 倒计时标识
         */
        @SerializedName("countdown_flag")
        var countdown_flag: Int = 0,

        /**
         * 倒计时时长
         */
        @SerializedName("countdown_time")
        var countdown_time: Long = 0L,

        /**
         * 倒计时结束时间
         */
        @SerializedName("countdown_end_time")
        var countdown_end_time: Long = 0L,

        /**
         * 商品id
         */
        @SerializedName("commodity_id")
        var commodity_id: String = "",

        /**
         * 价格展示文案
         */
        @SerializedName("price_show_text")
        var price_show_text: String = "",

        /**
         * 划线价文案
         */
        @SerializedName("price_delete_line_text")
        var price_delete_line_text: String = "",

        /**
         * 商品价格
         */
        @SerializedName("product_price")
        var product_price: ProductPrice? = null,

        /**
         * 支付场景类型
         */
        @SerializedName("pay_scene")
        var pay_scene: Int = 0,

        @SerializedName("title")
        var title: String = "",

        /**
         * 购买说明
         */
        @SerializedName("explain")
        var explain: String = "",

        /**
         * 推广描述
         */
        @SerializedName("promote_desc")
        var promote_desc: String = "",

        /**
         * 购买说明分隔线
         */
        @SerializedName("explain_line")
        var explain_line: Boolean = false,

        /**
         * 商品数量
         */
        @SerializedName("quantity")
        var quantity: Int = 0,

        /**
         * 商品扩展类型
         */
        @SerializedName("product_type_extend")
        var product_type_extend: Int = 0,

        /**
         * 推广商品价格
         */
        @SerializedName("promote_product_price")
        var promote_product_price: PromoteProductPrice? = null,

        /**
         * 推广权益列表
         */
        @SerializedName("promotions")
        var promotions: List<PromotionData>? = null,

        /**
         * 按钮附属说明
         **/
        @SerializedName("button_explain")
        var button_explain: ButtonExplain? = null,

        /**
         * 组合商品
         */
        @SerializedName("combination_product")
        var combination_product: ListData? = null,

        /**
         * 推广说明
         */
        @SerializedName("promotion_explain")
        var promotion_explain: String = "",

        /**
         * 推广关闭说明
         */
        @SerializedName("promotion_close_explain")
        var promotion_close_explain: String = "",

        /**
         * 推广开关
         */
        @SerializedName("promotion_switch")
        var promotion_switch: Int = 0,

        /**
         * 底部说明文案
         **/
        @SerializedName("bottom_explain")
        var bottom_explain: BottomExplain? = null,

        /**
         * 勾选框信息
         **/
        @SerializedName("check_box")
        var check_box: CheckBoxInfo = CheckBoxInfo(),

        /**
         * 美豆数量
         */
        @SerializedName("meidou_quantity")
        var meidou_quantity: Long = 0L,

        /**
         * 商品特殊配置
         */
        @SerializedName("commodity_config")
        var commodity_config: CommodityConfig = CommodityConfig(),

        /**
         * 商品升单价
         */
        @SerializedName("up_levels")
        var up_levels: List<UpLevel>? = null,

        /**
         * 升单价是否展开
         */
        var up_levels_is_open: Boolean = false,

        /**
         * 美豆数量文案，单数形态
         */
        @SerializedName("coin_singular_value")
        var coin_singular_value: String = "",

        /**
         * 美豆数量文案，复数形态
         */
        @SerializedName("coin_plular_value")
        var coin_plular_value: String = "",

        /**
         * 外部展示渠道
         */
        @SerializedName("outer_show_channel")
        var outer_show_channel: OuterShowChannel? = null,

        /**
         * 弹窗key列表
         */
        @SerializedName("popup_keys")
        var popup_keys: List<String> = emptyList(),

        /**
         * 推广权限
         */
        @SerializedName("promotion_authority")
        var promotion_authority: PromotionAuthority? = null,

        /**
         * 美豆权益
         */
        @SerializedName("meidou_rights")
        var meidou_rights: MeidouRights = MeidouRights(),

        /**
         * 协议信息
         */
        @SerializedName("protocol_info")
        var protocol_info: ProtocolInfo = ProtocolInfo(),

        /**
         * 是否是红包商品
         **/
        @SerializedName("sdk_is_red_packet")
        var sdk_is_red_packet: Boolean = false,

        /**
         * SDK红包类型
         **/
        @SerializedName("sdk_red_packet_type")
        var sdk_red_packet_type: Int = 0,

        /**
         * SDK红包优惠金额
         **/
        @SerializedName("sdk_promotion_price")
        var sdk_promotion_price: Long = 0L,

        /**
         * SDK红包优惠金额格式化后的值
         **/
        @SerializedName("sdk_promotion_price_format")
        var sdk_promotion_price_format: String = "",

        /**
         * 升级价格
         */
        @SerializedName("up_price")
        var up_price: UpPrice = UpPrice(),

        /**
         * 挽留标识
         */
        var is_retain: Int = 1
    )
}
