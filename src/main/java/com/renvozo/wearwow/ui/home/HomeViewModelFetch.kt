/*
 * Loads one page of the home feed from the repository into the view model's home list state. An
 * initial load or a refresh resets to page 1 and replaces the list, while a load-more requests the
 * next page and appends it. Raw feed items are kept in feedItemMap by id so the shown list can be
 * written back to the repository cache. After a failure the list is replaced by an error only when
 * nothing successful is shown, and the loading flags are cleared whatever the outcome.
 */
package com.renvozo.wearwow.ui.home

import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage

/** [HomeViewModel] 从 API 拉取首页 Feed：协程内请求、拼装目录、更新 UI 状态 */
internal suspend fun HomeViewModel.fetchHomeData(
    isRefresh: Boolean,
    isLoadMore: Boolean,
    hasExistingData: Boolean
) {
    try {
        // 如果是下拉刷新，重置页码
        if (isRefresh) {
            currentPage = 1
            _hasMoreData.value = true
        }
        android.util.Log.d("HomeViewModel", "loadHomeData: isRefresh=$isRefresh, currentPage=$currentPage, isLoadMore=$isLoadMore, hasExistingData=$hasExistingData")
        
            // Only an initial load shows the full Loading state; a refresh or load-more keeps the
            // current list visible.
            if (!isLoadMore && !isRefresh) {
                // 首次加载或明确的重新加载，才显示大加载Loading
                _homeState.value = UiState.Loading
            }
        
        // 计算实际要请求的页码
        val pageToUse = if (isLoadMore) currentPage + 1 else currentPage
        // A load-more requests currentPage + 1, for example page 3 after two pages, and
        // currentPage advances only after a successful response, so a failed load-more asks for
        // the same page again.
        val response = homeRepository.getHomeFeeds(pageToUse, pageSize)
        val list = response.data?.list
        
        android.util.Log.d("HomeViewModel", "Response code: ${response.code}, message: ${response.messageText}")
        android.util.Log.d("HomeViewModel", "Response data: ${list?.size ?: 0} items")
        
        // 缓存原始 FeedItem 数据
        list?.forEach { feedItem ->
            feedItem.id?.let { id ->
                feedItemMap[id.toString()] = feedItem
            }
        }
        
        if (response.isSuccess && list != null) {
            val items = list.map { it.toHomeItem() }
            android.util.Log.d("HomeViewModel", "Success: Got ${items.size} items")
            // 第一页成功后写入缓存
            if (pageToUse == 1 && response.isSuccess && response.data != null) {
                homeRepository.cacheHomeFeedsFirstPage(response.data)
            }
            if (isRefresh) {
                _homeState.value = UiState.Success(items)
                currentPage = 1
            } else if (isLoadMore) {
                val current = _homeState.value
                val currentList = if (current is UiState.Success) current.data else emptyList()
                _homeState.value = UiState.Success(currentList + items)
                currentPage = pageToUse
            } else {
                _homeState.value = UiState.Success(items)
                currentPage = 1
            }
            
            // 缓存当前已加载的原始数据
            val currentSuccess = _homeState.value as? UiState.Success
            if (currentSuccess != null) {
                // Maps the whole shown list back to raw items through feedItemMap, and any item
                // with no cached raw entry is left out of the cache write.
                val pageItems = currentSuccess.data.mapNotNull { feedItemMap[it.id] }
                homeRepository.cacheHomeFeedsAllPages(pageItems, currentPage)
            }
            
            // items非空即认为还有更多数据
            val hasMore = items.isNotEmpty()
            // An empty page ends paging, while any non-empty page keeps hasMoreData true, even one
            // shorter than pageSize.
            _hasMoreData.value = hasMore
            android.util.Log.d("HomeViewModel", "Load completed: items=${items.size}, hasMore=$hasMore, currentPage=$currentPage, isLoadMore=$isLoadMore")
        } else {
            val errorMsg = response.messageText ?: "加载失败 (code: ${response.code})"
            android.util.Log.e("HomeViewModel", "Error: $errorMsg")
            // A failed refresh or load-more keeps an existing Success list and only logs; the
            // error state is set for an initial load or when no list is shown.
            if ((!isLoadMore && !isRefresh) || _homeState.value !is UiState.Success) {
                _homeState.value = UiState.Error(errorMsg)
            }
        }
    } catch (e: Exception) {
        android.util.Log.e("HomeViewModel", "Exception: ${e.message}", e)
        if ((!isLoadMore && !isRefresh) || _homeState.value !is UiState.Success) {
            _homeState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
        }
    } finally {
        // Runs after success, failure and exceptions alike.
        _isLoadingMore.value = false
        if (isRefresh) {
            _isRefreshing.value = false
        }
    }
}
