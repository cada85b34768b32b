/*
 * Deletes the keyed model through the repository's modelUpload call with a fixed second argument
 * of 2.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import com.renvozo.wearwow.data.model.ModelCreateData
import com.renvozo.wearwow.data.remote.model.ApiResponse

internal suspend fun deleteModelRequest(activity: MyModelsActivity, key: String): ApiResponse<ModelCreateData> {
    return activity.modelRepository.modelUpload(key, 2)
}
