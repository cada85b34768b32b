/*
 * Holds the state behind the single-item outfit sheet: a wear count that starts at
 * initialWearCount, the outfit history list, a loading flag and an error text. Each is exposed
 * read-only as a StateFlow. loadOutfitHistory fills the list and error from ClosetRepository,
 * while the wear-count methods change only the in-memory value.
 */
package com.renvozo.wearwow.ui.closet.detail.singleitemoutfit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.data.model.MatchOutfitItem
import com.renvozo.wearwow.data.repository.ClosetRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 本衣穿搭弹窗 ViewModel
 */
class SingleItemOutfitSheetViewModel(
    private val closetRepository: ClosetRepository,
    val clothesId: String,
    val imgUrl: String,
    val imgKey: String,
    initialWearCount: Int,
    val wearDateDisplay: String,
    val categoryId: String,
    val subCategoryId: String,
    val purchaseDate: String
) : ViewModel() {

    private val _wearCount = MutableStateFlow(initialWearCount)
    val wearCount: StateFlow<Int> = _wearCount.asStateFlow()

    private val _outfitHistoryList = MutableStateFlow<List<MatchOutfitItem>>(emptyList())
    val outfitHistoryList: StateFlow<List<MatchOutfitItem>> = _outfitHistoryList.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _loadError = MutableStateFlow<String?>(null)
    val loadError: StateFlow<String?> = _loadError.asStateFlow()

    /**
     * Changes only the local flow; nothing here calls the repository.
     */
    fun incrementWearCount() {
        _wearCount.value += 1
    }

    fun setWearCount(count: Int) {
        _wearCount.value = count
    }

    /**
     * 加载该衣服的历史穿搭方案
     */
    fun loadOutfitHistory() {
        // Runs in viewModelScope, so a load still in flight is cancelled when the view model is
        // cleared. Calling it twice starts two loads, and whichever finishes last sets the list.
        viewModelScope.launch {
            _loading.value = true
            _loadError.value = null
            // Requests only the first page of up to 20 items; no later pages are fetched here.
            val response = closetRepository.getOutfitMatchHistory(
                clothesId = clothesId,
                page = 1,
                pageSize = 20,
                "0"
            )
            // The loading flag is cleared before the result is applied, on both the success and
            // the failure path.
            _loading.value = false
            if (response.isSuccess()) {
                _outfitHistoryList.value = response.data?.list ?: emptyList()
            } else {
                // A null message falls back to a default text. The list is emptied so that older
                // items do not show alongside the error.
                _loadError.value = response.messageText ?: "加载失败"
                _outfitHistoryList.value = emptyList()
            }
        }
    }
}
