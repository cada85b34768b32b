/*
 * Holds one feed record as it arrives from JSON, with every field nullable or defaulted, and turns
 * it into the models the screens use. Each image-choosing method walks its own fixed list of image
 * sources and returns the first non-blank one. The image maps are read through their parseUrl,
 * parseKey, parseWidth and parseHeight calls. The raw items elements are turned into OutfitItem or
 * WardrobeClothesItem by Gson only when a method needs them. No state changes after construction,
 * so the methods can be called in any order, and each call parses again.
 */
package com.renvozo.wearwow.data.model

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.renvozo.wearwow.ui.home.HomeItem
import com.renvozo.wearwow.utils.Constants

/**
 * 首页列表的单条数据。
 */
data class HomeFeedItem(
    val id: Int? = null,
    val title: String? = null,
    val img_url: String? = null,
    /** 与 img_url 互补的封面地址，用于兜底 */
    @SerializedName("image_url")
    val image_url: String? = null,
    val rgb: String? = null,
    /** 是否被收藏：1=已收藏 */
    val is_collected: Int? = 0,
    val summary: String? = null,
    /** 图片 key，可经 Constants.ensureImageUrl 拼成完整 URL */
    val img_key: String? = null,
    val is_tron: Boolean? = true,
    /** 是否已加入排期 */
    val is_added_to_schedule: Int? = 0,
    /** 是否已加入衣柜 */
    val is_added_to_wardrobe: Int? = 0,
    /** 单品分类 */
    val clothing: Int? = 0,
    /** 数据类型 */
    val data_type: Int? = 0,
    val usage_status: Int? = 1,

    // ========== 通用展示字段 ==========
    val brand: String? = null,
    val price: String? = null,
    val discount: String? = null,
    val description: String? = null,

    // ========== 穿搭相关 ==========
    val scene: List<Int>? = null,
    val scene_show: String? = null,
    val items: List<JsonElement>? = null,
    val ext: Map<String, JsonElement>? = null,
    val image: Map<String, JsonElement>? = null,
    val wear_image: Map<String, JsonElement>? = null,
    val model_wear_image: Map<String, JsonElement>? = null,
    val main_clothes_id: String? = null,
    /** 画布布局 JSON 字符串 */
    val canvas_data: String? = null,
    /** 画布背景色 */
    val canvas_color: String? = null,
    val debug: Map<String, JsonElement>? = null,
    val remark: String? = null,

    val private_main_clothes_count: Int? = 0,
    val favorite_source: String? = null,
    val library_type: Int? = 0
) {
    /**
     * Picks the feed cover in this order: model_wear_image url, img_url, wear_image url, then
     * img_key expanded by Constants.ensureImageUrl, and returns "" if none is usable. For example,
     * if img_url is "  " and wear_image has a url, the blank img_url is skipped and the wear_image
     * url is returned. image_url and image are never checked here.
     */
    fun displayImageUrl(): String {
        // Each return inside these let blocks leaves displayImageUrl itself, so the first source
        // that is present and non-blank wins.
        model_wear_image?.let { m -> m.parseUrl()?.takeIf { it.isNotBlank() }?.let { return it } }
        
        img_url.orEmpty().takeIf { it.isNotBlank() }?.let { return it }
        wear_image?.let { w ->
            w.parseUrl()?.takeIf { it.isNotBlank() }?.let { return it }
        }
        // img_key is the only source expanded by ensureImageUrl; every other source is returned as
        // it stands.
        img_key.orEmpty().takeIf { it.isNotBlank() }?.let { return Constants.ensureImageUrl(it) }
        return ""
    }

    /** 排期列表卡片图：依次取 image、img_key、img_url、image_url、items 首项、wear_image、model_wear_image。 */
    fun scheduleListDisplayImageUrl(): String {
        // The order differs from displayImageUrl: the image map comes first, and img_key is
        // checked before img_url.
        image?.let { im ->
            im.parseUrl()?.takeIf { it.isNotBlank() }?.let { return it }
        }
        img_key.orEmpty().takeIf { it.isNotBlank() }?.let { return Constants.ensureImageUrl(it) }
        img_url.orEmpty().takeIf { it.isNotBlank() }?.let { return it }
        image_url.orEmpty().takeIf { it.isNotBlank() }?.let { return it }
        items?.firstOrNull()?.let { el ->
            if (el.isJsonObject) {
                val o = el.asJsonObject
                // The item's img_url counts only if it is a JSON primitive; otherwise, or when
                // blank, the item's image_url is tried next.
                o.get("img_url")?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }?.let { return it }
                o.get("image_url")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }?.let { return it }
            }
        }
        wear_image?.let { w ->
            w.parseUrl()?.takeIf { it.isNotBlank() }?.let { return it }
        }
        model_wear_image?.let { m ->
            m.parseUrl()?.takeIf { it.isNotBlank() }?.let { return it }
        }
        return ""
    }

    /** 排期列表卡片是否用套装拼贴：data_type=4 不用，items 至少两件时使用。 */
    fun shouldUseScheduleSuitPin(): Boolean {
        // A record with data_type 4 never uses the collage; for example, 3 items with data_type 4
        // gives false. Null items counts as 0 items, which gives false.
        if (data_type == 4) return false
        return (items?.size ?: 0) >= 2
    }

    /** 是否带有非空 canvas_data（去空白后非空且不为 "[]"）。 */
    fun hasScheduleCanvasLayoutFromApi(): Boolean {
        // Trimming first means "  []  " is treated as empty; only the exact text "[]" counts as an
        // empty layout, so "[ ]" still returns true.
        val raw = canvas_data?.trim()
        return !raw.isNullOrBlank() && raw != "[]"
    }

    /**
     * Falls back to 100f when model_wear_image is null or yields no width or height, so the size
     * is never null.
     */
    fun imageWidth(): Float = model_wear_image?.let { it.parseWidth() } ?: 100f
    fun imageHeight(): Float = model_wear_image?.let { it.parseHeight() } ?: 100f
    fun modelWearImageUrl(): String? = model_wear_image?.let { it.parseUrl() }
    /** wear_image.key，用于没有 url 时使用 Constants.ensureImageUrl(key) 展示贴纸 */
    fun wearImageKey(): String? = wear_image?.let { it.parseKey() }

    /** 套装贴纸：优先 wear_image.url，否则用 key 拼完整 URL。 */
    fun wearImageStickerUrl(): String? {
        // A non-blank url beats the key; a blank url falls through to the key, and an absent or
        // blank key gives null.
        wear_image?.let { it.parseUrl()?.takeIf { u -> u.isNotBlank() } }?.let { return it }
        wear_image?.let { it.parseKey()?.takeIf { k -> k.isNotBlank() } }?.let { return Constants.ensureImageUrl(it) }
        return null
    }

    /**
     * data_type=3、items 为空且 wear_image 有 url 或 key 时，视为单件穿搭。
     */
    fun isSingleOutfit(): Boolean {
        val noItems = items.isNullOrEmpty()
        val hasWearUrl = wear_image?.let { it.parseUrl()?.takeIf { u -> u.isNotBlank() } } != null
        val hasWearKey = wear_image?.let { it.parseKey()?.takeIf { k -> k.isNotBlank() } } != null
        // All three must hold. For example, data_type 3 with two items is not a single outfit,
        // even when wear_image has a url.
        return data_type == 3 && noItems && (hasWearUrl || hasWearKey)
    }

    /**
     * A null id becomes "". description falls back to summary, and isFavorite is true only when
     * is_collected is exactly 1.
     */
    fun toHomeItem(): HomeItem = HomeItem(
        id = id?.toString().orEmpty(),
        title = title.orEmpty(),
        imageUrl = displayImageUrl(),
        imageWidth = imageWidth(),
        imageHeight = imageHeight(),
        brand = brand,
        description = description ?: summary,
        price = price,
        discount = discount,
        isFavorite = is_collected == 1
    )

    /** 转换为 OutfitDetailResponse，items 逐项解析为 OutfitItem，解析失败的项跳过。 */
    fun toOutfitDetailResponse(): OutfitDetailResponse {
        // A null items leaves parsedItems null, while an empty list gives an empty list. An
        // element that fails to parse is logged and dropped, so the result can be shorter than
        // items.
        val parsedItems = items?.let { elementList ->
            try {
                val gson = com.google.gson.Gson()
                elementList.mapNotNull { element ->
                    try {
                        gson.fromJson(element, OutfitItem::class.java)
                    } catch (e: Exception) {
                        Log.e("HomeFeedItem", "解析 OutfitItem 失败: ${e.message}", e)
                        null
                    }
                }
            } catch (e: Exception) {
                Log.e("HomeFeedItem", "解析 items 列表失败: ${e.message}", e)
                null
            }
        }

        // Only the fields listed here are carried over; image_url, brand, price, scene and the
        // other display fields are not passed on.
        return OutfitDetailResponse(
            id = id?.toString(),
            title = title,
            img_url = img_url,
            rgb = rgb,
            summary = summary,
            img_key = img_key,
            is_tron = is_tron,
            is_collected = is_collected,
            is_added_to_schedule = is_added_to_schedule,
            is_added_to_wardrobe = is_added_to_wardrobe,
            clothing = clothing,
            data_type = data_type,
            usage_status = usage_status,
            main_clothes_id = main_clothes_id,
            canvas_data = canvas_data,
            canvas_color = canvas_color,
            items = parsedItems,
            wear_image = wear_image,
            model_wear_image = model_wear_image,
            ext = ext,
            image = image
        )
    }

    fun toPersonalWardrobeItem(): PersonalWardrobeItem {
        // Unlike toOutfitDetailResponse, elements that fail to parse are dropped without logging.
        val wearItems = items?.mapNotNull { elementList ->
            runCatching {
                Gson().fromJson(elementList, WardrobeClothesItem::class.java)
            }.getOrNull()
        }

        val wearImageUrl = wear_image?.let { it.parseUrl() }
        val wearImageKey = wear_image?.let { it.parseKey() }
        val modelWearImageUrl = model_wear_image?.let { it.parseUrl() }
        // outfit_id is kept only as a non-blank primitive; a numeric 123 becomes "123", while an
        // object or null yields null.
        val extOutfitId = ext?.get("outfit_id")
            ?.takeIf { it.isJsonPrimitive }
            ?.asJsonPrimitive
            ?.asString
            ?.takeIf { it.isNotBlank() }

        return PersonalWardrobeItem(
            id = id,
            outfitId = extOutfitId,
            title = title,
            imgUrl = img_url,
            isCollected = is_collected ?: 0,
            isAddedToSchedule = is_added_to_schedule ?: 0,
            isAddedToWardrobe = is_added_to_wardrobe ?: 0,
            dataType = data_type ?: 0,
            usageStatus = usage_status ?: 1,
            mainClothesId = main_clothes_id,
            items = wearItems,
            wearImage = if (wearImageUrl != null || wearImageKey != null)
                WardrobeClothesImage(url = wearImageUrl, key = wearImageKey)
            else null,
            modelWearImage = modelWearImageUrl?.let { WardrobeClothesImage(url = it) },
            ext = ext
        )
    }

    /** data_type=4 且 items 非空时取 items 首项的 id，否则用 id。 */
    fun effectiveIdForSubTab(): Long {
        // The isNullOrEmpty check makes items non-null on this branch. A first item whose parsed
        // id is null yields 0L.
        return if (data_type == 4 && !items.isNullOrEmpty()) {
            items!!.firstOrNull()?.let { el ->
                Gson().fromJson(el, WardrobeClothesItem::class.java)?.id?.toLong()
            } ?: 0L
        } else {
            // A null id also gives 0L, so callers cannot tell a missing id from 0.
            id?.toLong() ?: 0L
        }
    }

    /**
     * 将 items 首项（items 为空时用整条数据）映射为 ClosetClothesItem。
     * 首项解析失败，或无首项且 id 为 0 时返回 null。
     */
    @Suppress("MagicNumber")
    fun toClosetClothesItemForFirstItem(): ClosetClothesItem? {
        val firstItem = items?.firstOrNull()
        if (firstItem != null) {
            // When a first item exists but cannot be parsed, the result is null; the method does
            // not fall back to this record's own fields.
            val item = runCatching {
                Gson().fromJson(firstItem, WardrobeClothesItem::class.java)
            }.getOrNull() ?: return null
            // An empty imgUrl falls back to ensureImageUrl of imgKey, or of "" when imgKey is
            // null.
            val url = item.imgUrl?.takeIf { it.isNotEmpty() }
                ?: Constants.ensureImageUrl(item.imgKey ?: "")
            return ClosetClothesItem(
                idLong = (item.id ?: 0).toLong(),
                title = title ?: "",
                imgUrl = url,
                clothing = item.clothing,
                part = item.part,
            )
        }
        val singleId = id ?: 0
        // A null id is treated as 0, so a record with no items and no id yields null.
        if (singleId == 0) return null
        val url = img_url?.takeIf { it.isNotEmpty() }
            ?: Constants.ensureImageUrl(img_key ?: "")
        return ClosetClothesItem(
            idLong = singleId.toLong(),
            title = title ?: "",
            imgUrl = url,
            clothing = clothing ?: 0,
            part = 0,
        )
    }
}
