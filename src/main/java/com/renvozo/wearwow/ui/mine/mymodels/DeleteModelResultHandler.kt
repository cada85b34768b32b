/*
 * Reports a delete outcome with a toast; success also reloads the model list so the removed model
 * drops out.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ModelCreateData
import com.renvozo.wearwow.data.remote.model.ApiResponse

internal fun handleDeleteModelResult(response: ApiResponse<ModelCreateData>, activity: MyModelsActivity) {
    if (response.isSuccess) {
        Toast.makeText(activity, R.string.model_delete_success, Toast.LENGTH_SHORT).show()
        activity.loadModelList()
    } else {
        // The server message is shown when present, otherwise the generic model-creation failure
        // string.
        Toast.makeText(activity, response.messageText ?: activity.getString(R.string.model_create_fail), Toast.LENGTH_SHORT).show()
    }
}
