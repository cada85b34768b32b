package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.data.repository.AddMatchV2Data

/** 请求添加穿搭接口，返回 ApiResponse */
internal suspend inline fun OutfitTryOnActivity.requestAddMatchResponse(newClothesIds: List<String>): ApiResponse<AddMatchV2Data> =
    outfitDetailRepository.addMatchV2WithClothesIds(newClothesIds, wearImage = "", addType = "2")
