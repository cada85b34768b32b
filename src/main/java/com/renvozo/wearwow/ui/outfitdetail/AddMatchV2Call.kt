/*
 * Runs one repository call for the view model and hands back its response unchanged.
 */
package com.renvozo.wearwow.ui.outfitdetail

import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.data.repository.AddMatchV2Data

/** 调用仓库 addMatchV2WithClothesIds(clothesIds, "", "2")。 */
internal class AddMatchV2Call(
    private val viewModel: OutfitDetailViewModel,
    private val clothesIds: List<String>,
) {
    suspend fun execute(): ApiResponse<AddMatchV2Data> {
        // Runs in the caller's coroutine context, and any exception reaches the caller.
        return viewModel.repository.addMatchV2WithClothesIds(clothesIds, "", "2")
    }
}
