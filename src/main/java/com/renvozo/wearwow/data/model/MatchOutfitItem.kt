/*
 * Holds one outfit as Gson reads it from JSON, with each snake_case key mapped to a Kotlin
 * property. The outfit's pieces, three optional image records and a free-form ext map sit beside
 * flat fields such as title and image URL. Two derived getters read these fields without changing
 * them.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor, and any key
 * missing from the JSON keeps its default. The collected, schedule and wardrobe flags arrive as
 * integers, not booleans.
 */
data class MatchOutfitItem(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("outfit_id") val outfitId: String? = null,
    @SerializedName("title") val title: String = "",
    @SerializedName("img_url") val imgUrl: String = "",
    @SerializedName("img_key") val imgKey: String = "",
    @SerializedName("scene") val scene: List<Int>? = null,
    @SerializedName("scene_show") val sceneShow: String = "",
    @SerializedName("summary") val summary: String = "",
    @SerializedName("rgb") val rgb: String = "",
    @SerializedName("is_collected") val isCollected: Int = 0,
    @SerializedName("is_added_to_schedule") val isAddedToSchedule: Int = 0,
    @SerializedName("is_added_to_wardrobe") val isAddedToWardrobe: Int = 0,
    @SerializedName("usage_status") val usageStatus: Int = 0,
    @SerializedName("ext") val ext: Map<String, Any>? = null,
    @SerializedName("items") val items: List<MatchOutfitClothesItem>? = null,
    @SerializedName("private_main_clothes_count") val privateMainClothesCount: Int = 0,
    @SerializedName("image") val image: MatchOutfitImageInfo? = null,
    @SerializedName("wear_image") val wearImage: MatchOutfitImageInfo? = null,
    @SerializedName("model_wear_image") val modelWearImage: MatchOutfitImageInfo? = null,
    @SerializedName("main_clothes_id") val mainClothesId: String = "",
    @SerializedName("data_type") val dataType: Int = 0,
    @SerializedName("canvas_data") val canvasData: String = "",
    @SerializedName("canvas_color") val canvasColor: String = "",
    @SerializedName("remark") val remark: String = ""
) {
    /** 优先 img_url；为空时取第一件单品的图片 */
    val displayImageUrl: String
        get() = imgUrl.ifEmpty { items?.firstOrNull()?.imgUrl ?: "" }

    /** ext.tryon_img_url，不是字符串时返回空串 */
    val tryonImgUrl: String
        get() {
            // If ext is null or has no such key, v is null here.
            val v = ext?.get("tryon_img_url")
            // A null or a non-string value, such as a number, both become an empty string.
            return (v as? String).orEmpty()
        }
}
