/*
 * Models one planned outfit entry from the wear calendar API, whose pieces may arrive as top-level
 * fields or as raw JSON elements in items. Each method reads those raw elements on demand to pick
 * a display image, match a clothes id, tell a suit from a single piece, check for a canvas layout,
 * and convert the entry to OutfitDetailResponse.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Wear 日历计划项：单件衣服（顶层含图片与 clothes_ids）或套装（items 数组）；[displayImageUrl] 优先 img_url。
 */
data class WearCalendarOutfitItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("img_url") val imgUrl: String? = null,
    /** canvas JSON 字符串 */
    @SerializedName("canvas_data") val canvasData: String? = null,
    @SerializedName("mood") val mood: String? = null,
    @SerializedName("clothes_ids") val clothesIds: List<String>? = null,
    @SerializedName("items") val items: List<JsonElement>? = null,
) {
    /** 依次取 img_url、image_url、首个 item 的 img_url / image_url 中第一个非空白值 */
    fun displayImageUrl(): String? {
        // Blank strings are skipped, so an empty img_url falls through to image_url and then to
        // the first item.
        imgUrl?.takeIf { it.isNotBlank() }?.let { return it }
        imageUrl?.takeIf { it.isNotBlank() }?.let { return it }
        (items?.firstOrNull()?.let { if (it.isJsonObject) it.asJsonObject else null })?.run {
            get("img_url")?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }?.let { return it }
            get("image_url")?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }?.let { return it }
        }
        return null
    }

    /** 当前项是否包含指定 clothesId。 */
    fun containsClothesId(clothesId: String): Boolean {
        if (clothesIds?.contains(clothesId) == true) return true
        // Items are searched only when the top-level clothes_ids does not contain the id, and
        // elements that are not objects never match.
        return items?.any { el ->
            val obj = el as? JsonObject ?: return@any false
            // A numeric id is compared as its decimal text, so id 12 matches "12". clothes_id is
            // read only when id is missing, null or not numeric.
            val idStr = obj.get("id")?.takeIf { it.isJsonPrimitive }
                ?.let { runCatching { it.asInt.toString() }.getOrNull() }
                ?: obj.get("clothes_id")?.takeIf { it.isJsonPrimitive }?.asString
            idStr == clothesId
        } == true
    }

    /** items 不少于 2 件时视为套装钉。 */
    fun shouldUseScheduleSuitPin(): Boolean = (items?.size ?: 0) >= 2

    /** canvas_data 去空白后非空且不为空数组时，视为含画布布局 */
    fun hasScheduleCanvasLayoutFromApi(): Boolean {
        val t = canvasData?.trim() ?: return false
        return t.isNotBlank() && t != "[]"
    }

    fun toOutfitDetailResponse(): OutfitDetailResponse {
        // Each item is parsed into OutfitItem by Gson, and non-object elements or any element
        // whose parse throws are dropped instead of failing the whole conversion.
        val mappedItems = items?.mapNotNull { element ->
            try {
                val obj = element as? JsonObject ?: return@mapNotNull null
                val parsed = Gson().fromJson(element, OutfitItem::class.java)
                // When parsing leaves img_url null, the raw img_url or image_url key fills it, so
                // an item carrying only image_url still gets an image.
                if (parsed.img_url == null) {
                    val fallbackImg = obj.get("img_url")?.takeIf { it.isJsonPrimitive }?.asString
                        ?: obj.get("image_url")?.takeIf { it.isJsonPrimitive }?.asString
                    if (fallbackImg == null) parsed else parsed.copy(img_url = fallbackImg)
                } else parsed
            } catch (e: Exception) {
                null
            }
        }
        // Only the top-level img_url is passed on, not image_url or displayImageUrl().
        return OutfitDetailResponse(
            id = id?.toString(),
            img_url = imgUrl,
            items = mappedItems,
        )
    }

}
