/*
 * Backs the closet picker dialog. It loads the category list, the clothes in one category, and a
 * capped multi-selection, and exposes each as a read-only StateFlow. Creating the view model
 * fetches the categories, and that fetch then loads the clothes for the first category. Each call
 * to selectCategory starts a new clothes request and cancels the previous one. The selection is
 * kept apart from the category, so picked items stay selected across category switches.
 */
package com.renvozo.wearwow.ui.dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.repository.ClosetRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 我的衣橱对话框 ViewModel
 * 管理：分类列表、当前选中分类、衣物列表、多选状态
 */
class MyWardrobeViewModel(
    private val closetRepository: ClosetRepository
) : ViewModel() {

    companion object {
        /**
         * Upper bound used by toggleSelect. Adding an 11th distinct item is refused.
         */
        const val MAX_SELECTED_ITEMS = 10
    }

    private val _categories = MutableStateFlow<List<MyWardrobeCategory>>(emptyList())
    val categories: StateFlow<List<MyWardrobeCategory>> = _categories.asStateFlow()

    private val _selectedCategoryIndex = MutableStateFlow(0)
    val selectedCategoryIndex: StateFlow<Int> = _selectedCategoryIndex.asStateFlow()

    private val _clothes = MutableStateFlow<List<ClosetClothesItem>>(emptyList())
    val clothes: StateFlow<List<ClosetClothesItem>> = _clothes.asStateFlow()

    /**
     * Starts true so the UI shows loading before the first fetch begins. It tracks only the
     * category request, not the clothes request that follows it.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * The clothes request currently running. loadClothes keeps it so that it can cancel the
     * request before starting a new one.
     */
    private var clothesJob: Job? = null

    private val _selectedItems = MutableStateFlow<List<ClosetClothesItem>>(emptyList())
    val selectedItems: StateFlow<List<ClosetClothesItem>> = _selectedItems.asStateFlow()

    init {
        loadCategories()
    }

    private fun loadCategories() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = closetRepository.getCategories()
                if (response.isSuccess && response.data != null) {
                    // A category with rid 0 is marked as the "all" category. For that category, no
                    // id is sent when fetching clothes.
                    val list = response.data.map { item ->
                        MyWardrobeCategory(
                            item.rid,
                            item.name,
                            item.count,
                            item.icon,
                            item.rid == 0L
                        )
                    }
                    // An empty server list is replaced by a single "全部" category, so the list
                    // always has at least one entry and index 0 is valid.
                    _categories.value = list.ifEmpty {
                        listOf(MyWardrobeCategory(0L, "全部", 0, "", true))
                    }
                    // 默认加载第一个分类的衣物；「全部」分类不传分类 id
                    val first = _categories.value.firstOrNull()
                    // An empty id list means no category filter. For example, if the first rid is
                    // 7, this requests listOf(7L).
                    loadClothes(if (first != null && first.isAll) emptyList() else listOf(first?.id ?: 0L))
                } else {
                    // On a failed response, the code falls back to the single "all" category and
                    // loads unfiltered clothes. The exception path below does the same.
                    _categories.value = listOf(MyWardrobeCategory(0L, "全部", 0, "", true))
                    loadClothes(emptyList())
                }
            } catch (_: Exception) {
                _categories.value = listOf(MyWardrobeCategory(0L, "全部", 0, "", true))
                loadClothes(emptyList())
            } finally {
                // This runs before the clothes job finishes, because loadClothes only launches
                // that job and returns.
                _isLoading.value = false
            }
        }
    }

    /**
     * 切换分类时调用
     */
    fun selectCategory(index: Int) {
        // Tapping the tab that is already selected does not trigger a reload.
        if (_selectedCategoryIndex.value == index) return
        _selectedCategoryIndex.value = index
        // The index is stored before the bounds check. An out-of-range index moves the selection
        // but loads nothing.
        val category = _categories.value.getOrNull(index) ?: return
        loadClothes(if (category.isAll) emptyList() else listOf(category.id))
    }

    private fun loadClothes(categoryIds: List<Long>) {
        // Cancelling first stops a slower, older response from overwriting the clothes of a newer
        // category.
        clothesJob?.cancel()
        clothesJob = viewModelScope.launch {
            try {
                // Only the first page is fetched, capped at 50 items, so items beyond 50 in a
                // category are not listed.
                val response = closetRepository.getClothes(
                    page = 1,
                    pageSize = 50,
                    categoryIds = categoryIds
                )
                if (response.isSuccess && response.data != null) {
                    _clothes.value = response.data.list ?: emptyList()
                } else {
                    _clothes.value = emptyList()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that a superseded request does not clear the list
                // the newer request will fill.
                if (e is CancellationException) throw e
                _clothes.value = emptyList()
            }
        }
    }

    /**
     * 切换选中状态，最多 MAX_SELECTED_ITEMS 项
     * @return true 表示操作成功，false 表示已达到上限且该项未被选中
     */
    fun toggleSelect(item: ClosetClothesItem): Boolean {
        // The list is copied so that the StateFlow receives a new list and emits it.
        val current = _selectedItems.value.toMutableList()
        // Items are matched by id, not by instance, so an equal item taken from a reloaded list
        // still toggles off.
        val index = current.indexOfFirst { it.id == item.id }
        return if (index >= 0) {
            current.removeAt(index)
            _selectedItems.value = current
            true
        } else {
            // At the cap, deselecting still works, but any new item returns false and the list
            // stays unchanged.
            if (current.size >= MAX_SELECTED_ITEMS) {
                false
            } else {
                current.add(item)
                _selectedItems.value = current
                true
            }
        }
    }

    fun clearSelection() {
        _selectedItems.value = emptyList()
    }

    fun getSelectedItems(): List<ClosetClothesItem> = _selectedItems.value
}
