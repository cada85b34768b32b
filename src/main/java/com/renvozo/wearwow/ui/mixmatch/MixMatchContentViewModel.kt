package com.renvozo.wearwow.ui.mixmatch

import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.ui.closet.model.ClothingItem

/**
 * category and name both take clothing.toString(); imgUrl goes to imageRes.
 */
private fun ClosetClothesItem.toMixMatchClothingItem(): ClothingItem = ClothingItem(
    id = id,
    imageRes = imgUrl,
    category = clothing.toString(),
    name = clothing.toString(),
    wearCount = wearCount,
    purchaseDate = purchaseDate,
)
