/*
 * Holds a garment or outfit detail payload and works out display data and other screen models from
 * it. The loosely typed map fields (wear_image, model_wear_image, image, ext) are read through the
 * nullable-map helpers below. Those helpers accept only non-blank JSON string or number
 * primitives, so a missing, wrong-typed or blank entry falls through to the next candidate.
 * toHomeFeedItemForFavoritesTryOn builds on toHomeFeedItemForMixMatch and then adds its own ext
 * tags.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.renvozo.wearwow.utils.Constants
import com.google.gson.Gson
import com.google.gson.JsonPrimitive

/**
 * Every field is nullable and has a default, so each reader below treats null, blank and
 * wrong-typed values as absent.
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
        val modelWearUrl = model_wear_image.parseMapUrl()
        // Map lookups already reject blank strings, so a blank url falls through to the next
        // source and is not returned.
        if (modelWearUrl != null) return modelWearUrl
        // 其次使用ext[tryon_img_url]
        val tryonImgUrl = ext.getExtString("tryon_img_url")
        if (tryonImgUrl != null) return tryonImgUrl
        // 再次使用非空白的img_url
        if (!img_url.isNullOrBlank()) return img_url
        // 然后尝试从wear_image中提取url
        val wearImageUrl = wear_image.parseMapUrl()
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
        val imageUrl = image.parseMapUrl()
        if (imageUrl != null) return imageUrl
        return null
    }
    
    // 获取图片key（优先使用model_wear_image的key，其次img_key）
    fun imageKey(): String? {
        // Unlike coverImageUrl, this ignores wear_image and ext. A payload with only
        // wear_image.key gives null here.
        val modelWearKey = model_wear_image.parseMapString("key")
        if (modelWearKey != null) return modelWearKey
        if (!img_key.isNullOrBlank()) return img_key
        return null
    }
    
    // 获取 wear_image 的url
    fun wearImageUrl(): String? = wear_image.parseMapUrl()
    
    // 获取 wear_image 的 key
    fun wearImageKey(): String? = wear_image.parseMapString("key")
    
    // 判断是否有 model_wear_image 的url
    fun hasModelWearImageUrl(): Boolean = !model_wear_image.parseMapUrl().isNullOrBlank()
    
    /**
     * 是否为单件服饰
     * 条件：items 为空，且 wear_image 存在，且 data_type == 3
     */
    fun isSingleOutfit(): Boolean {
        val noItems = items.isNullOrEmpty()
        // A wear_image url or a wear_image key is enough on its own, and each is checked as a
        // non-blank string.
        val hasWearImage = !wearImageUrl().isNullOrBlank() || !wearImageKey().isNullOrBlank()
        val hasDataType3 = (data_type ?: 0) == 3 // 数据类型（3-单件服饰）
        // Example: data_type 3, items [] and wear_image {"key":"k"} give true, while a single
        // entry in items makes it false.
        return hasDataType3 && noItems && hasWearImage
    }
}

/**
 * 从 ext 中安全提取字符串。
 * 兼容 JsonPrimitive 以及被双引号包裹的字符串（如 "\"https://xxx\""），会逐层去掉外层引号。
 */
internal fun Map<String, JsonElement>?.getExtString(key: String): String? {
    // A null map, a missing key, a JSON null, a number or a boolean all return null.
    val el = this?.get(key) ?: return null
    val raw = (el as? JsonPrimitive)
        ?.takeIf { it.isString }
        ?.asString
        ?: return null
    var s = raw
    // Strips one matching pair of outer quotes per pass, so the text ""abc"" becomes abc after two
    // passes, while a lone quote character (length 1) is kept.
    while (s.length >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
        s = s.substring(1, s.length - 1)
    }
    // A result that is blank, including a value made only of paired quotes, returns null.
    return s.takeIf { it.isNotBlank() }
}

private fun Map<String, JsonElement>?.parseMapString(key: String): String? {
    if (this == null) return null
    val element = this[key]
    // Only JSON string primitives count, so a numeric value such as 123 returns null and not its
    // text.
    if (element == null ||
        !element.isJsonPrimitive ||
        !element.asJsonPrimitive.isString
    ) return null
    return element.asJsonPrimitive.asString.takeIf { it.isNotBlank() }
}

private fun Map<String, JsonElement>?.parseMapUrl(): String? {
    return parseMapString("url")
}

internal fun Map<String, JsonElement>?.parseFloat(key: String): Float? {
    if (this == null) return null
    val element = this[key]
    // Only numeric primitives are accepted, so a numeric string such as "1.5" gives null.
    return if (element != null &&
        element.isJsonPrimitive &&
        element.asJsonPrimitive.isNumber
    ) {
        element.asJsonPrimitive.asFloat
    } else {
        null
    }
}

/**
 * 将 [OutfitDetailResponse] 转为 [PersonalWardrobeItem]，供 PIN 使用。
 * API 返回 items 时取其转换为列表；否则用 coverImageUrl 生成单张封面。
 */
fun OutfitDetailResponse.toPersonalWardrobeItemForPin(): PersonalWardrobeItem {
    // Each item is converted by toWardrobeClothesItem, and a null items list is handled like an
    // empty one.
    val itemList = items?.map { it.toWardrobeClothesItem() } ?: emptyList()
    val finalItems = if (itemList.isNotEmpty()) {
        itemList
    } else {
        // When there are no items, the cover URL becomes a single placeholder entry with no id and
        // the fixed values shown.
        val cover = coverImageUrl()
        if (!cover.isNullOrBlank()) {
            listOf(
                WardrobeClothesItem(
                    id = null,
                    imgUrl = cover,
                    clothing = 0,
                    image = WardrobeClothesItemImage(1f, 1f),
                    part = 0
                )
            )
        } else {
            emptyList()
        }
    }
    // A non-numeric id becomes null, and an empty final list is passed as null rather than as an
    // empty list.
    return PersonalWardrobeItem(
        id = id?.toIntOrNull(),
        title = title,
        clothing = clothing ?: 0,
        sceneShow = sceneShow,
        items = finalItems.ifEmpty { null }
    )
}

fun OutfitDetailResponse.toHomeFeedItemForMixMatch(): HomeFeedItem {
    // Each item is turned into a generic JsonElement tree, so HomeFeedItem keeps its items
    // untyped.
    val gson = Gson()
    val mappedClothesInfo = items?.map { gson.toJsonTree(it) }
    // 复制 ext，并在尚未存在 outfit_id 时把搭配 id 注入到 ext
    val mergedExt = (id ?: "").trim().let { idTrim ->
        val extMap = mutableMapOf<String, JsonElement>()
        // Copies into a new map so that the injected key does not change this response's own ext.
        ext?.forEach { (k, v) -> extMap[k] = v }
        // An existing outfit_id wins, and a null or blank id injects nothing. For example, id " 42
        // " with no ext gives {outfit_id: "42"}.
        if (idTrim.isNotEmpty() && !extMap.containsKey("outfit_id")) {
            extMap["outfit_id"] = JsonPrimitive(idTrim)
        }
        // An ext that stays empty is passed on as null.
        extMap.ifEmpty { null }
    }
    // The id must parse as a non-zero Int or it becomes null, while the outfit_id injected above
    // keeps the raw trimmed string.
    return HomeFeedItem(
        id = id?.toIntOrNull()?.takeIf { it != 0 },
        title = title,
        img_url = img_url,
        is_collected = is_collected,
        summary = summary,
        img_key = img_key,
        is_tron = is_tron,
        is_added_to_schedule = is_added_to_schedule,
        is_added_to_wardrobe = is_added_to_wardrobe,
        clothing = clothing,
        data_type = data_type,
        usage_status = usage_status,
        items = mappedClothesInfo,
        ext = mergedExt,
        image = image,
        wear_image = wear_image,
        model_wear_image = model_wear_image,
        main_clothes_id = main_clothes_id,
        canvas_data = canvas_data,
        canvas_color = canvas_color,
        remark = remark,
        scene_show = sceneShow
    )
}

/**
 * 将收藏搭配转为 HomeFeedItem，并标记 ext 中 library_type 与 favorite_source。
 *
 * @param favoriteSource 来源标签
 */
fun OutfitDetailResponse.toHomeFeedItemForFavoritesTryOn(
    libraryType: Int,
    favoriteSource: String? = null
): HomeFeedItem {
    val base = toHomeFeedItemForMixMatch()
    // Starts from the mix-match ext, including any injected outfit_id, and copies it so the base
    // item's map is left as it is.
    val mergedExt = base.ext
        ?.mapValues { it.value }
        ?.toMutableMap()
        ?: mutableMapOf()
    // 保留来源标签
    favoriteSource?.trim()?.takeIf { it.isNotEmpty() }?.let { mergedExt["favorite_source"] = JsonPrimitive(it) }
    // A libraryType of 0 or less is not written to ext, but it is still set on the library_type
    // field below.
    if (libraryType > 0) mergedExt["library_type"] = JsonPrimitive(libraryType)
    // favorite_source is trimmed and dropped when blank, the same way as its ext entry.
    return base.copy(ext = mergedExt.ifEmpty { null }, favorite_source = favoriteSource?.trim()?.takeIf { it.isNotEmpty() }, library_type = libraryType)
}
