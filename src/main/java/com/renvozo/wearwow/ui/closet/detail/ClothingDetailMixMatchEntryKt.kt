/*
 * Converts clothing-detail data into a ClothingItem for the mix-and-match page, choosing the most
 * suitable non-empty image URL.
 */
package com.renvozo.wearwow.ui.closet.detail

import com.renvozo.wearwow.data.model.ClothesDetailData
import com.renvozo.wearwow.ui.closet.model.ClothingItem
import com.renvozo.wearwow.utils.Constants

/** 将服饰详情接口数据转为衣橱 [ClothingItem]，供搭配页使用。 */
fun ClothesDetailData.toClothingItemForMixMatch(): ClothingItem {
    // The try-off image is used only when imgChooseType is 2 and that URL is non-empty; otherwise
    // the matting URL is used, then imgUrl. If all are empty, image.url is used, then a URL built
    // from imgKey.
    val bestUrl = if (imgChooseType == 2 && imgTryoffUrl.isNotEmpty()) imgTryoffUrl
    else imgMattingUrl.ifEmpty { imgUrl }
    return ClothingItem(
        id = id.toString(),
        imageUrl = bestUrl.ifEmpty { image?.url?.takeIf { it.isNotEmpty() } ?: Constants.ensureImageUrl(imgKey) },
        categoryId = clothing.toString(),
        subCategoryId = clothing.toString(),
        usageCount = wearCount,
        purchaseDate = purchaseDate
    )
}
