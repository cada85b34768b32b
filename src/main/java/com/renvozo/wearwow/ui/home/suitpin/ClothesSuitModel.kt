/*
 * Holds one garment or outfit for the suit-pin layout: its id, image URL, category, part and image
 * size. It also carries mutable layout state, such as the size type, the frame and the child
 * groupings, which layout code fills in later. An outfit's nested items are turned into child
 * models through the single-item factory.
 */
package com.renvozo.wearwow.ui.home.suitpin

import android.graphics.RectF

import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.WardrobeClothesItem

/**
 * 单品模型
 */
class ClothesSuitModel(
    val clothesId: String,
    val imageUrl: String,
    var categroy: Int,
    var part: Int = 0,
    // 单品大图 宽高
    var imageWidth: Float = 1f,
    var imageHeight: Float = 1f,
    var items: List<ClothesSuitModel>? = null,
) {
    var sizeType: Int = 0
    var haveSetFrame: Boolean = false
    val remainingArray: MutableList<ClothesSuitModel> = mutableListOf()
    val listArray: MutableList<ClothesSuitModel> = mutableListOf()
    var otherArray: List<List<ClothesSuitModel>> = listOf()
    /**
     * Assigning a new rect, even an empty one, sets haveSetFrame. Changing the current RectF in
     * place does not run this setter.
     */
    var showFrame: RectF = RectF()
        set(value) {
            field = value
            haveSetFrame = true
        }
    var suitDict: MutableMap<Int, MutableList<ClothesSuitModel>>? = null

    companion object {
        fun fromWardrobeItem(item: WardrobeClothesItem): ClothesSuitModel = ClothesSuitModel(
            clothesId = item.id?.toString().orEmpty(),
            imageUrl = item.imgUrl.orEmpty(),
            categroy = item.clothing,
            part = item.part,
            imageWidth = item.getImageWidth(),
            imageHeight = item.getImageHeight(),
            items = null,
        )

        /**
         * Outfit image size is fixed at 1×1 and part at 0. A null items list becomes an empty list
         * here, whereas fromWardrobeItem leaves items null.
         */
        fun fromPersonalWardrobeItem(outfit: PersonalWardrobeItem): ClothesSuitModel = ClothesSuitModel(
            clothesId = outfit.clothesId,
            imageUrl = outfit.imgUrl.orEmpty(),
            categroy = outfit.clothing,
            part = 0,
            imageWidth = 1f,
            imageHeight = 1f,
            items = outfit.items?.map { fromWardrobeItem(it) } ?: emptyList(),
        )
    }
}
