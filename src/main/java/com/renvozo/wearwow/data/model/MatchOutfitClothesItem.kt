package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 搭配单品数据模型
 */
data class MatchOutfitClothesItem(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("uid") val uid: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("img_url") val imgUrl: String = "",
    @SerializedName("img_key") val imgKey: String = "",
    @SerializedName("tb_url") val tbUrl: String = "",
    @SerializedName("part") val part: Int = 0,
    @SerializedName("clothing") val clothing: Int = 0,
    @SerializedName("material_show") val materialShow: Int = 0,
    @SerializedName("is_tron") val isTryOn: Boolean = false,
    @SerializedName("is_collected") val isCollected: Int = 0,
    @SerializedName("is_added_to_wardrobe") val isAddedToWardrobe: Int = 0,
    @SerializedName("image") val image: MatchOutfitImageInfo? = null,
    @SerializedName("usage_status") val usageStatus: Int = 0,
    @SerializedName("ext") val ext: Map<String, Any>? = null,
    @SerializedName("category") val category: String = "",
    @SerializedName("tag_category_type") val tagCategoryType: Int = 0,
    @SerializedName("is_main") val isMain: Boolean = false,
    @SerializedName("wear_count") val wearCount: Int = 0
)
