package com.renvozo.wearwow.data.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive

/**
 * 从 ext 中安全提取字符串。
 * 兼容 JsonPrimitive 以及被双引号包裹的字符串（如 "\"https://xxx\""），会逐层去掉外层引号。
 */
internal fun Map<String, JsonElement>?.getExtString(key: String): String? {
    val el = this?.get(key) ?: return null
    // Numbers, booleans, objects and arrays give null rather than their text.
    val raw = (el as? JsonPrimitive)
        ?.takeIf { it.isString }
        ?.asString
        ?: return null
    var s = raw
    // Strips every layer of wrapping quotes, so ""a"" becomes a. The length check keeps a lone
    // quote from being cut. A value of only two quotes ends up blank and returns null.
    while (s.length >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
        s = s.substring(1, s.length - 1)
    }
    return s.takeIf { it.isNotBlank() }
}

private fun Map<String, JsonElement>?.parseMapString(key: String): String? {
    if (this == null) return null
    val element = this[key]
    if (element == null ||
        !element.isJsonPrimitive ||
        !element.asJsonPrimitive.isString
    ) return null
    // Unlike getExtString, surrounding quotes are kept here.
    return element.asJsonPrimitive.asString.takeIf { it.isNotBlank() }
}

private fun Map<String, JsonElement>?.parseMapUrl(): String? {
    return parseMapString("url")
}

internal fun Map<String, JsonElement>?.parseFloat(key: String): Float? {
    if (this == null) return null
    val element = this[key]
    return if (element != null &&
        element.isJsonPrimitive &&
        element.asJsonPrimitive.isNumber
    ) {
        // Only JSON numbers count. A numeric string such as "1.5" gives null.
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
    val itemList = items?.map { it.toWardrobeClothesItem() } ?: emptyList()
    // An empty items list falls back to the cover, just like a missing one.
    val finalItems = if (itemList.isNotEmpty()) {
        itemList
    } else {
        val cover = coverImageUrl()
        if (!cover.isNullOrBlank()) {
            listOf(
                WardrobeClothesItem(
                    id = null,
                    url = cover,
                    clothing = 0,
                    image = WardrobeClothesItemImage(1f, 1f),
                    part = 0
                )
            )
        } else {
            emptyList()
        }
    }
    return PersonalWardrobeItem(
        id = id?.toIntOrNull(),
        title = title,
        clothing = clothing ?: 0,
        scene_show = sceneShow,
        clothes_info = finalItems.ifEmpty { null }
    )
}

fun OutfitDetailResponse.toHomeFeedItemForMixMatch(): HomeFeedItem {
    val gson = Gson()
    val mappedClothesInfo = items?.map { gson.toJsonTree(it) }
    // 复制 ext，并在尚未存在 outfit_id 时把搭配 id 注入到 ext
    val mergedExt = (id ?: "").trim().let { idTrim ->
        val extMap = mutableMapOf<String, JsonElement>()
        ext?.forEach { (k, v) -> extMap[k] = v }
        // An outfit_id already in ext wins over this id. A blank id adds nothing.
        if (idTrim.isNotEmpty() && !extMap.containsKey("outfit_id")) {
            extMap["outfit_id"] = JsonPrimitive(idTrim)
        }
        extMap.ifEmpty { null }
    }
    return HomeFeedItem(
        id = id?.toIntOrNull()?.takeIf { it != 0 },
        title = title,
        imgUrl = img_url,
        is_collected = is_collected,
        summary = summary,
        imgKey = img_key,
        isTron = is_tron,
        is_added_to_schedule = is_added_to_schedule,
        is_added_to_wardrobe = is_added_to_wardrobe,
        picStyle = clothing,
        dataType = data_type,
        usageStatus = usage_status,
        clothesInfo = mappedClothesInfo,
        ext = mergedExt,
        image = image,
        wearImage = wear_image,
        modelWearImage = model_wear_image,
        mainClothesId = main_clothes_id,
        canvasData = canvas_data,
        canvasColor = canvas_color,
        remark = remark,
        sceneShow = sceneShow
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
    val mergedExt = base.ext
        ?.mapValues { it.value }
        ?.toMutableMap()
        ?: mutableMapOf()
    // 保留来源标签
    favoriteSource?.trim()?.takeIf { it.isNotEmpty() }?.let { mergedExt["favorite_source"] = JsonPrimitive(it) }
    // Zero or negative values stay out of ext but are still passed to the copy below.
    if (libraryType > 0) mergedExt["library_type"] = JsonPrimitive(libraryType)
    return base.copy(ext = mergedExt.ifEmpty { null }, favoriteSource = favoriteSource?.trim()?.takeIf { it.isNotEmpty() }, libraryType = libraryType)
}
