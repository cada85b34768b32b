package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.data.model.RecombinationResponse
import com.renvozo.wearwow.data.remote.model.ApiResponse

/**
 * 单一职责：调用换一换接口（recombination）获取重组结果。
 */
suspend fun OutfitTryOnActivity.fetchRecombinationResponse(): ApiResponse<RecombinationResponse> =
    tryOnRepository.recombination(
        clothesId = if (isSingleItemMode) clothesId else "",
        outfitId = if (isSingleItemMode) "" else outfitId,
        clothesOverride = ""
    )
