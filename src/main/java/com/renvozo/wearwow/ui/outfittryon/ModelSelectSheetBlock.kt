/*
 * Runs the model upload with the given key on the IO dispatcher. It then switches to Main so that
 * ModelSelectResultBlock can show toasts and invoke onResult on the main thread.
 */
package com.renvozo.wearwow.ui.outfittryon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ModelSelectSheetBlock(
    private val activity: OutfitTryOnActivity,
    private val key: String,
    private val onResult: (Boolean) -> Unit,
) {

    suspend fun run() {
        val response = withContext(Dispatchers.IO) { ModelUploadBlock(activity, key).invoke() }
        withContext(Dispatchers.Main) {
            ModelSelectResultBlock(response, onResult, activity).run()
        }
    }
}
