package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

class ProductListData {

    /**
     * A nested class rather than an inner one, so Gson can create it without an instance of
     * ProductListData. The no-argument constructor runs the initializers, so any key missing from
     * the JSON keeps the default of 0, false or null.
     */
    class ListData {

        /**
         * The annotation fixes the JSON key, so renaming a property does not change what it reads.
         * That holds for every annotated field here, including the spelling of coin_plular_value.
         */
        @SerializedName("product_id")
        private var product_id: String? = null

        @SerializedName("app_id")
        private var app_id: String? = null

        @SerializedName("platform")
        private var platform = 0

        @SerializedName("country_code")
        private var country_code: String? = null

        @SerializedName("product_type")
        private var product_type = 0

        @SerializedName("price_type")
        private var price_type = 0

        @SerializedName("product_style")
        private var product_style = 0

        @SerializedName("sub_period")
        private var sub_period = 0

        @SerializedName("sub_period_duration")
        private var sub_period_duration = 0

        @SerializedName("third_product_id")
        private var third_product_id: String? = null

        @SerializedName("promote_show_text")
        private var promote_show_text: String? = null

        @SerializedName("product_secondary_show_text")
        private var product_secondary_show_text: String? = null

        @SerializedName("promotion_num")
        private var promotion_num: String? = null

        @SerializedName("promotion_unit")
        private var promotion_unit: String? = null

        @SerializedName("sub_period_desc")
        private var sub_period_desc: String? = null

        @SerializedName("group_id")
        private var group_id: String? = null

        @SerializedName("third_group_id")
        private var third_group_id: String? = null

        @SerializedName("product_name")
        private var product_name: String? = null

        @SerializedName("product_desc")
        private var product_desc: String? = null

        @SerializedName("label_old_user")
        private var label_old_user: String? = null

        @SerializedName("label_new_user")
        private var label_new_user: String? = null

        @SerializedName("common_desc")
        private var common_desc: String? = null

        @SerializedName("customize_desc")
        private var customize_desc: String? = null

        @SerializedName("promotion_banner")
        private var promotion_banner: String? = null

        @SerializedName("mating_desc")
        private var mating_desc: String? = null

        @SerializedName("assist_desc")
        private var assist_desc: String? = null

        @SerializedName("group_name")
        private var group_name: String? = null

        @SerializedName("product_status")
        private var product_status = 0

        @SerializedName("up_period")
        private var up_period = 0

        /**
         * 0 is both the default and a possible sent value, so an absent key looks the same as an
         * explicit 0. This applies to every Int flag in this class.
         */
        @SerializedName("preferred")
        private var preferred = 0

        @SerializedName("member_type")
        private var member_type = 0

        @SerializedName("countdown_flag")
        private var countdown_flag = 0

        /**
         * Long rather than Int, so values past the Int range parse without overflow. The same
         * holds for meidou_quantity and sdk_promotion_price.
         */
        @SerializedName("countdown_time")
        private var countdown_time = 0L

        @SerializedName("countdown_end_time")
        private var countdown_end_time = 0L

        @SerializedName("commodity_id")
        private var commodity_id: String? = null

        @SerializedName("price_show_text")
        private var price_show_text: String? = null

        @SerializedName("price_delete_line_text")
        private var price_delete_line_text: String? = null

        /**
         * Null when the key is absent. Callers must check it before reading price fields.
         */
        @SerializedName("product_price")
        private var product_price: ProductPrice? = null

        @SerializedName("pay_scene")
        private var pay_scene = 0

        @SerializedName("title")
        private var title: String? = null

        @SerializedName("explain")
        private var explain: String? = null

        @SerializedName("promote_desc")
        private var promote_desc: String? = null

        @SerializedName("explain_line")
        private var explain_line = false

        @SerializedName("quantity")
        private var quantity = 0

        @SerializedName("product_type_extend")
        private var product_type_extend = 0

        @SerializedName("promote_product_price")
        private var promote_product_price: PromoteProductPrice? = null

        /**
         * Null when the key is absent and empty when it is sent as []. Both cases yield no items.
         */
        @SerializedName("promotions")
        private var promotions: List<PromotionData>? = null

        @SerializedName("button_explain")
        private var button_explain: ButtonExplain? = null

        /**
         * Of the same type as its parent, so toString recurses one level per nested product. A
         * JSON tree cannot form a cycle, so that recursion always ends.
         */
        @SerializedName("combination_product")
        private var combination_product: ListData? = null

        @SerializedName("promotion_explain")
        private var promotion_explain: String? = null

        @SerializedName("promotion_close_explain")
        private var promotion_close_explain: String? = null

        @SerializedName("promotion_switch")
        private var promotion_switch = 0

        @SerializedName("bottom_explain")
        private var bottom_explain: BottomExplain? = null

        @SerializedName("check_box")
        private var check_box: CheckBoxInfo? = null

        @SerializedName("meidou_quantity")
        private var meidou_quantity = 0L

        @SerializedName("commodity_config")
        private var commodity_config: CommodityConfig? = null

        @SerializedName("up_levels")
        private var up_levels: List<UpLevel>? = null

        private var up_levels_is_open = false

        @SerializedName("coin_singular_value")
        private var coin_singular_value: String? = null

        @SerializedName("coin_plular_value")
        private var coin_plular_value: String? = null

        @SerializedName("outer_show_channel")
        private var outer_show_channel: OuterShowChannel? = null

        @SerializedName("popup_keys")
        private var popup_keys: List<String>? = null

        @SerializedName("promotion_authority")
        private var promotion_authority: PromotionAuthority? = null

        @SerializedName("meidou_rights")
        private var meidou_rights: MeidouRights? = null

        @SerializedName("protocol_info")
        private var protocol_info: ProtocolInfo? = null

        @SerializedName("sdk_is_red_packet")
        private var sdk_is_red_packet = false

        @SerializedName("sdk_red_packet_type")
        private var sdk_red_packet_type = 0

        @SerializedName("sdk_promotion_price")
        private var sdk_promotion_price = 0L

        @SerializedName("sdk_promotion_price_format")
        private var sdk_promotion_price_format: String? = null

        @SerializedName("up_price")
        private var up_price: UpPrice? = null

        /**
         * Same as up_levels_is_open: no annotation, so the field name is the JSON key.
         */
        private var is_retain = 0

        /**
         * ListData is not a data class, so this string is written by hand. A new field stays out
         * of log output until it is added here too.
         */
        override fun toString(): String {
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
     * Every parameter has a default, so Kotlin generates a no-argument constructor. Gson uses it,
     * and absent keys keep 0 or "". An explicit JSON null is still written in by reflection, so
     * these non-null String types can hold null.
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

    data class MeidouRights(
        @SerializedName("count")
        var count: String = ""
    )

    /**
     * Absent keys leave "", not null. A blank check is needed to tell a missing channel apart from
     * a present one.
     */
    data class OuterShowChannel(
        @SerializedName("pay_channel")
        var pay_channel: String = "",

        @SerializedName("marketing_tip")
        var marketing_tip: String = "",

        @SerializedName("channel_name")
        var channel_name: String = ""
    )
}
