/*
 * Holds, under Gson field names, the data for a function's product entrance: an outer holder with
 * three optional sections and a style code. The subscription and purchase sections each carry a
 * list of ProductListData.ListData. The function section gives the function's code, name, type and
 * trial limit. These classes only hold values and check none of them.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * sub_info, purchase_info and function_info have no defaults and are nullable, so callers must
 * pass each one and null-check it; only style falls back to -1.
 */
data class GetEntranceProductsByFunctionData(
    /**
     * 会员权益功能入口配置
     */
    @SerializedName("sub_info")
    var sub_info: SubInfo?,
    /**
     * 都豆购买功能入口配置
     */
    @SerializedName("purchase_info")
    var purchase_info: PurchaseInfo?,
    /**
     * 功能信息
     */
    @SerializedName("function_info")
    var function_info: FunctionInfo?,
    /**
     * 商品列表页面样式
     */
    @SerializedName("style")
    var style: Int = -1
) {

    data class FunctionInfo(
        /**
         * 功能码
         */
        @SerializedName("function_code")
        var function_code: String = "",
        /**
         * 功能名称
         */
        @SerializedName("function_name")
        var function_name: String = "",
        /**
         * 功能类型
         */
        @SerializedName("function_type")
        var function_type: Int = -1,
        /**
         * 所属单个功能权益中试用次数上限
         */
        @SerializedName("free_limit")
        var free_limit: Int = -1
    ) {
    }

    /**
     * select is used as an index into products, but nothing here ties the two together. With the
     * default empty list, every select value is out of range, so readers should bound-check it.
     */
    data class SubInfo(

        /**
         * 会员商品列表标题
         */
        @SerializedName("title")
        var title: String,

        /**
         * 会员商品列表标题右边的说明
         */
        @SerializedName("title_explain")
        var title_explain: String,
        /**
         * 商品列表说明是否换行
         */

        @SerializedName("explain_line")
        var explain_line: Boolean,
        /**
         * 会员商品列表中预选中的ProductListData.ListData的index
         */
        @SerializedName("select")
        var select: Int,
        /**
         * 会员商品列表
         */
        @SerializedName("products")
        var products: List<ProductListData.ListData> = emptyList()
    )

    data class PurchaseInfo(
        /**
         * 都豆充值页面信息
         */
        @SerializedName("meidou_entrance")
        var meidou_entrance: MeidouEntrance = MeidouEntrance(),
        /**
         * 都豆商品列表
         */
        @SerializedName("products")
        var products: List<ProductListData.ListData> = emptyList()
    ) {

        /**
         * When built in Kotlin without arguments, app_id is -1 and entrance_biz_code is empty.
         */
        data class MeidouEntrance(

            /**
             * appId
             */
            @SerializedName("app_id")
            var app_id: Long = -1,

            /**
             * 都豆购买页面进入场景码
             */
            @SerializedName("entrance_biz_code")
            var entrance_biz_code: String = ""
        )
    }
}
