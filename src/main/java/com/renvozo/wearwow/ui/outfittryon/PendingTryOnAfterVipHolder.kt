/*
 * Bundles the parameters of one try-on into an immutable value; isValid treats a blank id as no
 * request, so empty() yields a placeholder that callers test with isValid rather than null.
 */
package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.data.model.TryOnSourceType

/**
 * 待开通会员后执行的试穿参数
 */
data class PendingTryOnAfterVipHolder(
    val id: String,
    val isSingleItem: Boolean,
    val isInspo: Boolean,
    val inspoImgKey: String?,
    val wearImageKey: String?,
    val isCollected: Boolean,
    val outfitItems: List<SingleItemData>?,
    val source: TryOnSourceType
) {
    val isValid: Boolean get() = id.isNotBlank()

    companion object {
        // Every field is blank, null or false except source, which needs a non-null value.
        fun empty() = PendingTryOnAfterVipHolder(
            id = "",
            isSingleItem = false,
            isInspo = false,
            inspoImgKey = null,
            wearImageKey = null,
            isCollected = false,
            outfitItems = null,
            source = TryOnSourceType.MY_OUTFIT
        )
    }
}
