/*
 * Holds the closet screen's tab, single-item edit mode and category list as StateFlows, and loads
 * categories from the repository when created and on demand. Every load goes through
 * loadCategoriesInternal. It records the account generation before the request and drops the
 * result if clearCategoriesForAccountChange bumped the generation meanwhile, so the previous
 * account's data never lands. A successful load replaces apiCategoryList and the CategoryItem list
 * together, sets the selected index and increments categoryVersion. Loading state is published
 * apart from the list, and selection changes and local count decrements rewrite the list without a
 * request.
 */
package com.renvozo.wearwow.ui.closet

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.ui.closet.edit.ClosetSingleItemEditSelectionStore
import com.renvozo.wearwow.ui.closet.model.CategoryItem
import com.renvozo.wearwow.ui.closet.model.ClosetTabType
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.koin.core.component.inject

/**
 * 衣橱页面 ViewModel
 *
 * 负责管理衣橱页面的状态和业务逻辑，包括：
 * - Tab切换状态（单品/搭配）
 * - 品类分类数据加载
 * - 品类选中状态管理
 */
class ClosetViewModel : BaseViewModel() {

    /** 衣橱仓库 */
    private val closetRepository: ClosetRepository by inject()

    // ==================== Tab状态 ====================

    /** 当前选中的Tab */
    private val _selectedTab = MutableStateFlow(ClosetTabType.SINGLE_ITEM)
    val selectedTab: StateFlow<ClosetTabType> = _selectedTab.asStateFlow()

    /** 单品 Tab 是否处于「编辑模式」 */
    private val _singleItemEditMode = MutableStateFlow(false)
    val singleItemEditMode: StateFlow<Boolean> = _singleItemEditMode.asStateFlow()

    /**
     * Turning edit mode off also clears the shared selection store unless clearSelection is false;
     * turning it on leaves the store as it is.
     */
    fun setSingleItemEditMode(enabled: Boolean, clearSelection: Boolean = true) {
        _singleItemEditMode.value = enabled
        if (!enabled && clearSelection) {
            ClosetSingleItemEditSelectionStore.clear()
        }
    }

    // ==================== 品类状态 ====================

    /** 品类列表 */
    private val _categories = MutableStateFlow<List<CategoryItem>>(emptyList())
    val categories: StateFlow<List<CategoryItem>> = _categories.asStateFlow()

    /** 品类加载状态（与列表分离） */
    private val _categoryLoadingState = MutableStateFlow<UiState<Unit>>(UiState.Loading)
    val categoryLoadingState: StateFlow<UiState<Unit>> = _categoryLoadingState.asStateFlow()

    /** 当前选中的品类索引 */
    private val _selectedCategoryIndex = MutableStateFlow(0)
    val selectedCategoryIndex: StateFlow<Int> = _selectedCategoryIndex.asStateFlow()

    /** API品类列表缓存 */
    var apiCategoryList: List<ClosetCategoryInfo> = emptyList()
        private set

    /** 品类列表的版本号，每次加载成功后递增 */
    @Volatile
    var categoryVersion: Long = 0
        private set

    /** 账号切换时置为 true，由 consumeAccountChangeRefreshPending 消费 */
    @Volatile
    var accountChangeRefreshPending: Boolean = false
        private set

    /** 账号代次，每次清空品类数据时递增，用于丢弃旧账号的加载结果 */
    @Volatile
    private var accountGeneration: Long = 0

    // ==================== 初始化 ====================

    init {
        // Loading starts as soon as the ViewModel is created, with selection reset to index 0.
        loadCategories()
    }

    // ==================== Tab操作 ====================

    /**
     * 选择Tab
     */
    fun selectTab(tab: ClosetTabType) {
        _selectedTab.value = tab
    }

    // ==================== 品类操作 ====================

    /**
     * 加载品类数据（内部实现）
     *
     * @param resetSelection 是否重置选择状态到第一项「全部」，默认 true
     * @return 是否加载成功
     */
    private suspend fun loadCategoriesInternal(resetSelection: Boolean = true): Boolean {
        _categoryLoadingState.value = UiState.Loading
        // The generation is read before the request. If an account change increments
        // accountGeneration while getCategories is suspended, the check below returns false
        // without touching any state, and the Loading state set by the clear stays for the new
        // load to replace.
        val generation = accountGeneration
        return try {
            val response = closetRepository.getCategories()
            if (generation != accountGeneration) return false
            // A failed response or null data keeps the previous categories and apiCategoryList and
            // only switches the loading state to Error, using the response message or "加载失败" when
            // that message is null.
            if (response.isSuccess && response.data != null) {
                val categoryList = response.data
                apiCategoryList = categoryList

                // 验证当前选中索引是否有效
                val currentIndex = if (resetSelection) {
                    0 // 重置到"全部"
                } else {
                    // This clamps the kept index into the new list. For example, index 5 with 3
                    // categories becomes 2, and an empty list gives 0. Both the isSelected flags
                    // and _selectedCategoryIndex use the clamped value.
                    _selectedCategoryIndex.value.coerceIn(0, (categoryList.size - 1).coerceAtLeast(0))
                }

                // 转换为 CategoryItem
                val items = categoryList.mapIndexed { index, category ->
                    CategoryItem(
                        id = category.rid.toString(),  // 使用 rid 作为 ID
                        name = category.name,
                        icon = category.icon.ifEmpty { null },
                        count = category.count,
                        isSelected = index == currentIndex
                    )
                }

                // apiCategoryList is already replaced before the list, index and Success state are
                // published in this order, so observers reacting to Success see the new list;
                // categoryVersion is bumped last so readers can tell a newer load from an earlier
                // one.
                _categories.value = items
                _selectedCategoryIndex.value = currentIndex
                _categoryLoadingState.value = UiState.Success(Unit)
                categoryVersion++
                Log.d(TAG, "加载品类成功: ${items.size}个")
                true
            } else {
                Log.e(TAG, "加载品类失败: ${response.messageText}")
                _categoryLoadingState.value = UiState.Error(response.messageText ?: "加载失败")
                false
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling viewModelScope stops the coroutine
            // instead of being reported as a load error.
            throw e
        } catch (e: Exception) {
            // Exceptions from a superseded generation are dropped too, so an old account's failure
            // cannot overwrite the new account's state.
            if (generation != accountGeneration) return false
            val msg = "加载品类异常: ${e.message}"
            Log.e(TAG, msg, e)
            _categoryLoadingState.value = UiState.Error(e.toUnifiedNetworkMessage("加载失败"), e)
            false
        }
    }

    /**
     * 加载品类数据（触发式）
     * 
     * @param resetSelection 是否重置选择状态到第一项「全部」，默认 true
     */
    fun loadCategories(resetSelection: Boolean = true) {
        // The boolean result is discarded, and overlapping calls are not cancelled, so of two
        // loads in the same generation the one that completes later sets the state.
        viewModelScope.launch {
            loadCategoriesInternal(resetSelection)
        }
    }
    
    /**
     * 刷新品类数据（suspend）
     * 保留当前选择状态，返回是否加载成功
     */
    suspend fun refreshCategoriesSuspend(): Boolean {
        // Suspends until the load finishes and keeps the current index, clamped to the new list;
        // returns false on a failed response, an exception or a superseded generation.
        return loadCategoriesInternal(resetSelection = false)
    }

    /**
     * 选择品类
     *
     * @param index 品类索引
     */
    fun selectCategoryByIndex(index: Int) {
        // Selecting the index that is already selected, or one outside the current list, returns
        // early without emitting a new list.
        if (_selectedCategoryIndex.value == index) return  // 避免重复设置相同值
        if (index < 0 || index >= _categories.value.size) return

        // The index is published before the list copies, so observers may briefly see the new
        // index alongside the old isSelected flags.
        _selectedCategoryIndex.value = index

        // 更新品类列表的选中状态
        _categories.value = _categories.value.mapIndexed { i, item ->
            item.copy(isSelected = i == index)
        }
    }

    /**
     * 根据ID选择品类
     */
    fun selectCategoryById(categoryId: String) {
        // Ids are rid strings, so an unknown id gives -1 and nothing changes.
        val index = _categories.value.indexOfFirst { it.id == categoryId }
        if (index >= 0) {
            selectCategoryByIndex(index)
        }
    }

    /**
     * 获取品类信息
     */
    fun getCategoryInfoByIndex(index: Int): ClosetCategoryInfo? {
        // Positions line up with the CategoryItem list because both come from the same load; an
        // out-of-range index returns null.
        return apiCategoryList.getOrNull(index)
    }

    /**
     * 根据品类ID获取品类信息
     */
    fun getCategoryInfoById(id: String): ClosetCategoryInfo? {
        // A non-numeric id returns null instead of throwing; otherwise the first category with
        // that rid is returned.
        return id.toLongOrNull()?.let { rid ->
            apiCategoryList.find { it.rid == rid }
        }
    }

    /**
     * 刷新品类数据
     * 保留当前选择状态
     */
    fun refreshCategories() {
        loadCategories(resetSelection = false)
    }

    /**
     * 清空品类列表（用于账号切换时立即清空旧数据）
     * 
     * 在账号切换时调用，立即清空所有品类数据，防止旧数据继续显示
     */
    fun clearCategoriesForAccountChange() {
        // 立即清空所有品类数据
        accountGeneration++
        apiCategoryList = emptyList()
        // These resets run after the generation bump, so any load still in flight for the old
        // account is ignored when it returns.
        _categories.value = emptyList()
        _categoryLoadingState.value = UiState.Loading
        _selectedCategoryIndex.value = 0
    }

    /**
     * 账号切换时清空并重新加载品类列表
     */
    fun onAccountChanged() {
        // The flag is set before clearing and reloading and stays true until
        // consumeAccountChangeRefreshPending reads it, whether or not the reload succeeds.
        accountChangeRefreshPending = true
        clearCategoriesForAccountChange()
        loadCategories(resetSelection = true)
    }

    /** 消费挂起的账号切换刷新请求 */
    fun consumeAccountChangeRefreshPending(): Boolean {
        // Returns the flag and resets it, so a second call returns false until the next
        // onAccountChanged.
        val pending = accountChangeRefreshPending
        accountChangeRefreshPending = false
        return pending
    }


    /**
     * Counts categories from the last successful load; this is 0 after an account change clears
     * them.
     */
    fun getCategoryCount(): Int {
        return apiCategoryList.size
    }

    /**
     * 根据品类 rid 获取当前品类的 count。
     * 当品类列表未加载或未包含该 rid 时返回 0。
     */
    fun getCategoryCountByRid(rid: Long): Int {
        // Matches on the id string, so rid 12 finds the item with id "12"; 0 when nothing matches.
        return _categories.value.find { it.id == rid.toString() }?.count ?: 0
    }

    /**
     * 删除成功后递减「全部」与对应分类的 count，不请求接口。
     * count 最小为 0。
     */
    fun decrementCountForDeletedItem(deletedCategoryRid: Long) {
        val list = _categories.value.map { item ->
            val rid = item.id.toLongOrNull() ?: return@map item
            // Items with a non-numeric id are kept unchanged. With count 10 on rid 0 and 3 on rid
            // 7, deleting from rid 7 gives 9 and 2, and a count already at 0 stays 0. If
            // deletedCategoryRid is 0, only that item drops, once.
            if (rid == 0L || rid == deletedCategoryRid) {
                item.copy(count = (item.count - 1).coerceAtLeast(0))
            } else {
                item
            }
        }
        // apiCategoryList is not updated, so getCategoryInfoByIndex and getCategoryInfoById still
        // report counts from the last load.
        _categories.value = list
    }

    companion object {
        private const val TAG = "ClosetViewModel"

        /**
         * 全局刷新触发器
         * 使用时间戳变化来触发刷新
         */
        val refreshTrigger = MutableStateFlow(0L)

        /**
         * 请求全局刷新
         * 更新时间戳会触发所有观察者刷新
         */
        fun requestRefresh() {
            // refreshTrigger is shared by every instance in the process; two requests in the same
            // millisecond set the same value, and StateFlow emits nothing for the second.
            refreshTrigger.value = System.currentTimeMillis()
        }
    }
}
