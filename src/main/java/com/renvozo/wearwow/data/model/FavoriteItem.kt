/*
 * Holds one favorites entry whose image fields can arrive under several names, and resolves them
 * to single non-null values.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 收藏夹列表项模型
 */
data class FavoriteItem(
    val id: String? = null,
    val img_url: String? = null,
    val image_url: String? = null,
    @SerializedName("imgUrl") val imgUrl: String? = null,
    @SerializedName("imageKey") val imageKeyField: String? = null,
    val img_key: String? = null,
    val title: String? = null,
    val is_collected: Int? = null,
    val data_type: Int? = null,
    val wear_image: FavoriteImageHolder? = null,
    val model_wear_image: FavoriteImageHolder? = null
) {

    fun getImageUrl(): String {
        // Takes the first non-null of model_wear_image url, img_url, wear_image url, image_url and
        // imgUrl, or empty otherwise.
        return model_wear_image?.url
            ?: img_url
            ?: wear_image?.url
            ?: image_url
            ?: imgUrl
            ?: ""
    }

    fun getDisplayId(): String = id ?: ""

    /**
     * A null is_collected counts as 0, so the item reads as not collected.
     */
    fun isCollected(): Boolean = (is_collected ?: 0) != 0

    fun getImageKey(): String {
        // Here the flat key fields win over the nested holders, unlike the URL order.
        return img_key
            ?: imageKeyField
            ?: model_wear_image?.key
            ?: wear_image?.key
            ?: ""
    }
}
