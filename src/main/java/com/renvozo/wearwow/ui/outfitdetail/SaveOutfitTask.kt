/*
 * Checks the outfit ID, adds the outfit on the IO dispatcher, and publishes the outcome as a
 * boolean on the view model.
 */
package com.renvozo.wearwow.ui.outfitdetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 按 [outfitId] 将搭配添加到用户的 Task。仅负责 IO 调用并更新 _saveOutfitSuccess。
 */
internal class SaveOutfitTask(
    private val outfitId: String,
    private val viewModel: OutfitDetailViewModel,
) {
    suspend fun execute() {
        // Non-numeric IDs become 0, so "abc" and "-5" both fail the check below without any
        // network call.
        val id = outfitId.toLongOrNull() ?: 0L
        if (id <= 0L) {
            viewModel._saveOutfitSuccess.value = false
            return
        }
        try {
            val response = withContext(Dispatchers.IO) {
                viewModel.repository.addOutfitToUser(id)
            }
            viewModel._saveOutfitSuccess.value = response.isSuccess
        } catch (e: Exception) {
            viewModel._saveOutfitSuccess.value = false
        }
    }
}
