package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.remote.model.ApiResponse

/** 拉取搭配详情，包内用，用于 loadOutfitDetailAndSetItems。 */
internal suspend fun fetchOutfitDetail(activity: OutfitTryOnActivity, outfitId: String): ApiResponse<OutfitDetailResponse> = activity.outfitDetailRepository.getOutfitDetail(outfitId)
