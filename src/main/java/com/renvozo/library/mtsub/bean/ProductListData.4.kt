package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

class ProductListData {

    /**
     * 商品数据
     */
    data class ListData(
        /**
         * 商品ID
         */
        @SerializedName("product_id")
        var product_id: String? = null,

        /**
         * 购买该商品的应用ID
         */
        @SerializedName("app_id")
        var app_id: String? = null,

        @SerializedName("platform")
        var platform: Int = 0,

        /**
         * 前端渠道接口传入对应的国家码
         */
        @SerializedName("country_code")
        var country_code: String? = null,

        /**
         * 商品类型，如订阅、永久用户类型
         */
        @SerializedName("product_type")
        var product_type: Int = 0,

        /**
         * 扣费类型，如包周/包年
         */
        @SerializedName("price_type")
        var price_type: Int = 0,

        /**
         * 商品的样式类型
         */
        @SerializedName("product_style")
        var product_style: Int = 0,

        /**
         * 订阅期限
         */
        @SerializedName("sub_period")
        var sub_period: Int = 0,

        /**
         * 订阅周期时长
         */
        @SerializedName("sub_period_duration")
        var sub_period_duration: Int = 0,

        /**
         * 三方平台商品的ID
         */
        @SerializedName("third_product_id")
        var third_product_id: String? = null,

        /**
         * 商品显示的文案
         */
        @SerializedName("promote_show_text")
        var promote_show_text: String? = null,

        /**
         * 商品显示的次要文案
         */
        @SerializedName("product_secondary_show_text")
        var product_secondary_show_text: String? = null,

        /**
         * 商品优惠数量，和promotion_unit一起展示
         */
        @SerializedName("promotion_num")
        var promotion_num: String? = null,

        /**
         * 商品优惠单位，如周/Week，和promotion_num一起展示
         */
        @SerializedName("promotion_unit")
        var promotion_unit: String? = null,

        /**
         * 订阅周期描述
         */
        @SerializedName("sub_period_desc")
        var sub_period_desc: String? = null,

        /**
         * 商品组ID
         */
        @SerializedName("group_id")
        var group_id: String? = null,

        /**
         * 三方平台的组ID
         */
        @SerializedName("third_group_id")
        var third_group_id: String? = null,

        /**
         * 商品名称
         */
        @SerializedName("product_name")
        var product_name: String? = null,

        /**
         * 商品描述
         */
        @SerializedName("product_desc")
        var product_desc: String? = null,

        /**
         * 标签中老用户文案
         */
        @SerializedName("label_old_user")
        var label_old_user: String? = null,

        /**
         * 标签中新用户文案
         */
        @SerializedName("label_new_user")
        var label_new_user: String? = null,

        /**
         * 通用业务文案
         */
        @SerializedName("common_desc")
        var common_desc: String? = null,

        /**
         * 自定义文案
         */
        @SerializedName("customize_desc")
        var customize_desc: String? = null,

        /**
         * 商品优惠展示文案
         */
        @SerializedName("promotion_banner")
        var promotion_banner: String? = null,

        /**
         * 配对文案
         */
        @SerializedName("mating_desc")
        var mating_desc: String? = null,

        /**
         * 辅助标签文案
         */
        @SerializedName("assist_desc")
        var assist_desc: String? = null,

        /**
         * 商品组名
         */
        @SerializedName("group_name")
        var group_name: String? = null,

        /**
         * 商品状态
         */
        @SerializedName("product_status")
        var product_status: Int = 0,

        /**
         * 商品更新周期
         */
        @SerializedName("up_period")
        var up_period: Int = 0,

        /**
         * 推荐角标
         */
        @SerializedName("preferred")
        var preferred: Int = 0,

        /**
         * 扣费通道分类
         */
        @SerializedName("member_type")
        var member_type: Int = 0,

        /**
         * 倒计时生效标识
         */
        @SerializedName("countdown_flag")
        var countdown_flag: Int = 0,

        /**
         * 倒计时开始时间
         */
        @SerializedName("countdown_time")
        var countdown_time: Long = 0L,

        /**
         * 倒计时结束时间
         */
        @SerializedName("countdown_end_time")
        var countdown_end_time: Long = 0L,

        /**
         * 美豆等虚拟币商品的id
         */
        @SerializedName("commodity_id")
        var commodity_id: String? = null,

        /**
         * 展示的价格字符串
         */
        @SerializedName("price_show_text")
        var price_show_text: String? = null,

        /**
         * 带删除线的价格字符串
         */
        @SerializedName("price_delete_line_text")
        var price_delete_line_text: String? = null,

        @SerializedName("product_price")
        var product_price: ProductPrice? = null,

        /**
         * 支付场景
         */
        @SerializedName("pay_scene")
        var pay_scene: Int = 0,

        /**
         * 标题
         */
        @SerializedName("title")
        var title: String? = null,

        /**
         * 说明
         */
        @SerializedName("explain")
        var explain: String? = null,

        /**
         * 商品优惠说明
         */
        @SerializedName("promote_desc")
        var promote_desc: String? = null,

        @SerializedName("explain_line")
        var explain_line: Boolean = false,

        @SerializedName("quantity")
        var quantity: Int = 0,

        @SerializedName("product_type_extend")
        var product_type_extend: Int = 0,

        @SerializedName("promote_product_price")
        var promote_product_price: PromoteProductPrice? = null,

        /**
         * 优惠活动数据
         */
        @SerializedName("promotions")
        var promotions: List<PromotionData>? = null,

        /**
         * 按钮文案
         */
        @SerializedName("button_explain")
        var button_explain: ButtonExplain? = null,

        @SerializedName("combination_product")
        var combination_product: ListData? = null,

        /**
         * 优惠文案说明
         */
        @SerializedName("promotion_explain")
        var promotion_explain: String? = null,

        /**
         * 商品优惠关闭说明
         */
        @SerializedName("promotion_close_explain")
        var promotion_close_explain: String? = null,

        /**
         * 优惠开关
         */
        @SerializedName("promotion_switch")
        var promotion_switch: Int = 0,

        /**
         * 底部说明文案
         */
        @SerializedName("bottom_explain")
        var bottom_explain: BottomExplain? = null,

        /**
         * 勾选框信息
         */
        @SerializedName("check_box")
        var check_box: CheckBoxInfo? = null,

        /**
         * 消耗所需的美豆数量
         */
        @SerializedName("meidou_quantity")
        var meidou_quantity: Long = 0L,

        /**
         * 当该商品是美豆等虚拟币时这里才有值
         */
        @SerializedName("commodity_config")
        var commodity_config: CommodityConfig? = null,

        /**
         * 商品匹配的升级商品列表
         */
        @SerializedName("up_levels")
        var up_levels: List<UpLevel>? = null,

        var up_levels_is_open: Boolean = false,

        /**
         * 虚拟币名称的单数形式
         */
        @SerializedName("coin_singular_value")
        var coin_singular_value: String? = null,

        /**
         * 虚拟币名称的复数形式
         */
        @SerializedName("coin_plular_value")
        var coin_plular_value: String? = null,

        @SerializedName("outer_show_channel")
        var outer_show_channel: OuterShowChannel? = null,

        @SerializedName("popup_keys")
        var popup_keys: List<String>? = null,

        @SerializedName("promotion_authority")
        var promotion_authority: PromotionAuthority? = null,

        @SerializedName("meidou_rights")
        var meidou_rights: MeidouRights? = null,

        @SerializedName("protocol_info")
        var protocol_info: ProtocolInfo? = null,

        /**
         * 是否是红包券
         */
        @SerializedName("sdk_is_red_packet")
        var sdk_is_red_packet: Boolean = false,

        /**
         * 红包券的类型
         */
        @SerializedName("sdk_red_packet_type")
        var sdk_red_packet_type: Int = 0,

        /**
         * 优惠后的商品价格
         */
        @SerializedName("sdk_promotion_price")
        var sdk_promotion_price: Long = 0L,

        /**
         * 优惠后的商品价格（格式化后的价格）
         */
        @SerializedName("sdk_promotion_price_format")
        var sdk_promotion_price_format: String? = null,

        /**
         * 升级价格
         */
        @SerializedName("up_price")
        var up_price: UpPrice? = null,

        var is_retain: Int = 0
    )

    /**
     * 商品价格
     */
    class ProductPrice

    /**
     * 前端展示价格和优惠价格
     */
    class PromoteProductPrice


    /**
     * 优惠活动数据
     */
    class PromotionData

    /**
     * 按钮文案
     */
    class ButtonExplain

    /**
     * 底部说明文案
     */
    class BottomExplain

    /**
     * 勾选框信息
     */
    class CheckBoxInfo

    /**
     * 当该商品是美豆等虚拟币时这里才有值
     */
    data class CommodityConfig(
        /**
         * 普通计费点contract_id
         */
        @SerializedName("common_contract_id")
        var common_contract_id: String? = null,

        /**
         * 三方计费点contract_id
         */
        @SerializedName("third_contract_id")
        var third_contract_id: String? = null,
    )

    /**
     * 商品匹配的升级商品
     */
    data class UpLevel(
        /**
         * 匹配的商品id
         */
        @SerializedName("product_id")
        var product_id: Int = 0,

        /**
         * 一个升级商品可以有多个价格属性，但用一个商品id
         */
        @SerializedName("prices")
        var prices: List<UpPrice>? = null,
    )

    /**
     * 升级商品的价格属性
     */
    data class UpPrice(
        /**
         * 商品id
         */
        @SerializedName("product_id")
        var product_id: String? = null,

        /**
         * 升级商品id
         */
        @SerializedName("up_product_id")
        var up_product_id: String? = null,

        /**
         * 升级商品在三方平台的id
         */
        @SerializedName("third_up_product_id")
        var third_up_product_id: String? = null,

        /**
         * 原始价格，不带货币符号
         */
        @SerializedName("initial_price")
        var initial_price: String? = null,

        /**
         * 当地国家按汇率折算的价格，不带国家货币符号
         */
        @SerializedName("world_price")
        var world_price: String? = null,

        /**
         * 当地国家按汇率折算的价格，带国家货币符号
         */
        @SerializedName("local_price")
        var local_price: String? = null,

        @SerializedName("currency_code")
        var currency_code: String? = null,

        /**
         * 用于界面展示的价格，包含货币的符号
         */
        @SerializedName("price_text")
        var price_text: String? = null,
    )

    data class OuterShowChannel(
        /**
         * 是否展示外显渠道icon
         */
        var show_channel_icon: Boolean = false,
        /**
         * 外显渠道信息
         */
        @SerializedName("outer_show_channels")
        var outer_show_channels: List<String>? = null
    )

    /**
     * A missing promotion code reads as promo_type 0 and full_off 0L, the same as zero values sent
     * by the server. expire_at is kept as the raw string and is not parsed here, so any comparison
     * with the current time needs a format agreed elsewhere. full_off is a Long, so large amounts
     * fit without overflow during parsing.
     */
    data class PromotionAuthority(
        /**
         * 优惠码优惠类型
         */
        @SerializedName("promo_type")
        var promo_type: Int = 0,

        /**
         * 优惠码优惠额度
         */
        @SerializedName("full_off")
        var full_off: Long = 0L,
        @SerializedName("expire_at")
        var expire_at: String? = null
    )

    /**
     * 美豆展示数据
     */
    data class MeidouRights(
        @SerializedName("switch")
        var switch: Int = 0,
        @SerializedName("str_my")
        var str_my: String? = null,
        @SerializedName("str_keep")
        var str_keep: String? = null,
        @SerializedName("keep_number")
        var keep_number: String? = null,
        @SerializedName("meidou_number")
        var meidou_number: Long = 0L,
        @SerializedName("str_handling_charge")
        var str_handling_charge: String? = null
    )

    /**
     * 协议信息
     */
    data class ProtocolInfo(
        /**
         * 协议年
         */
        @SerializedName("protocol_year")
        var protocol_year: String? = null,

        /**
         * 协议月
         */
        @SerializedName("protocol_month")
        var protocol_month: String? = null,

        /**
         * 协议状态
         */
        @SerializedName("state")
        var state: Int = 0,

        /**
         * 协议列表
         */
        @SerializedName("list")
        var list: List<ProtocolInfo.Item>? = null
    ) {

        // A single agreement entry inside ProtocolInfo.list; ProtocolInfo refers to it by the
        // qualified name ProtocolInfo.Item. Every field is nullable and defaults to null, so
        // web_url and title can both be absent and need checks before use. As a data class, two
        // entries are equal only when all five fields match, including tip and invoice_source_key.
        data class Item(
            /**
             * 标题
             */
            @SerializedName("title")
            var title: String? = null,

            /**
             * 协议来源
             */
            @SerializedName("protocol_source")
            var protocol_source: String? = null,

            /**
             * 开票来源id
             */
            @SerializedName("invoice_source_key")
            var invoice_source_key: String? = null,

            @SerializedName("tip")
            var tip: String? = null,

            /**
             * 协议Url
             */
            @SerializedName("web_url")
            var web_url: String? = null,
        )
    }

}
