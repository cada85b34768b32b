/*
 * Manages the "my favorites" list as a paged feed and exposes it to the UI as state flows. Page
 * loads go through loadPage into performLoadPage, which appends each page to allItems and
 * publishes a copy as UiState.Success. Page 1 clears the list and shows the refresh indicator,
 * while later pages set isLoadingMore. A favorites-change stream triggers a full reload, and
 * cancelCollect removes a row locally before calling the server.
 */
package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.toOutfitDetailResponse
import com.renvozo.wearwow.data.repository.FavoritesRepository
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import kotlin.math.max

class MyFavoritesViewModel(
    private val favoritesRepository: FavoritesRepository,
    private val outfitDetailRepository: OutfitDetailRepository,
) : BaseViewModel() {

    companion object {
        private const val PAGE_SIZE = 10

        /**
         * Builds the view model by fetching both repositories from the Koin root scope, so it only
         * works after Koin has been started.
         */
        val Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val koin = GlobalContext.get()
                @Suppress("UNCHECKED_CAST")
                return MyFavoritesViewModel(
                    koin.scopeRegistry.rootScope.get(FavoritesRepository::class, null, null),
                    koin.scopeRegistry.rootScope.get(OutfitDetailRepository::class, null, null),
                ) as T
            }
        }
    }

    /**
     * Advanced only after a successful response, so a failed load-more asks for the same next page
     * again on retry.
     */
    private var currentPage = 0
    /**
     * Comes from the server and feeds hasMore: with 10 items loaded and a total of 25, hasMore is
     * true.
     */
    private var totalCount = 0
    private var loadMoreJob: Job? = null

    private val _favoritesState = MutableStateFlow<UiState<List<PersonalWardrobeItem>>>(UiState.Loading)
    val favoritesState: StateFlow<UiState<List<PersonalWardrobeItem>>> = _favoritesState.asStateFlow()

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    // 已加载的全部收藏条目
    private val allItems = mutableListOf<PersonalWardrobeItem>()

    private val _collectError = MutableStateFlow<String?>(null)
    val collectError: StateFlow<String?> = _collectError.asStateFlow()

    /**
     * The first page loads at construction. Change events tagged with the source "MyFavorites" are
     * skipped, and any other source triggers refresh.
     */
    init {
        loadPage(1)
        viewModelScope.launch {
            favoritesRepository.favoriteChanges.collect { event ->
                if (event.eventSource != "MyFavorites") {
                    refresh()
                }
            }
        }
    }

    /**
     * 优先 [PersonalWardrobeItem.tryOnOutfitId] 拉标准搭配接口；再无则回退卡片字段。
     */
    suspend fun loadOutfitDetailForMixMatchEntry(item: PersonalWardrobeItem): OutfitDetailResponse {
        // Prefers tryOnOutfitId and falls back to clothesId. If both are blank, the card fields
        // are mapped directly with no network call.
        val id = item.tryOnOutfitId.takeIf { it.isNotBlank() } ?: item.clothesId
        if (id.isBlank()) {
            return item.toOutfitDetailResponse()
        }
        return withContext(Dispatchers.IO) {
            val resp = outfitDetailRepository.getOutfitDetail(id)
            val data = resp.data
            // An unsuccessful or empty response falls back to the card mapping. Exceptions from
            // getOutfitDetail are not caught here and reach the caller.
            if (resp.isSuccess && data != null) {
                data
            } else {
                item.toOutfitDetailResponse()
            }
        }
    }

    fun loadPage(page: Int) {
        // Cancelling the pending load-more keeps an older page from being appended after page 1
        // replaces the list.
        if (page == 1) {
            // 主动刷新：发出 MinePageRefreshRequested 事件，并触发下拉刷新指示器
            loadMoreJob?.cancel()
            viewModelScope.launch {
                AppEventBus.emit(AppEvent.MinePageRefreshRequested)
                _isRefreshing.value = true
                // The list is replaced by Loading for the whole refresh, so the UI shows no items
                // until the result arrives.
                _favoritesState.value = UiState.Loading
                try {
                    performLoadPage(page)
                } finally {
                    _isRefreshing.value = false
                }
            }
        } else {
            // The job is stored so that a later page-1 load can cancel it.
            loadMoreJob = viewModelScope.launch {
                _isLoadingMore.value = true
                try {
                    performLoadPage(page)
                } finally {
                    _isLoadingMore.value = false
                }
            }
        }
    }

    private suspend fun performLoadPage(page: Int) {
        try {
            val response = favoritesRepository.getFavoritesList(page, PAGE_SIZE)
            val data = response.data
            if (response.isSuccess && data != null) {
                // The list is cleared only once page 1 succeeds. A failed refresh therefore keeps
                // the old items in memory, even though the state shows Error.
                if (page == 1) {
                    allItems.clear()
                }
                allItems.addAll(data.getFavoriteList())
                totalCount = data.getTotalCount()
                currentPage = page
                _hasMore.value = allItems.size < totalCount
                _favoritesState.value = UiState.Success(allItems.toList())
            } else if (page == 1 || allItems.isEmpty()) {
                _favoritesState.value = UiState.Error(response.messageText ?: "加载我的收藏失败")
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled load-more is not reported as an error. The
            // caller's finally block still resets its flag.
            if (e is CancellationException) throw e
            if (page == 1 || allItems.isEmpty()) _favoritesState.value = UiState.Error(
                e.toUnifiedNetworkMessage(if (page == 1) "网络请求异常" else "加载更多失败"),
                e,
            )
        }
    }

    fun refresh() {
        loadPage(1)
    }

    fun loadMore() {
        // Skips the call when nothing remains or a page is already loading. With currentPage 2, it
        // requests page 3.
        if (!_hasMore.value || _isLoadingMore.value) return
        loadPage(currentPage + 1)
    }

    /** 乐观移除主列表条目并调用取消收藏接口；失败时通过 [collectError] 提示 */
    fun cancelCollect(item: PersonalWardrobeItem) {
        val id = item.clothesId
        if (id.isEmpty()) return
        // Removes only the first row whose clothesId and dataType both match the item.
        var removed = false
        val it = allItems.iterator()
        while (it.hasNext()) {
            val row = it.next()
            if (row.clothesId == id && row.dataType == item.dataType) {
                it.remove()
                removed = true
                break
            }
        }
        if (removed) {
            // Clamped at zero so a stale count cannot go negative.
            totalCount = max(0, totalCount - 1)
            _hasMore.value = allItems.size < totalCount
            _favoritesState.value = UiState.Success(allItems.toList())
        }
        viewModelScope.launch {
            try {
                val resp = favoritesRepository.cancelCollectFromFavorites(
                    item.dataType,
                    id,
                )
                // The removed row is not put back on failure. The message stays in collectError
                // until clearCollectError is called.
                if (!resp.isSuccess) {
                    _collectError.value = resp.messageText ?: "操作失败"
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                _collectError.value = e.toUnifiedNetworkMessage("操作失败")
            }
        }
    }

    fun clearCollectError() {
        _collectError.value = null
    }
}
