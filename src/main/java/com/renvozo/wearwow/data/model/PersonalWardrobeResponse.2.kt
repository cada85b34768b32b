package com.renvozo.wearwow.data.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Item fields map under different names, and `part` and `clothing` take each other's source
 * fields.
 */
fun PersonalWardrobeItem.toOutfitDetailResponse(): OutfitDetailResponse {
    val image = imgUrl
    val mappedItems = items?.map { source ->
        OutfitItem(
            mainClothesId = source.id?.toString(),
            cover = source.imgUrl,
            urlId = source.tbUrl,
            part = source.clothing,
            drawKey = source.imgKey,
            materials = source.materialShow,
            clothing = source.part,
            imageSize = source.image?.let {
                // Only positive width and height are kept. If neither is positive, imageSize is
                // null rather than an empty map.
                mutableMapOf<String, JsonElement>().apply {
                    if (it.width > 0f) put("width", JsonPrimitive(it.width))
                    if (it.height > 0f) put("height", JsonPrimitive(it.height))
                }.takeIf { size -> size.isNotEmpty() }
            }
        )
    }
    return OutfitDetailResponse(
        itemId = id?.toString(),
        title = title,
        image = image,
        canvas = rgb,
        summary = summary,
        coverKey = imgKey,
        isCollected = isCollected,
        isTodaySchedule = isAddedToSchedule,
        inWardrobe = isAddedToWardrobe,
        clothing = clothing,
        dataType = dataType,
        usage = usageStatus,
        mainClothesId = mainClothesId,
        canvasConfig = canvasData,
        canvasColor = canvasColor,
        items = mappedItems,
        wearImage = wearImage?.toJsonMap(),
        modelWearImage = modelWearImage?.toJsonMap(),
        tags = ext,
        scene = scene?.map { it.toLong() },
        sceneShow = sceneShow
    )
}

fun PersonalWardrobeItem.shouldOpenFreeMatchEditFromList(): Boolean {
    // dataType 3 with a null or empty item list opens free-match editing.
    return dataType == 3 && (items.isNullOrEmpty())
}

fun PersonalWardrobeItem.shareCoverImageUrlOrNull(): String? {
    // The model wear image wins. A blank URL counts as missing and falls back to imgUrl.
    return modelWearImage?.url?.takeIf { it.isNotBlank() }
        ?: imgUrl?.takeIf { it.isNotBlank() }
}

internal fun WardrobeClothesImage.toJsonMap(): Map<String, JsonElement>? {
    // Returns null only when both url and key are null. Width and height are always written, even
    // when zero.
    if (url == null && key == null) return null
    val obj = JsonObject().apply {
        url?.let { addProperty("url", it) }
        key?.let { addProperty("key", it) }
        addProperty("width", width)
        addProperty("height", height)
    }
    val map = mutableMapOf<String, JsonElement>()
    for ((k, v) in obj.entrySet()) { map[k] = v }
    return map
}
