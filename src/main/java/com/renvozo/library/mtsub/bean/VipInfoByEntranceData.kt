/*
 * Holds the data of the server's reply when it is asked for a user's rights for one entrance, as
 * beans that Gson fills by their SerializedName keys. The top-level bean carries the account, one
 * VipInfo, a list of RightsInfo entries, one per commodity, and a product list that may be null.
 * VipInfo can hold an optional Membership. The types share no state and are not called in any set
 * order; each is a plain value holder. Default values apply when a bean is built in Kotlin without
 * those arguments.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 根据入口获取用户权益服务端接口返回的data bean
 *
 * @property account_id 账号ID
 * @property account_type 账号类型
 * @property vip_info vip信息
 * @property rights_info 商品权益信息
 */
data class VipInfoByEntranceData(
    @SerializedName("account_type")
    var account_type: Int,
    @SerializedName("account_id")
    var account_id: String = "",
    @SerializedName("vip_info")
    var vip_info: VipInfo = VipInfo(),
    @SerializedName("rights_info")
    var rights_info: List<RightsInfo> = emptyList(),
    @SerializedName("product_list")
    var product_list: ProductList? = null
) {

    /**
     * Products offered to a non-member with the VIP info: groups, each with its products' prices
     * as display texts.
     */
    data class ProductList(
        @SerializedName("data")
        var data: List<Group>? = null
    ) {
        /**
         * One group of products within the product list; its products list stays null when the
         * reply leaves that key out.
         */
        data class Group(
            @SerializedName("products")
            var products: List<Product>? = null
        )

        /**
         * A product's prices are kept as the strings the server sends, ready for display, and are
         * not parsed as numbers; both are empty by default.
         */
        data class Product(
            @SerializedName("original_price")
            var original_price: String = "",
            @SerializedName("price")
            var price: String = ""
        )
    }

    /**
     * Status of the user's VIP. The valid, invalid and trial end times are Longs that default to
     * 0. The promotion status, product and order fields default to -1 instead, so a default value
     * there can be told apart from a real 0. Membership is null unless it is given.
     */
    data class VipInfo(
        /**
         * 是否VIP
         */
        @SerializedName("is_vip")
        var is_vip: Boolean = false,
        /**
         * 是否享有VIP权益
         */
        @SerializedName("use_vip")
        var use_vip: Boolean = false,
        /**
         * 限制类型
         */
        @SerializedName("limit_type")
        var limit_type: Int = 0,
        /**
         * VIP生效时间
         */
        @SerializedName("valid_time")
        var valid_time: Long = 0,
        /**
         * VIP失效时间
         */
        @SerializedName("invalid_time")
        var invalid_time: Long = 0,
        /**
         * VIP 来源
         */
        @SerializedName("derive_type")
        var derive_type: Int = 0,
        /**
         * VIP 类型名称
         */
        @SerializedName("derive_type_name")
        var derive_type_name: String = "",

        /**
         * 有效的连续包月合同
         */
        @SerializedName("have_valid_contract")
        var have_valid_contract: Boolean = false,
        /**
         * 是否显示自动续费标识
         */
        @SerializedName("show_renew_flag")
        var show_renew_flag: Boolean = false,

        /**
         * 标识是否在免费试用期
         */
        @SerializedName("in_trial_period")
        var in_trial_period: Boolean = false,
        /**
         * 免费试用到期时间
         */
        @SerializedName("trial_period_invalid_time")
        var trial_period_invalid_time: Long = 0,

        @SerializedName("sub_type") var sub_type: Int = 0,
        @SerializedName("expire_days") var expire_days: Int = 0,
        @SerializedName("sub_type_name") var sub_type_name: String = "",

        @SerializedName("membership") var membership: Membership? = null,
        @SerializedName("active_promotion_status") var active_promotion_status: Int = -1,
        @SerializedName("active_product_d") var active_product_d: Long = -1,
        @SerializedName("active_order_id") var active_order_id: Long = -1,
        @SerializedName("show_tips") var show_tips: String = "",
        @SerializedName("vip_icon") var vip_icon: String = "",
    )

    /**
     * Membership level data; id and level default to -1, and display_name defaults to a single
     * space rather than an empty string.
     */
    data class Membership(
        @SerializedName("id")
        var id: Long = -1,
        @SerializedName("display_name")
        var display_name: String = " ",
        @SerializedName("level")
        var level: Long = -1,
        @SerializedName("level_name")
        var level_name: String = ""
    )

    /**
     * Rights for one commodity. commodity_count defaults to -1, so a default-built entry can be
     * told apart from one with zero uses left.
     */
    data class RightsInfo(
        /**
         * 商品标识
         */
        @SerializedName("commodity_id")
        var commodity_id: String = "",
        /**
         * 商品描述
         */
        @SerializedName("commodity_name")
        var commodity_name: String = "",
        /**
         * 商品剩余权益次数
         */
        @SerializedName("commodity_count")
        var commodity_count: Int = -1,
        /**
         * 权益次数单位
         */
        @SerializedName("commodity_unit")
        var commodity_unit: String = "",
        /**
         * 权益过期提示语
         */
        @SerializedName("show_tips")
        var show_tips: String = "",
        @SerializedName("link_words")
        var link_words: String = "",
    )
}
