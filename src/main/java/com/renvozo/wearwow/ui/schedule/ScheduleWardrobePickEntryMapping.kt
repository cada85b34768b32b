package com.renvozo.wearwow.ui.schedule

import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.ui.closet.model.ClothingItem

/** Closet payload -> Mix&Match guided entry item. */
internal fun ClosetClothesItem.toMixMatchClothingItem(): ClothingItem {
    // An empty imgUrl falls back to imgMattingUrl. categoryId and subCategoryId both get the same clothing
    // string.
    val mainImg = imgUrl.ifEmpty { imgMattingUrl }
    return ClothingItem(
        id = id,
        imageUrl = mainImg,
        categoryId = clothing.toString(),
        subCategoryId = clothing.toString()
    )
}
