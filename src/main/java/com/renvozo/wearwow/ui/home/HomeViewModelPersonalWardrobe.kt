/*
 * Loads the personal wardrobe from the repository, one page at a time, into the list, page counter
 * and state flows that HomeViewModel keeps. A refresh resets the counter, the has-more flag and
 * the list before the request. A load-more asks for the next page and advances the counter only
 * after a successful reply. On success it replaces or extends the list, publishes a display list
 * from computeDisplayListForTopCards and updates both repository caches. A failure shows an error
 * only when no items are shown yet, and the finally block clears both loading flags.
 */
package com.renvozo.wearwow.ui.home

import android.util.Log
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage

internal suspend fun HomeViewModel.loadPersonalWardrobe(isRefresh: Boolean, isLoadMore: Boolean) {
    if (isRefresh) {
        personalWardrobePage = 1
        _hasMorePersonalWardrobe.value = true
        personalWardrobeList.clear()
    }

    Log.d("HomeViewModel", "loadPersonalWardrobe: isRefresh=$isRefresh, page=$personalWardrobePage, isLoadMore=$isLoadMore")
    // Only the initial load switches to Loading, so a refresh or load-more keeps the current items
    // on screen.
    if (!isLoadMore && !isRefresh) _personalWardrobeState.value = UiState.Loading

    try {
        val requestPage = if (!isRefresh && isLoadMore) personalWardrobePage + 1 else personalWardrobePage
        val response = homeRepository.getPersonalWardrobe(
            type = "1",
            page = requestPage,
            pageSize = personalWardrobePageSize
        )
        Log.d("HomeViewModel", "PersonalWardrobe response code: ${response.code}")
        if (response.isSuccess() && response.data != null) {
            val metadata = response.data
            _personalWardrobeMetadata.value = metadata
            // 缓存第一页数据
            if (requestPage == 1) homeRepository.cachePersonalWardrobeFirstPage(metadata)
            val newOutfits = metadata.outfitList ?: emptyList()
            Log.d("HomeViewModel", "PersonalWardrobe success: ${newOutfits.size} items, isContinue=${metadata.isContinue}")

            if (!isRefresh && isLoadMore) {
                personalWardrobeList.addAll(newOutfits)
                personalWardrobePage++
            } else {
                // Any request that is not a load-more replaces the whole list and counts it as
                // page 1.
                personalWardrobeList.clear()
                personalWardrobeList.addAll(newOutfits)
                personalWardrobePage = 1
            }
            _hasMorePersonalWardrobe.value = metadata.isContinue
            val displayList = computeDisplayListForTopCards(personalWardrobeList.toList(), metadata)
            _personalWardrobeState.value = UiState.Success(displayList)
            // 缓存当前所有页面数据
            homeRepository.cachePersonalWardrobeAllPages(
                list = personalWardrobeList.toList(),
                currentPage = personalWardrobePage,
                hasMore = metadata.isContinue,
                metadata = metadata
            )
        } else {
            val messageText = response.messageText ?: "获取个人衣橱失败 (code: ${response.code})"
            Log.e("HomeViewModel", "PersonalWardrobe error: $messageText")
            // A failed load-more or refresh leaves the existing items and their Success state in
            // place.
            if (personalWardrobeList.isEmpty())
                _personalWardrobeState.value = UiState.Error(messageText)
        }
    } catch (e: Exception) {
        Log.e("HomeViewModel", "PersonalWardrobe exception: ${e.message}", e)
        if (personalWardrobeList.isEmpty())
            _personalWardrobeState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
    } finally {
        // The finally block runs on success, failure and exception, so the loading and refreshing
        // indicators always stop.
        _isLoadingMorePersonalWardrobe.value = false
        _isRefreshingPersonalWardrobe.value = false
    }
}
