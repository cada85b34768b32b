/*
 * Converts closet models into canvas data and defines constants for an outfit image entry. The
 * JvmName keeps the Java class for these top-level functions as MixMatchCanvasDataQueueKt.
 */
@file:JvmName("MixMatchCanvasDataQueueKt")

package com.renvozo.wearwow.ui.mixmatch

import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.ui.closet.model.ClothingItem

const val MIX_MATCH_OUTFIT_IMAGE_CLOTHING = 9999

const val MIX_MATCH_OUTFIT_IMAGE_CLOTH_ID = "0"

fun ClothingItem.toMixMatchCanvasData(
    localImagePath: String,
    imageWidth: Float,
    imageHeight: Float,
): MixMatchCanvasData {
    // A non-numeric categoryId falls back to clothing 0, e.g. "12" gives 12 and "abc" gives 0;
    // part is always 0 here.
    return MixMatchCanvasData(
        clothId = id,
        clothing = categoryId.toIntOrNull() ?: 0,
        part = 0,
        imageWidth = imageWidth,
        imageHeight = imageHeight,
        localImagePath = localImagePath,
    )
}

fun ClosetClothesItem.toMixMatchCanvasData(localImagePath: String? = null): MixMatchCanvasData {
    // 优先取 image 尺寸，其次取首张 clothImages 尺寸，均无效时为 1
    val width = image?.width?.takeIf { it > 0 }?.toFloat()
        ?: clothImages?.firstOrNull()?.width?.takeIf { it > 0 }?.toFloat()
        ?: 1f
    // Width and height fall back separately, e.g. image 0x300 with a first clothImages entry of
    // 200x250 gives 200 by 300.
    val height = image?.height?.takeIf { it > 0 }?.toFloat()
        ?: clothImages?.firstOrNull()?.height?.takeIf { it > 0 }?.toFloat()
        ?: 1f
    return MixMatchCanvasData(
        clothId = id,
        clothing = clothing,
        part = part,
        imageWidth = width,
        imageHeight = height,
        localImagePath = localImagePath,
    )
}
