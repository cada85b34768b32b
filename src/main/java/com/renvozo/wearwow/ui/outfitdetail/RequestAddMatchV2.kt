/*
 * Sends the clothes ids to the view model's repository to add a match, with fixed extra arguments.
 */
package com.renvozo.wearwow.ui.outfitdetail

import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.data.repository.AddMatchV2Data

private suspend fun requestAddMatchV2(viewModel: OutfitDetailViewModel, clothesIds: List<String>): ApiResponse<AddMatchV2Data> =
    viewModel.repository.addMatchV2WithClothesIds(clothesIds, "", "1")
