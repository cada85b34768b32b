/*
 * Gson-mapped category payload: each category pairs an entrance code and type with its
 * subscription products and a list of meidou product items.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class CategoriesData(
    @SerializedName("data") var data: List<CategoryData> = emptyList()
) {
    /**
     * A category JSON without default_select reads as 0, and one without scribe_product gets a
     * fresh ProductListsData instead of null.
     */
    data class CategoryData(
        @SerializedName("category_name")
        var category_name: String = "",
        @SerializedName("entrance_biz_code")
        var entrance_biz_code: String = "",
        @SerializedName("category_type")
        var category_type: Int = 1,
        @SerializedName("default_select")
        var default_select: Int = 0,
        @SerializedName("scribe_product")
        var scribe_product: ProductListsData = ProductListsData(),
        @SerializedName("meidou_product")
        var meidou_product: List<ProductListData.ListData> = emptyList()
    )
}
