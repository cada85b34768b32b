/*
 * Holds one closet clothing item read from JSON by Gson, with each annotated property bound to its
 * snake_case key. Yes/no flags arrive as integers and are exposed as Booleans by derived getters.
 * The numeric id is also offered as a String for callers that key items by text.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class ClosetClothesItem(
    @SerializedName("id")
    val idLong: Long = 0,
    @SerializedName("uid")
    val uid: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("img_url")
    val imgUrl: String = "",
    @SerializedName("clothing")
    val clothing: Int = 0,
    @SerializedName("wear_count")
    val wearCount: Int = 0,
    @SerializedName("is_collected")
    val isCollectedInt: Int = 0,
    @SerializedName("is_added_to_schedule")
    val isAddedToScheduleInt: Int = 0,
    @SerializedName("is_added_to_wardrobe")
    val isAddedToWardrobeInt: Int = 0,
    @SerializedName("is_tron")
    val isTryOn: Boolean = true,
    @SerializedName("image")
    val image: ImageSize? = null,
    @SerializedName("part")
    val part: Int = 0,
    @SerializedName("purchase_date")
    val purchaseDate: String = "",
    @SerializedName("is_main")
    val isMain: Boolean = false,
    @SerializedName("img_matting_url")
    val imgMattingUrl: String = "",
    @SerializedName("category")
    val category: String = "",
    @SerializedName("tag_category_type")
    val tagCategoryType: Int = 0,
    @SerializedName("size")
    val size: String = "",
    @SerializedName("cloth_images")
    val clothImages: List<ClothImageModel>? = null,
    // 标记是否为灵感单品
    val isInspoItem: Boolean = false,
    // 灵感单品对应的灵感图 key
    val inspoImgKey: String? = null
) {
    // 计算属性
    val id: String get() = this.idLong.toString()
    /**
     * Only exactly 1 counts as true, so isCollectedInt = 2 or -1 both give false.
     */
    val isCollected: Boolean get() = this.isCollectedInt == 1
    val isAddedToSchedule: Boolean get() = this.isAddedToScheduleInt == 1
    /**
     * Follows the same equals-1 rule as the two getters above.
     */
    val isAddedToWardrobe: Boolean get() = this.isAddedToWardrobeInt == 1
}
