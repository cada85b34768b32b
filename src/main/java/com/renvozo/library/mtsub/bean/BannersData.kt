/*
 * Gson-mapped banner payload: a list of categories, each carrying two banner lists that reuse the
 * item type from GetBannerData.Banner.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class BannersData(
    @SerializedName("data")
    var data: List<BannerData> = emptyList()
) {
    /**
     * Every property has a default, so absent JSON keys leave empty strings and lists and a
     * category_type of 1.
     */
    data class BannerData(
        @SerializedName("category_name")
        var category_name: String = "",
        @SerializedName("entrance_biz_code")
        var entrance_biz_code: String = "",
        @SerializedName("category_type")
        var category_type: Int = 1,
        @SerializedName("scribe_banner_list")
        var scribe_banner_list: List<GetBannerData.Banner.ListData> = emptyList(),
        @SerializedName("meidou_banner_list")
        var meidou_banner_list: List<GetBannerData.Banner.ListData> = emptyList()
    )
}
