/*
 * Finishes an occasion and remark update once the request returns. A failed response goes to
 * onResult with its message or a fixed fallback. A successful one patches the cached outfit,
 * publishes an app event and reports success.
 */
package com.renvozo.wearwow.ui.outfitdetail

import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus

internal suspend fun applyOccasionRemarkUpdate(
    response: ApiResponse<Any>,
    viewModel: OutfitDetailViewModel,
    sceneRid: Long,
    sceneShow: String,
    remark: String,
    currentOutfitId: String,
    previousSceneRid: Long?,
    onResult: (Boolean, String?) -> Unit
) {
    // Returning early leaves the cached outfit and the event bus untouched when the request fails.
    if (!response.isSuccess) {
        onResult(false, response.messageText ?: "更新失败")
        return
    }

    val state = viewModel._outfitState.value
    if (state is UiState.Success) {
        // The scene becomes only the new rid, and a blank sceneShow keeps the old label.
        val updated = state.data.copy(
            scene = listOf(sceneRid),
            sceneShow = sceneShow.ifBlank { state.data.sceneShow ?: "" },
            remark = remark.ifBlank { "" }
        )
        viewModel._outfitState.value = UiState.Success(updated)
    }

    AppEventBus.emit(
        AppEvent.OutfitOccasionUpdated(
            outfitId = currentOutfitId,
            sceneRid = sceneRid,
            previousSceneRid = previousSceneRid
        )
    )
    onResult(true, null)
}
