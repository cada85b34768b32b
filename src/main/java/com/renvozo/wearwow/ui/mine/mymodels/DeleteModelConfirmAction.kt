/*
 * Runs the delete request on the IO dispatcher, then handles its result on Main, where toasts and
 * list reloading run.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun confirmDeleteModel(activity: MyModelsActivity, key: String) {
    val response = withContext(Dispatchers.IO) {
        deleteModelRequest(activity, key)
    }
    withContext(Dispatchers.Main) {
        handleDeleteModelResult(response, activity)
    }
}
