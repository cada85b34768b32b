/*
 * Gson-mapped models for a product listing payload: a wrapper holding two lists of ListData, where
 * each ListData carries its prices, promotion entries, upgrade options, check-box, button, channel
 * and agreement texts as nested classes. Every property is a mutable var whose @SerializedName
 * gives the JSON key, so Gson fills the tree by reflection and callers can change values after
 * parsing. Every constructor parameter has a default, so Kotlin also emits a no-argument
 * constructor for each class, and keys missing from the JSON keep these defaults. The only
 * behavior is ListData.toString; everything else is plain data.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Only data is a constructor property, so it alone takes part in the generated equals, hashCode,
 * toString, copy and component1. Two instances whose data lists are equal therefore compare equal
 * even when their products lists differ, and printing the wrapper shows data but never products.
 * Both lists default to emptyList(), so a response that omits either key leaves an empty list
 * rather than null.
 */
data class ProductListData(
    @SerializedName("data")
    var data: List<ListData> = emptyList()
) {
    /**
     * Declared in the class body, so the data-class machinery ignores it, while Gson still fills
     * it because Gson binds fields, not constructor parameters. copy() runs the primary
     * constructor, which reinitialises this property. Example: after parsing
     * {"data":[a],"products":[b]}, copy() returns an object with data [a] and products [], so code
     * that copies the wrapper has to carry products over by hand.
     */
    @SerializedName("products")
    var products: List<ListData> = emptyList()

    /**
     * Two independent text-and-icon pairs with identical defaults. Nothing links explain to icon
     * except naming. An absent key leaves an empty string or 0, which is how a missing pair can be
     * told apart from a sent one. Icon values are plain Int codes stored as given, with no mapping
     * here.
     */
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

    /**
     * Two lines of button text. It is reached through the nullable ListData.button_explain and
     * UpLevel.button_explain, so an absent button_explain object gives null there, while an object
     * sent without these keys gives empty strings.
     */
    data class ButtonExplain(
        @SerializedName("main_explain")
        var main_explain: String = "",
        @SerializedName("extra_explain")
        var extra_explain: String = "",
    )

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

    /**
     * 当该商品是美豆等虚拟币时这里才有值
     */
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
        var period: Int = 0,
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
    ) {
        // Written by hand because ListData is not a data class. It prints every constructor
        // property as name=value, in declaration order, in the same format a data class would
        // generate.
        override fun toString(): String {
            // Nested values render through their own toString. Data classes such as ProductPrice
            // or CheckBoxInfo print their fields, null references print null, and lists print
            // their elements in brackets. combination_product has the type ListData, so a bundled
            // product expands through this same method, and one product with a bundle prints both
            // in full. Long amounts print as raw numbers, for example sdk_promotion_price=0,
            // beside their formatted strings. A property added to the constructor does not appear
            // in this output unless it is also added to this string.
            return "ListData(product_id=$product_id, app_id=$app_id, platform=$platform, country_code=$country_code," +
                    " product_type=$product_type, price_type=$price_type, product_style=$product_style," +
                    " sub_period=$sub_period, sub_period_duration=$sub_period_duration," +
                    " third_product_id=$third_product_id, promote_show_text=$promote_show_text," +
                    " product_secondary_show_text=$product_secondary_show_text, promotion_num=$promotion_num," +
                    " promotion_unit=$promotion_unit, sub_period_desc=$sub_period_desc, group_id=$group_id," +
                    " third_group_id=$third_group_id, product_name=$product_name, product_desc=$product_desc," +
                    " label_old_user=$label_old_user, label_new_user=$label_new_user, common_desc=$common_desc," +
                    " customize_desc=$customize_desc, promotion_banner=$promotion_banner, mating_desc=$mating_desc," +
                    " assist_desc=$assist_desc, group_name=$group_name, product_status=$product_status," +
                    " up_period=$up_period, preferred=$preferred, member_type=$member_type," +
                    " countdown_flag=$countdown_flag, countdown_time=$countdown_time," +
                    " countdown_end_time=$countdown_end_time, commodity_id=$commodity_id," +
                    " price_show_text=$price_show_text, price_delete_line_text=$price_delete_line_text," +
                    " product_price=$product_price, pay_scene=$pay_scene, title=$title, explain=$explain," +
                    " promote_desc=$promote_desc, explain_line=$explain_line, quantity=$quantity," +
                    " product_type_extend=$product_type_extend, promote_product_price=$promote_product_price," +
                    " promotions=$promotions, button_explain=$button_explain, combination_product=$combination_product," +
                    " promotion_explain=$promotion_explain, promotion_close_explain=$promotion_close_explain," +
                    " promotion_switch=$promotion_switch, bottom_explain=$bottom_explain, check_box=$check_box," +
                    " meidou_quantity=$meidou_quantity, commodity_config=$commodity_config, up_levels=$up_levels," +
                    " up_levels_is_open=$up_levels_is_open, coin_singular_value=$coin_singular_value," +
                    " coin_plular_value=$coin_plular_value, outer_show_channel=$outer_show_channel," +
                    " popup_keys=$popup_keys, promotion_authority=$promotion_authority, meidou_rights=$meidou_rights," +
                    " protocol_info=$protocol_info, sdk_is_red_packet=$sdk_is_red_packet," +
                    " sdk_red_packet_type=$sdk_red_packet_type, sdk_promotion_price=$sdk_promotion_price," +
                    " sdk_promotion_price_format=$sdk_promotion_price_format, up_price=$up_price, is_retain=$is_retain)"
        }
    }

    /**
     * Each amount appears in two forms: as a Long (price, single_price, original_price) and as a
     * preformatted string without the currency sign. money_unit and money_symbol are kept in
     * separate fields, so a shown price pairs money_symbol with one of the format_*_no_symbol
     * strings. Nothing here converts between the Long and string forms; each holds whatever the
     * JSON sent. ListData.product_price is nullable, so an absent object gives null, while an
     * object sent without some keys gives 0 and empty strings for them.
     */
    data class ProductPrice(
        @SerializedName("price")
        var price: Long = 0,

        @SerializedName("single_price")
        var single_price: Long = 0,

        @SerializedName("original_price")
        var original_price: Long = 0,

        @SerializedName("money_unit")
        var money_unit: String = "",

        @SerializedName("money_symbol")
        var money_symbol: String = "",

        @SerializedName("format_price_no_symbol")
        var format_price_no_symbol: String = "",

        @SerializedName("format_original_price_no_symbol")
        var format_original_price_no_symbol: String = "",

        @SerializedName("format_single_price_no_symbol")
        var format_single_price_no_symbol: String = ""
    )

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
     * 优惠活动数据
     */
    data class PromotionData(
        @SerializedName("promotion_id")
        var promotion_id: Long = 0L,
        @SerializedName("promotion_name")
        var promotion_name: String = "",
        @SerializedName("third_promotion_code")
        var third_promotion_code: String = "",
        @SerializedName("promotion_type")
         var promotion_type: Int = 0,

        @SerializedName("promotion_price")
        var promotion_price: PromotionPrice? = null, // 促销价格

        @SerializedName("promotion_duration")
        var promotion_duration: PromotionDuration? = null,
        @SerializedName("outer_show_channel")
        var outer_show_channel: OuterShowChannel? = null,
        @SerializedName("gift_multi_language")
        var gift_multi_language: List<GiftLanguage> = emptyList()
    ) {

        // Same layout as ProductPrice, but only price is numeric; the original and single prices
        // exist only as formatted strings without the sign. It sits in
        // PromotionData.promotion_price, which is nullable, so each promotion in
        // ListData.promotions may come without any price object. money_symbol and money_unit
        // travel with the price, the same as in ProductPrice.
        data class PromotionPrice(
            @SerializedName("price")
            var price: Long = 0L,
            @SerializedName("money_symbol")
            var money_symbol: String = "",
            @SerializedName("money_unit")
            var money_unit: String = "",
            @SerializedName("format_price_no_symbol")
            var format_price_no_symbol: String = "", // 价格 不带货币符号
            @SerializedName("format_original_price_no_symbol")
            var format_original_price_no_symbol: String = "",
            @SerializedName("format_single_price_no_symbol") // 单价
            var format_single_price_no_symbol: String = ""
        )

        // Two Int values defaulting to 0, reached through the nullable
        // PromotionData.promotion_duration. An absent object gives null, while an object sent
        // without keys gives duration 0 and period 0. The names match CommodityConfig's duration
        // and period, but nothing in these classes connects the two.
        data class PromotionDuration(
            @SerializedName("duration")
            var duration: Int = 0,
            @SerializedName("period")
            var period: Int = 0
        )

        // One gift text per language tag, stored as strings. PromotionData.gift_multi_language
        // defaults to an empty list. This class neither picks an entry for a language nor checks
        // that tags are unique, so duplicate tags are kept in the order the JSON lists them, and
        // choosing the entry is left to the caller.
        data class GiftLanguage(
            @SerializedName("lang")
            var lang: String = "",
            @SerializedName("gift_text")
            var gift_text: String = ""
        )
    }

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
     * 升级商品的价格属性. The formatted prices carry no currency sign; money_symbol is kept
     * separately so the caller joins them.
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
        @SerializedName("pay_channel")
        var pay_channel: String = "",
        @SerializedName("marketing_tip")
        var marketing_tip: String = "",
        @SerializedName("channel_name")
        var channel_name: String = "",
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
     * Promotion text for a product. A missing promotion_type stays -1 and missing texts stay empty
     * strings. A missing promotion code reads as promo_type 0 and full_off 0L; expire_at is kept
     * as the raw string.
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
        var button_text: String = "",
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
        @SerializedName("count")
        var count: String = "",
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
        @SerializedName("name")
        var name: String = "",
        @SerializedName("url")
        var url: String = "",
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

        // A single agreement entry inside ProtocolInfo.list. Every field is nullable and defaults
        // to null, so web_url and title can both be absent and need checks before use.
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
