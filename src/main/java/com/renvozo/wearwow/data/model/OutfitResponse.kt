/*
 * Converts matched outfit items, their clothes and their image info into the wardrobe models and
 * into OutfitDetailResponse. Across these conversions, empty strings become null, so later code
 * sees absence rather than "". The detail conversion builds JSON maps that hold only the image
 * fields that are filled in. The free-match check goes through the wardrobe conversion, so both
 * item types share one rule.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive

/**
 * Empty strings become null. outfitId is also nulled when it is only whitespace, while the other
 * strings keep whitespace. 
 */
fun MatchOutfitItem.toPersonalWardrobeItem(): PersonalWardrobeItem {
    // Nested clothes and the two wear images go through the converters below, and null lists or
    // images stay null rather than becoming empty.
    return PersonalWardrobeItem(
        id = this.id.toInt(),
        outfitId = outfitId?.takeIf { it.isNotBlank() },
        title = this.title.takeIf { it.isNotEmpty() },
        imgUrl = this.imgUrl.takeIf { it.isNotEmpty() },
        rgb = this.rgb.takeIf { it.isNotEmpty() },
        canvasColor = this.canvasColor.takeIf { it.isNotEmpty() },
        summary = this.summary.takeIf { it.isNotEmpty() },
        imgKey = this.imgKey.takeIf { it.isNotEmpty() },
        isCollected = this.isCollected,
        isAddedToSchedule = this.isAddedToSchedule,
        isAddedToWardrobe = this.isAddedToWardrobe,
        dataType = this.dataType,
        usageStatus = this.usageStatus,
        privateMainClothesCount = this.privateMainClothesCount,
        mainClothesId = this.mainClothesId.takeIf { it.isNotEmpty() },
        canvasData = this.canvasData.takeIf { it.isNotEmpty() },
        items = this.items?.map { it.toWardrobeClothesItem() },
        wearImage = this.wearImage?.toWardrobeClothesImage(),
        modelWearImage = this.modelWearImage?.toWardrobeClothesImage(),
    )
}

/**
 * Image width and height become floats. Only the url, thumbnail and key strings are checked for
 * emptiness, while clothing and part pass through unchanged.
 */
fun MatchOutfitClothesItem.toWardrobeClothesItem(): WardrobeClothesItem {
    return WardrobeClothesItem(
        id = this.id.toInt(),
        imgUrl = this.imgUrl.takeIf { it.isNotEmpty() },
        tbUrl = this.tbUrl.takeIf { it.isNotEmpty() },
        imgKey = this.imgKey.takeIf { it.isNotEmpty() },
        clothing = this.clothing,
        image = this.image?.let {
            WardrobeClothesItemImage(
                width = it.width.toFloat(),
                height = it.height.toFloat(),
            )
        },
        part = this.part,
    )
}

/**
 * Unlike toJsonMap below, this keeps width and height even when they are zero, and nulls only an
 * empty url or key.
 */
fun MatchOutfitImageInfo.toWardrobeClothesImage(): WardrobeClothesImage {
    return WardrobeClothesImage(
        url = this.url.takeIf { it.isNotEmpty() },
        key = this.key.takeIf { it.isNotEmpty() },
        width = this.width.toFloat(),
        height = this.height.toFloat(),
    )
}

fun MatchOutfitItem.toOutfitDetailResponse(): OutfitDetailResponse {
    // Turns each ext value into a JsonElement tree, and a new instance is made on every call.
    val gson = Gson()
    // img_url and img_key fall back to the image's url and key when the top-level field is empty.
    // For example, imgUrl "" with image.url "a.jpg" gives "a.jpg", and when both are empty the
    // result is null. Ids become strings, scene values become Long, and clothes are mapped inline
    // so that title and materialShow are kept.
    return OutfitDetailResponse(
        id = this.id.toString(),
        title = this.title.takeIf { it.isNotEmpty() },
        img_url = this.imgUrl.takeIf { it.isNotEmpty() } ?: this.image?.url?.takeIf { it.isNotEmpty() },
        rgb = this.rgb.takeIf { it.isNotEmpty() },
        summary = this.summary.takeIf { it.isNotEmpty() },
        img_key = this.imgKey.takeIf { it.isNotEmpty() } ?: this.image?.key?.takeIf { it.isNotEmpty() },
        is_collected = this.isCollected,
        is_added_to_schedule = this.isAddedToSchedule,
        is_added_to_wardrobe = this.isAddedToWardrobe,
        data_type = this.dataType,
        usage_status = this.usageStatus,
        main_clothes_id = this.mainClothesId.takeIf { it.isNotEmpty() },
        canvas_data = this.canvasData.takeIf { it.isNotEmpty() },
        canvas_color = this.canvasColor.takeIf { it.isNotEmpty() },
        image = this.image?.let { it.toJsonMap() },
        wear_image = this.wearImage?.let { it.toJsonMap() },
        model_wear_image = this.modelWearImage?.let { it.toJsonMap() },
        scene = this.scene?.map { it.toLong() },
        remark = this.remark.takeIf { it.isNotEmpty() },
        ext = this.ext?.mapValues { gson.toJsonTree(it.value) },
        items = this.items?.map { item ->
            OutfitItem(
                id = item.id.toString(),
                title = item.title.takeIf { it.isNotEmpty() },
                img_url = item.imgUrl.takeIf { it.isNotEmpty() },
                tb_url = item.tbUrl.takeIf { it.isNotEmpty() },
                clothing = item.clothing,
                img_key = item.imgKey.takeIf { it.isNotEmpty() },
                material_show = item.materialShow,
                part = item.part,
                image = item.image?.toJsonMap(),
            )
        },
    )
}

/**
 * Adds url, key, width and height in that order, each only when it is non-empty or positive, and
 * returns null when none qualifies. For example, url "", key "", width 300 and height 0 give
 * {"width": 300}.
 */
private fun MatchOutfitImageInfo.toJsonMap(): Map<String, JsonElement>? {
    val map = linkedMapOf<String, JsonElement>()
    if (url.isNotEmpty()) map["url"] = JsonPrimitive(url)
    if (key.isNotEmpty()) map["key"] = JsonPrimitive(key)
    if (width > 0) map["width"] = JsonPrimitive(width)
    if (height > 0) map["height"] = JsonPrimitive(height)
    return map.takeIf { it.isNotEmpty() }
}

/**
 * Converts the whole item first and then applies the wardrobe rule, so this is true only for
 * dataType 3 with null or empty items.
 */
fun MatchOutfitItem.shouldOpenFreeMatchEditFromList(): Boolean {
    return this.toPersonalWardrobeItem().shouldOpenFreeMatchEditFromList()
}
