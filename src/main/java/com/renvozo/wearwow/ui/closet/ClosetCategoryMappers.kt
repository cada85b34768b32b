/*
 * Converts a closet data item into a ClothingItem, passing the string form of clothing as both the
 * third and fourth arguments.
 */
package com.renvozo.wearwow.ui.closet

import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.ui.closet.model.ClothingItem

internal fun ClosetClothesItem.toClothingItem(): ClothingItem =
    ClothingItem(
        id,
        imgUrl,
        clothing.toString(),
        clothing.toString(),
        wearCount,
        purchaseDate
    )
