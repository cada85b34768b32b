package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 获取分组商品列表
 *
 * @property data List<CategoryConfigList>? 列表数据
 */
data class EntranceCategoryConfigListByGroupData(
    @SerializedName("data")
    var data: List<CategoryConfigList>? = null
) {
    /**
     * 列表商品详细信息
     *
     * @property category_name String 商品名称
     * @property entrance_biz_code String 业务码
     * @property default_select Int 是否默认选中
     * @property prompt_text String 提示信息
     * @property category_type Int 商品类型
     */
    data class CategoryConfigList(
        @SerializedName("category_name")
        var category_name: String = "",
        @SerializedName("entrance_biz_code")
        var entrance_biz_code: String = "",
        @SerializedName("default_select")
        var default_select: Int,
        @SerializedName("prompt_text")
        var prompt_text: String = "",
        @SerializedName("category_type")
        var category_type: Int
    )
}
