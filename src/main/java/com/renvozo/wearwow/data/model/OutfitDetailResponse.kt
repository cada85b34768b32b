package com.renvozo.wearwow.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.renvozo.wearwow.utils.Constants

/**
 * Property names double as the JSON keys; only sceneShow is renamed, from scene_show.
 */
data class OutfitDetailResponse(
    val id: String? = null, // 套装id
    val title: String? = null,
    val img_url: String? = null,
    val rgb: String? = null,
    val summary: String? = null, // 简介
    val img_key: String? = null,
    val is_tron: Boolean? = true,
    val is_collected: Int? = 0,
    val is_added_to_schedule: Int? = 0,
    val is_added_to_wardrobe: Int? = 0, // 是否已收藏到衣橱中
    val clothing: Int? = 0,
    val data_type: Int? = 0, // 数据类型（3-单件服饰）
    val usage_status: Int? = 1,
    val main_clothes_id: String? = null, // 单件服饰id
    val canvas_data: String? = null, // 画布数据
    val canvas_color: String? = null, // 画布背景色
    val items: List<OutfitItem>? = null,
    val wear_image: Map<String, JsonElement>? = null, // 包含 url 和 key
    val model_wear_image: Map<String, JsonElement>? = null, // 包含 url 和 key, 优先用于详情封面
    val ext: Map<String, JsonElement>? = null, // 读取tryon_img_url字符串，用于详情封面
    val image: Map<String, JsonElement>? = null, // 包含 url 和 key, 用于列表封面
    val scene: List<Long>? = null,
    @SerializedName("scene_show")
    val sceneShow: String? = null,
    val remark: String? = null
) {
    // 获取搭配模特图URL（用于详情页封面展示，优先使用model_wear_image）
    fun coverImageUrl(): String? {
        // 优先使用model_wear_image中的url
        val modelWearUrl = parseMapUrl(model_wear_image)
        if (modelWearUrl != null) return modelWearUrl
        // 其次使用ext[tryon_img_url]
        val tryonImgUrl = getExtString(ext, "tryon_img_url")
        if (tryonImgUrl != null) return tryonImgUrl
        // 再次使用非空白的img_url
        if (!img_url.isNullOrBlank()) return img_url
        // 然后尝试从wear_image中提取url
        val wearImageUrl = parseMapUrl(wear_image)
        if (wearImageUrl != null) return wearImageUrl
        // 最后用img_key构建URL
        if (!img_key.isNullOrBlank()) return Constants.ensureImageUrl(img_key)
        return null
    }
    
    // 用于首页等列表封面展示的URL（优先使用img_url，其次使用image字段）
    fun listStyleCoverImageUrl(): String? {
        // 优先使用非空白的img_url
        if (!img_url.isNullOrBlank()) return img_url
        // 次优先：使用image字段（包含url和key）
        val imageUrl = parseMapUrl(image)
        if (imageUrl != null) return imageUrl
        // model_wear_image and ext are ignored here, so the list cover can differ from
        // coverImageUrl().
        return null
    }
    
    // 获取图片key（优先使用model_wear_image的key，其次img_key）
    fun imageKey(): String? {
        // This does not fall back to wear_image, so it can return null while wearImageKey() has a
        // value.
        val modelWearKey = parseMapString(model_wear_image, "key")
        if (modelWearKey != null) return modelWearKey
        if (!img_key.isNullOrBlank()) return img_key
        return null
    }
    
    // 获取 wear_image 的url
    fun wearImageUrl(): String? = parseMapUrl(wear_image)
    
    // 获取 wear_image 的 key
    fun wearImageKey(): String? = parseMapString(wear_image, "key")
    
    // 判断是否有 model_wear_image 的url
    fun hasModelWearImageUrl(): Boolean = !parseMapUrl(model_wear_image).isNullOrBlank()
    
    /**
     * 是否为单件服饰
     * 条件：items 为空，且 wear_image 存在，且 data_type == 3
     */
    fun isSingleOutfit(): Boolean {
        val noItems = items.isNullOrEmpty()
        // A wear_image key alone is enough, even without a url.
        val hasWearImage = !wearImageUrl().isNullOrBlank() || !wearImageKey().isNullOrBlank()
        // A null data_type counts as 0, so it never qualifies. For example, data_type 3 with one
        // item in items is still false.
        val hasDataType3 = (data_type ?: 0) == 3 // 数据类型（3-单件服饰）
        return hasDataType3 && noItems && hasWearImage
    }
}
