/*
 * Converts a home feed item into the ClothingItem list used to restore a scheduled outfit in
 * mix-and-match. It picks one of three sources: clothes parsed from the item's JSON strings, the
 * outfit image alone, or the first closet item. An entry with id "0" and both labels "9999" stands
 * for the outfit-image layer. That layer is added whenever the saved canvas data refers to it.
 */
@file:JvmName("ScheduleMixMatchEntryStoreKt")

package com.renvozo.wearwow.ui.schedule

import com.google.gson.Gson
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.WardrobeClothesItem
import com.renvozo.wearwow.ui.closet.model.ClothingItem
import com.renvozo.wearwow.ui.mixmatch.MixMatchScheduleCanvasRestore
import com.renvozo.wearwow.utils.Constants

fun HomeFeedItem.toMixMatchClothingItems(): List<ClothingItem> {
    val gson = Gson()
    // Each raw string is parsed separately. Unparsable entries are dropped instead of failing the
    // whole list, and a null items list becomes empty.
    val clothesList = items
        ?.mapNotNull { raw -> runCatching { gson.fromJson(raw, WardrobeClothesItem::class.java) }.getOrNull() }
        .orEmpty()
    // 画布数据含穿搭图占位 ID（"0"）时，恢复结果须含穿搭图层。
    val canvasHasOutfitImage =
        MixMatchScheduleCanvasRestore.canvasDataContainsOutfitImageClothId(this)
    return when {
        clothesList.isNotEmpty() -> clothesList.map { clothesItem ->
            ClothingItem(
                (clothesItem.id ?: 0).toString(),
                clothesItem.imgUrl?.takeIf { url -> url.isNotBlank() }
                    ?: Constants.ensureImageUrl(clothesItem.imgKey.orEmpty()),
                clothesItem.clothing.toString(),
                clothesItem.clothing.toString(),
            )
        }.toMutableList().also { restored ->
            if (canvasHasOutfitImage && restored.none { it.id == "0" }) {
                outfitImageClothingItem(this)?.let(restored::add)
            }
        }
        // No parsed clothes, but the canvas has an outfit image. The wear-image sticker is
        // preferred. Failing that, the first closet item's matting URL (or its plain URL) is used
        // under id "0". If neither exists, the result is empty.
        canvasHasOutfitImage -> {
            outfitImageClothingItem(this)?.let { listOf(it) }
                ?: toClosetClothesItemForFirstItem()?.let {
                    listOf(
                        ClothingItem(
                            "0",
                            it.imgMattingUrl?.takeIf { url -> url.isNotBlank() } ?: it.imgUrl,
                            "9999",
                            "9999",
                        ),
                    )
                }.orEmpty()
        }
        else -> toClosetClothesItemForFirstItem()?.let {
            listOf(
                ClothingItem(
                    it.id,
                    it.imgMattingUrl?.takeIf { url -> url.isNotBlank() } ?: it.imgUrl,
                    it.clothing.toString(),
                    it.clothing.toString(),
                ),
            )
        }.orEmpty()
    }
}

/**
 * Returns null when the wear-image sticker URL is missing or blank.
 */
private fun outfitImageClothingItem(item: HomeFeedItem): ClothingItem? {
    val url = item.wearImageStickerUrl()?.takeIf { it.isNotBlank() } ?: return null
    return ClothingItem(
        "0",
        url,
        "9999",
        "9999",
    )
}
