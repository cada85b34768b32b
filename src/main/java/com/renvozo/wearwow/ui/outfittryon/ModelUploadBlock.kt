package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.data.model.ModelCreateData
import com.renvozo.wearwow.data.remote.model.ApiResponse

internal class ModelUploadBlock(private val activity: OutfitTryOnActivity, private val key: String) {

    suspend operator fun invoke(): ApiResponse<ModelCreateData> {
        // Sends key as imageKey. The response data may be null.
        return activity.modelRepository.modelUpload(imageKey = key, action = 2)
    }
}
