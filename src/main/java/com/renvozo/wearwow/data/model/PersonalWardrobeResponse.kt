/*
 * Gson response for the personal wardrobe, plus conversions of PersonalWardrobeItem into
 * OutfitDetailResponse, a free-match editing check, a share cover pick and a JSON map for wardrobe
 * images.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson keeps
 * these values for keys the JSON lacks. For example, a missing suggest_upload_after stays
 * Int.MAX_VALUE.
 */
data class PersonalWardrobeResponse(
    @SerializedName("suggest_upload_after")
    val suggestUploadAfter: Int = Int.MAX_VALUE,
    @SerializedName("suggest_clothes_count")
    val suggestClothesCount: Int = 50,
    @SerializedName("suit_rec_condition")
    val suitRecCondition: Boolean = true,
    @SerializedName("user_clothes_count")
    val userClothesCount: Int = 0,
    /**
     * 表示是否继续上传
     */
    @SerializedName("is_continue")
    val isContinue: Boolean = false,
    @SerializedName("user_main_clothes_count")
    val userMainClothesCount: Int = 0,
    @SerializedName("tips")
    val tips: String = "",
    @SerializedName("outfit_list")
    val outfitList: List<PersonalWardrobeItem>? = null,
    @SerializedName("recommend_params")
    val recommendParams: Map<String, String>? = null,
)

/**
 * Item fields map under different names, and `part` and `clothing` keep their own source
 * fields.
 */
fun PersonalWardrobeItem.toOutfitDetailResponse(): OutfitDetailResponse {
    val image = imgUrl
    /**
     * Each clothes image map keeps only a positive width or height, never url or key, and becomes
     * null when both sizes are zero.
     */
    val mappedItems = items?.map { source ->
        OutfitItem(
            id = source.id?.toString(),
            img_url = source.imgUrl,
            tb_url = source.tbUrl,
            part = source.part,
            img_key = source.imgKey,
            material_show = source.materialShow,
            clothing = source.clothing,
            image = source.image?.let {
                mutableMapOf<String, JsonElement>().apply {
                    if (it.width > 0f) put("width", JsonPrimitive(it.width))
                    if (it.height > 0f) put("height", JsonPrimitive(it.height))
                }.takeIf { size -> size.isNotEmpty() }
            }
        )
    }
    /**
     * Unlike the MatchOutfitItem conversion, strings pass through without any empty check, ext is
     * passed as it is, and no top-level image map is set.
     */
    return OutfitDetailResponse(
        id = id?.toString(),
        title = title,
        img_url = image,
        rgb = rgb,
        summary = summary,
        img_key = imgKey,
        is_collected = isCollected,
        is_added_to_schedule = isAddedToSchedule,
        is_added_to_wardrobe = isAddedToWardrobe,
        clothing = clothing,
        data_type = dataType,
        usage_status = usageStatus,
        main_clothes_id = mainClothesId,
        canvas_data = canvasData,
        canvas_color = canvasColor,
        items = mappedItems,
        wear_image = wearImage?.toJsonMap(),
        model_wear_image = modelWearImage?.toJsonMap(),
        ext = ext,
        scene = scene?.map { it.toLong() },
        sceneShow = sceneShow
    )
}

/**
 * True only when dataType is 3 and items is null or empty.
 */
fun PersonalWardrobeItem.shouldOpenFreeMatchEditFromList(): Boolean {
    return dataType == 3 && (items.isNullOrEmpty())
}

/**
 * Prefers the model wear image URL, then imgUrl, and returns null if neither has non-whitespace
 * text.
 */
fun PersonalWardrobeItem.shareCoverImageUrlOrNull(): String? {
    return modelWearImage?.url?.takeIf { it.isNotBlank() }
        ?: imgUrl?.takeIf { it.isNotBlank() }
}

/**
 * Returns null only when both url and key are null. Otherwise width and height are always
 * included, even when they are zero.
 */
internal fun WardrobeClothesImage.toJsonMap(): Map<String, JsonElement>? {
    if (url == null && key == null) return null
    val obj = JsonObject().apply {
        url?.let { addProperty("url", it) }
        key?.let { addProperty("key", it) }
        addProperty("width", width)
        addProperty("height", height)
    }
    // Copies the JsonObject entries into a plain map in the object's entry order.
    val map = mutableMapOf<String, JsonElement>()
    for ((k, v) in obj.entrySet()) { map[k] = v }
    return map
}
