/*
 * Splits the downloaded pairs into items with id "0" and all others, builds a ClothesSuitModel per
 * other item from its decoded image size, and lets SuitPinFrameStrategy order those models. The
 * ordered ids are then mapped back to the original pairs.
 */
package com.renvozo.wearwow.ui.mixmatch

import com.renvozo.wearwow.ui.closet.model.ClothingItem
import com.renvozo.wearwow.ui.home.suitpin.ClothesSuitModel
import com.renvozo.wearwow.ui.home.suitpin.SuitPinFrameStrategy

/**
 * 混搭预选：衣架（id=0）叠在其它衣物**之后**；
 * 其它衣物的顺序由 ClothesSuitModel 列表经 [SuitPinFrameStrategy.computeRemainingForMixMatchFlatItems] 得出。
 * 排序结果与原衣物数量不一致时，原样返回。
 */
internal object MixMatchPreselectPinLayerOrder {

    fun reorderDownloadedPairsForStickerAddChain(
        downloaded: List<Pair<ClothingItem, String>>,
    ): List<Pair<ClothingItem, String>> {
        // With zero or one pair there is nothing to reorder.
        if (downloaded.size <= 1) return downloaded
        val hangers = downloaded.filter { it.first.id == "0" }
        val products = downloaded.filter { it.first.id != "0" }
        if (products.isEmpty()) return downloaded

        val models = products.map { (item, path) ->
            val (w, h) = decodeImageBounds(path)
            ClothesSuitModel(
                clothesId = item.id,
                imageUrl = item.imageUrl,
                categroy = item.categoryId.toIntOrNull() ?: 0,
                part = 0,
                imageWidth = w,
                imageHeight = h,
            )
        }
        val ordered = SuitPinFrameStrategy.computeRemainingForMixMatchFlatItems(models)
        if (ordered.size != products.size) return downloaded
        val byId = products.associateBy { it.first.id }
        val orderedProducts =
            ordered.mapNotNull { byId[it.clothesId] }.takeIf { it.size == products.size } ?: return downloaded
        // The id "0" items keep their input order behind the products, so [h, A, B] with strategy
        // order [B, A] becomes [B, A, h].
        return buildList(orderedProducts.size + hangers.size) {
            addAll(orderedProducts)
            addAll(hangers)
        }
    }
}
