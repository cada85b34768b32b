/*
 * Loads try-on records from TryOnRepository in pages of PAGE_SIZE, appends them into one in-memory
 * list, and exposes loading, refresh, paging, count and deletion results as flows for the UI.
 * Creating the view model loads page 1 right away. refresh and each successful delete reload page
 * 1, which replaces the list, while loadMore asks for the page after the last loaded one. Each
 * successful response updates the list, total and hasMore together. Deletion outcomes go out as
 * one-shot events.
 */
package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.TryOnRecordItem
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

class TryOnRecordsViewModel(
    private val tryOnRepository: TryOnRepository
) : BaseViewModel() {

    private val _recordsState = MutableStateFlow<UiState<List<TryOnRecordItem>>>(UiState.Loading)
    val recordsState: StateFlow<UiState<List<TryOnRecordItem>>> = _recordsState.asStateFlow()

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _totalCount = MutableStateFlow(0)
    val totalCount: StateFlow<Int> = _totalCount.asStateFlow()

    /**
     * With no replay, a collector that subscribes later never sees an old message. The one-slot
     * buffer lets tryEmit pass a message to a collector without suspending.
     */
    private val _deleteError = MutableSharedFlow<String>(
        replay = 0,
        extraBufferCapacity = 1
    )
    val deleteError: SharedFlow<String> = _deleteError.asSharedFlow()

    private val _deleteSuccess = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1
    )
    val deleteSuccess: SharedFlow<Unit> = _deleteSuccess.asSharedFlow()

    /**
     * currentPage is the last page that loaded successfully, so loadMore asks for the one after
     * it. allItems holds every record loaded since the last successful page-1 load.
     */
    private var currentPage: Int = 0
    private var totalCountValue: Int = 0
    private val allItems: MutableList<TryOnRecordItem> = mutableListOf()

    companion object {
        private const val PAGE_SIZE = 10

        // The repository comes from the Koin global context, so Koin must be started before this
        // factory creates the view model.
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val repository = GlobalContext.get().get<TryOnRepository>()
                return TryOnRecordsViewModel(repository) as T
            }
        }
    }

    init {
        loadPage(page = 1)
    }

    /**
     * Page 1 counts as a refresh: it posts MinePageRefreshRequested and resets the state to
     * Loading. Later pages only set isLoadingMore. The finally blocks clear these flags even when
     * the load throws or the coroutine is cancelled.
     */
    fun loadPage(page: Int) {
        if (page == 1) {
            viewModelScope.launch {
                AppEventBus.emit(AppEvent.MinePageRefreshRequested)
                _isRefreshing.value = true
                _recordsState.value = UiState.Loading
                try {
                    performLoadPage(page)
                } finally {
                    _isRefreshing.value = false
                }
            }
        } else {
            viewModelScope.launch {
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
            val response = tryOnRepository.getTryOnRecords(page, PAGE_SIZE)
            if (response.isSuccess() && response.data != null) {
                val recordData = response.data
                // The list is cleared only after page 1 succeeds, so a failed refresh leaves
                // allItems and currentPage as they were.
                if (page == 1) allItems.clear()
                allItems.addAll(recordData.recordList)
                totalCountValue = recordData.totalCount
                _totalCount.value = recordData.totalCount
                currentPage = page
                // For example, with totalCount 25, after page 2 the list holds 20 of 25 items, so
                // hasMore is true. After page 3 it holds 25, so hasMore becomes false.
                _hasMore.value = allItems.size < totalCountValue
                // toList emits a copy, so later appends to allItems do not change a list the UI
                // already holds.
                _recordsState.value = UiState.Success(allItems.toList())
            } else if (page == 1 || allItems.isEmpty()) {
                _recordsState.value = UiState.Error(
                    response.messageText ?: "加载试穿记录失败"
                )
            }
        } catch (e: Exception) {
            if (page == 1 || allItems.isEmpty()) _recordsState.value = UiState.Error(
                e.toUnifiedNetworkMessage(
                    if (page == 1) "网络请求异常" else "加载更多失败"
                ),
                e
            )
        }
    }

    fun refresh() {
        loadPage(page = 1)
    }

    fun loadMore() {
        if (_hasMore.value && !_isLoadingMore.value) {
            loadPage(page = currentPage + 1)
        }
    }

    fun deleteRecords(ids: List<Int>, delAll: Boolean = false) {
        // An empty id list with delAll false returns without calling the repository.
        if (!delAll && ids.isEmpty()) return
        viewModelScope.launch {
            try {
                val response = tryOnRepository.deleteTryOnRecords(ids, delAll)
                if (response.isSuccess()) {
                    // After a delete the view model reloads from page 1, because removed records
                    // shift the paging. The success event is sent once that reload has been
                    // launched, not once it has finished.
                    loadPage(page = 1)
                    _deleteSuccess.tryEmit(Unit)
                } else {
                    _deleteError.tryEmit(response.messageText ?: "删除失败")
                }
            } catch (e: Exception) {
                _deleteError.tryEmit(e.toUnifiedNetworkMessage("删除失败"))
            }
        }
    }
}
