/*
 * Adds the selected scan items to the closet through the repository, holds the loading flag during
 * the request, and reports success or an error message as events.
 */
package com.renvozo.wearwow.ui.scanimageselect

import android.util.Log
import com.renvozo.wearwow.ui.closet.ClosetViewModel
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * 加入衣橱逻辑扩展函数
 */

private const val TAG = "ScanImageSelectViewModel"

/**
 * 加入衣橱
 */
internal suspend fun ScanImageSelectViewModel.addSelectedToCloset(selectedItems: List<ScanImageItem>) {
    // 提取已选择项对应的 clothesId
    val clothesIds = selectedItems.mapNotNull { it.clothesId }
    Log.d(TAG, "加入衣橱: ${clothesIds.size} 件衣服, ids=$clothesIds")
    // Items lacking a clothesId are dropped; if none remain, only an error event is sent and no
    // request is made.
    if (clothesIds.isEmpty()) {
        _events.emit(ScanImageSelectEvent.ShowError("没有有效的衣服ID"))
        return
    }

    _state.update { it.copy(isLoading = true) }
    try {
        val response = closetRepository.addClothes(clothesIds, "1")
        if (response.isSuccess) {
            Log.d(TAG, "添加衣服成功")

            // 稍作延迟后再刷新衣橱
            delay(800L)
            ClosetViewModel.requestRefresh()

            // 将已选择项转换为 ClosetClothesItem
            val addedItems = selectedItems.map { it.toClosetClothesItem() }
            // The count is selectedItems.size, so it includes selected items that had no
            // clothesId.
            _events.emit(ScanImageSelectEvent.AddToClosetSuccess(selectedItems.size, addedItems))
            return
        }

        Log.e(TAG, "添加衣服失败: ${response.messageText}")
        // Falls back to a fixed text when the response message is null.
        _events.emit(ScanImageSelectEvent.ShowError(response.messageText ?: "添加失败"))
    } catch (e: Exception) {
        Log.e(TAG, "添加衣服异常: ${e.message}", e)
        _events.emit(ScanImageSelectEvent.ShowError(e.toUnifiedNetworkMessage("网络错误")))
    } finally {
        // Clears loading on every outcome after the request starts, including the return after
        // success and a caught exception.
        _state.update { it.copy(isLoading = false) }
    }
}
