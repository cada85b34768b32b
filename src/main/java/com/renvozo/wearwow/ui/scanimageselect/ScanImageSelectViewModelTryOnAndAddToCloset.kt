/*
 * Adds the selected items' clothes ids to the closet, then reports the outcome as events while
 * `isLoading` in state covers the repository call. A missing id list stops early with an error. On
 * success it waits, asks the closet screen to refresh, and sends either a navigate-to-try-on event
 * or a plain success event.
 */
package com.renvozo.wearwow.ui.scanimageselect

import android.util.Log
import com.renvozo.wearwow.ui.closet.ClosetViewModel
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * 试衣并加入衣橱，通过 ClosetRepository.addClothes 添加所选衣服。
 */
suspend fun ScanImageSelectViewModel.tryOnAndAddToCloset(selectedItems: List<ScanImageItem>) {
    // mapNotNull drops only null ids. An empty-string id still passes here, unlike the
    // isNullOrEmpty check further down.
    val clothesIds = selectedItems.mapNotNull { it.clothesId }
    if (clothesIds.isEmpty()) {
        _events.emit(ScanImageSelectEvent.ShowError("没有有效的衣服ID"))
        return
    }
    // Set after the id check, so the early return above never touches loading; the finally block
    // clears it on every later path, the failure return included.
    _state.update { it.copy(isLoading = true) }
    try {
        val response = closetRepository.addClothes(clothesIds, "1")
        if (!response.isSuccess) {
            _events.emit(
                ScanImageSelectEvent.ShowError(
                    response.messageText ?: "添加失败"
                )
            )
            return
        }
        delay(800)
        ClosetViewModel.requestRefresh() // 通知衣橱页面刷新
        // Converts every selected item, even those with no id, so count and items reflect the
        // whole selection rather than clothesIds.
        val closetItems = selectedItems.map { it.toClosetClothesItem() }
        // Navigation uses the id of the last selected item that has one. If no item has an id,
        // the plain success event is sent.
        val firstClothesId = selectedItems.lastOrNull { !it.clothesId.isNullOrEmpty() }?.clothesId
        if (!firstClothesId.isNullOrEmpty()) {
            _events.emit(
                ScanImageSelectEvent.AddToClosetAndNavigateToTryOn(
                    count = selectedItems.size,
                    lastClothesId = firstClothesId,
                    items = closetItems
                )
            )
        } else {
            _events.emit(
                ScanImageSelectEvent.AddToClosetSuccess(
                    count = selectedItems.size,
                    items = closetItems
                )
            )
        }
    } catch (e: Exception) {
        Log.e("ScanImageSelectViewModel", "试衣并加入衣橱异常", e)
        _events.emit(
            ScanImageSelectEvent.ShowError(
                e.toUnifiedNetworkMessage("网络错误")
            )
        )
    } finally {
        _state.update { it.copy(isLoading = false) }
    }
}
