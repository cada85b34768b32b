/*
 * Describes one piece of an outfit, with fields carrying JSON names used by Gson, and turns it
 * into the app's wardrobe model. The clothing code picks a category label, and the conversion
 * fills gaps with defaults so the wardrobe item never receives null numbers.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.renvozo.wearwow.R

/**
 * 搭配中的单品结构。
 */
data class OutfitItem(
    val id: String? = null,
    val title: String? = null,
    val img_url: String? = null,
    @SerializedName("tb_url") val tb_url: String? = null,
    val rgb: String? = null,
    val clothing: Int? = 0,
    val img_key: String? = null,
    val main_clothes_id: String? = null,
    val material_show: Int? = 0,
    val part: Int? = 0,
    val ext: Map<String, JsonElement>? = null,
    val image: Map<String, JsonElement>? = null
) {
    /**
     * 根据 clothing 字段返回单品类别名称的字符串资源 ID
     */
    fun getCategoryNameResId(): Int {
        // A null clothing value, or any code not listed, falls to the generic single-item label;
        // for example 956 gives socks, while 24 or 0 gives single item.
        return when (clothing) {
            15 -> R.string.category_top
            16 -> R.string.category_bottom
            17 -> R.string.category_outerwear
            18 -> R.string.category_dress
            19 -> R.string.category_suit
            20 -> R.string.category_shoes
            21 -> R.string.category_hat
            22 -> R.string.category_bag
            23 -> R.string.category_other_accessory
            956 -> R.string.category_socks
            else -> R.string.category_single_item
        }
    }
    
    /**
     * 转换为 WardrobeClothesItem
     */
    fun toWardrobeClothesItem(): WardrobeClothesItem {
        // A non-numeric or null id becomes a null Int. A null clothing or part becomes 0. When
        // image is null or a lookup yields null, width and height each default to 1f. Fields such
        // as title and rgb are not copied.
        return WardrobeClothesItem(
            id = id?.toIntOrNull(),
            imgUrl = img_url,
            clothing = clothing ?: 0,
            part = part ?: 0,
            image = WardrobeClothesItemImage(
                width = image?.parseFloat("width") ?: 1f,
                height = image?.parseFloat("height") ?: 1f
            )
        )
    }
}
