package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.data.model.ClothesDetailData
import com.renvozo.wearwow.data.remote.model.ApiResponse

/** 拉取衣服详情，包内用，用于 loadClothesDetailAndSetCollectedState。 */
internal suspend fun fetchClothesDetail(activity: OutfitTryOnActivity, clothesId: String): ApiResponse<ClothesDetailData> = activity.closetRepository.getClothesDetail(clothesId)
