/*
 * Keeps the clothing list for one closet category. A parent screen supplies the category tree and
 * the expected total. The root category (rid 0) or each child category becomes a
 * CategorySectionData with its own page counter, flags and mutable clothes list, and
 * refreshUIState flattens the sections into clothingState for display. Scroll paging through
 * checkPreload fills sections in order, an indicator tap through selectSection refetches one
 * section alone, and pull-to-refresh clears every list and refills from the first section. While a
 * refresh runs, isRefreshInProgress blocks the other load paths. Sections are mutated in place, so
 * each change must be followed by refreshUIState before any flow emits it.
 */
package com.renvozo.wearwow.ui.closet

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.ui.closet.model.CategorySectionData
import com.renvozo.wearwow.ui.closet.model.ClothingListItem
import com.renvozo.wearwow.ui.closet.model.SubCategoryItem
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 衣橱分类页面 ViewModel
 *
 * 负责分类衣物数据的加载、分页和缓存管理
 */
class ClosetCategoryViewModel : BaseViewModel(), KoinComponent {

    /**
     * Koin's inject() is lazy, so the repository is resolved the first time a load runs.
     */
    private val closetRepository: ClosetRepository by inject()

    // 分类层级数据（从父页面传入）
    private var categoryInfo: ClosetCategoryInfo? = null
    // 总数（从父页面传入）
    internal var categoryTotalCount: Int? = null

    // 分类 Sections 状态
    private val _categorySections = MutableStateFlow<List<CategorySectionData>>(emptyList())
    /**
     * Sections are mutated in place, so this flow emits only when a new list is assigned in
     * setupCategoryData or rebuildSectionsFromCategoryInfo. Changes to the items inside a section
     * reach the UI through clothingState.
     */
    val categorySections: StateFlow<List<CategorySectionData>> = _categorySections.asStateFlow()

    // 衣物列表状态
    private val _clothingState = MutableStateFlow<UiState<List<ClothingListItem>>>(UiState.Loading)
    /**
     * Starts as Loading. Success carries the flattened rows, ending with a Footer when there are
     * any. A load failure sets Error only when the failing section has no items yet.
     */
    val clothingState: StateFlow<UiState<List<ClothingListItem>>> = _clothingState.asStateFlow()

    // 当前选中的分类索引（用于指示器显示）
    private val _selectedSectionIndex = MutableStateFlow(0)
    /**
     * Reset to 0 by setupCategoryData and refresh. A rebuild that leaves fewer sections than this
     * index also sets it back to 0.
     */
    val selectedSectionIndex: StateFlow<Int> = _selectedSectionIndex.asStateFlow()

    // 是否显示二级分类指示器（根据 children 数量决定，而非 sections 数量）
    private val _showSubCategoryList = MutableStateFlow(false)
    /**
     * True only for a non-root category with a positive count and at least two children. One child
     * therefore gets no indicator, even though it still forms a section.
     */
    val showSubCategoryList: StateFlow<Boolean> = _showSubCategoryList.asStateFlow()

    // 是否正在加载更多
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    // 是否还有更多数据（全局状态）
    private val _hasMoreData = MutableStateFlow(true)
    /**
     * Recomputed by updateGlobalHasMoreState after every successful load. It is forced to false
     * once the loaded items reach categoryTotalCount.
     */
    val hasMoreData: StateFlow<Boolean> = _hasMoreData.asStateFlow()

    // 是否正在刷新
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    // 是否允许刷新（切换二级子分类时禁用刷新）
    private val _canRefresh = MutableStateFlow(true)
    /**
     * selectSection clears this for any index other than 0. Selecting index 0 or running refresh
     * sets it back to true.
     */
    val canRefresh: StateFlow<Boolean> = _canRefresh.asStateFlow()

    // 是否需要在数据更新后滚动到顶部（点击指示器切换时触发）
    private val _scrollToTopAfterUpdate = MutableStateFlow(false)
    /**
     * Written by every refreshUIState call. It stays set until the UI calls
     * clearScrollToTopRequest.
     */
    val scrollToTopAfterUpdate: StateFlow<Boolean> = _scrollToTopAfterUpdate.asStateFlow()

    // 分页大小
    private val pageSize = 20

    // 当前刷新任务，再次刷新时取消
    private var refreshJob: Job? = null
    // 刷新进行中时阻止其他加载
    private var isRefreshInProgress = false

    // 首次加载标志
    private var showFirstLoading = false
    // 当前聚焦的 section 索引（主要等于 selectedSection）
    private var focusedSectionIndex: Int? = null

    /** 首次加载时即使已有数据也显示骨架屏，用户下拉刷新后重置 */
    private val _isInitialRefreshSkeleton = MutableStateFlow(true)
    /**
     * Starts true, and only resetInitialSkeletonFlag changes it. Nothing in this class sets it
     * back to true.
     */
    val isInitialRefreshSkeleton: StateFlow<Boolean> = _isInitialRefreshSkeleton.asStateFlow()

    /**
     * Called by the UI after the first pull-to-refresh, so later refreshes no longer force the
     * skeleton.
     */
    fun resetInitialSkeletonFlag() {
        _isInitialRefreshSkeleton.value = false
    }

    /** 刷新结束后的轻提示（刷新失败的消息），显示一次后清除 */
    private var refreshResult: String? = null

    /**
     * Reading does not clear the message. Follow with consumeRefreshResult so the toast appears
     * once. finishRefreshLoading is the only writer of a non-null value.
     */
    fun getRefreshResult(): String? = refreshResult

    /**
     * Clears the message left by the last refresh, so a later read returns null until another
     * refresh finishes.
     */
    fun consumeRefreshResult() {
        refreshResult = null
    }

    /**
     * 设置分类总数（从父页面传入）
     */
    fun setCategoryTotalCount(count: Int?) {
        // An unchanged count returns early. Otherwise the cap is reapplied. Example: a count of 40
        // with 40 items already loaded turns hasMoreData false. A null count removes the cap, and
        // the value falls back to the per-section state.
        if (categoryTotalCount == count) return
        categoryTotalCount = count
        updateGlobalHasMoreState()
    }

    /**
     * 初始化分类信息（从父页面传入）
     *
     * @param info 分类层级数据
     */
    fun initWithCategoryInfo(info: ClosetCategoryInfo) {
        // The same rid returns early, so repeated calls never reset sections or start a new first
        // load. Child-list changes for the same category go through
        // syncCategorySectionsFromParent.
        if (categoryInfo?.rid == info.rid) return
        categoryInfo = info
        setupCategoryData()
    }

    /**
     * 频道子分类列表变更时同步 [categorySections]，不重走 [setupCategoryData] 的首屏拉取；
     * 已加载的 section 数据按 rid 复用。
     */
    fun syncCategorySectionsFromParent(info: ClosetCategoryInfo) {
        // Does nothing until initWithCategoryInfo has set a category, and ignores info for any
        // other rid.
        val root = categoryInfo ?: return
        if (info.rid != root.rid) return
        // An info equal to the stored one needs no rebuild.
        if (info == categoryInfo) return
        categoryInfo = info
        rebuildSectionsFromCategoryInfo(info)
        val currentState = _clothingState.value
        // Re-flattens only when a non-empty list is already shown, leaving Loading and Error as
        // they are. Passing false avoids a scroll jump.
        if (currentState is UiState.Success && currentState.data.isNotEmpty()) {
            refreshUIState(false)
        }
    }

    /** 仅重建 section 列表元数据，尽量保留已加载的 clothesList / 分页状态 */
    private fun rebuildSectionsFromCategoryInfo(info: ClosetCategoryInfo) {
        // Old sections are matched to new ones and copied: the first section for the root, and the
        // section with the same rid for each child. Page, a copy of the list, flags and apiTotal
        // carry over. A renamed child keeps its loaded items, a removed child is dropped and a new
        // child starts empty.
        val oldSections = _categorySections.value
        val sections = when {
            // The root category always forms exactly one section, which is queried without a
            // category filter.
            info.rid == 0L -> {
                val reuse = oldSections.firstOrNull()
                listOf(
                    if (reuse != null) {
                        CategorySectionData(
                            info,
                            reuse.currentPage,
                            reuse.clothesList.toMutableList(),
                            reuse.isPreLoading,
                            reuse.isLoading,
                            reuse.hasMoreData,
                            reuse.apiTotal,
                        )
                    } else {
                        CategorySectionData(info)
                    }
                )
            }
            // A non-null children list gives one section per child, in the children's order.
            info.children != null -> {
                info.children.map { child ->
                    val reuse = oldSections.find { it.category.rid == child.rid }
                    if (reuse != null) {
                        CategorySectionData(
                            child,
                            reuse.currentPage,
                            reuse.clothesList.toMutableList(),
                            reuse.isPreLoading,
                            reuse.isLoading,
                            reuse.hasMoreData,
                            reuse.apiTotal,
                        )
                    } else {
                        CategorySectionData(child)
                    }
                }
            }
            else -> emptyList()
        }
        _categorySections.value = sections
        // Same indicator rule as in setupCategoryData.
        _showSubCategoryList.value =
            info.rid != 0L && info.count > 0 && (info.children?.size ?: 0) >= 2
        // Example: selection 3 with only 2 sections after the rebuild resets the selection to 0.
        if (_selectedSectionIndex.value >= sections.size) {
            _selectedSectionIndex.value = 0
        }
    }

    /**
     * 设置分类层级数据并初始化
     */
    private fun setupCategoryData() {
        // Full reset: fresh sections with no reuse, selection 0, no focus, then the first load.
        val info = categoryInfo ?: return

        // 若为全部分类
        val sections = if (info.rid == 0L) {
            listOf(CategorySectionData(info))
        } else {
            // A non-root category without children yields no sections and falls through to the
            // empty Success below.
            info.children?.map { CategorySectionData(it) } ?: emptyList()
        }
        _categorySections.value = sections
        _selectedSectionIndex.value = 0
        // A null focus means all sections are flattened from index 0.
        focusedSectionIndex = null

        _showSubCategoryList.value =
            info.rid != 0L && info.count > 0 && (info.children?.size ?: 0) >= 2

        val hasSections = sections.isNotEmpty()
        // A category with zero count is shown as empty without any network request.
        if (hasSections && (info.count) > 0) {
            loadClothes(0)
        } else {
            _clothingState.value = UiState.Success(emptyList())
        }
    }

    /**
     * 加载指定分类的衣物
     *
     * @param sectionIndex 分类 section 索引
     * @param isScrollToSection 是否是从顶部指示器点击切换过来的（需要滚动到该分类）
     * @param isPreLoading 是否是预加载（后台加载，不显示 loading）
     * @param isRefresh 是否是下拉刷新（会替换列表而非追加）
     */
    fun loadClothes(
        sectionIndex: Int,
        isScrollToSection: Boolean = false,
        isPreLoading: Boolean = false,
        isRefresh: Boolean = false
    ) {
        // During a refresh, paging and preload calls are dropped, not queued. Only calls flagged
        // as refresh get through.
        if (isRefreshInProgress && !isRefresh) {
            return
        }
        val sections = _categorySections.value
        val section = sections.getOrNull(sectionIndex) ?: return

        // 如果该 section 正在加载中，直接跳过
        if (section.isLoading) {
            return
        }

        val info = categoryInfo ?: return

        // Set synchronously, before the coroutine starts, so a second call in the same frame sees
        // the lock and returns.
        section.isLoading = true
        section.isPreLoading = isPreLoading

        // For the root category's first page, refreshUIState publishes the current, still empty,
        // list before the request.
        if (section.clothesList.isEmpty() && info.rid == 0L) {
            showFirstLoading = true
            refreshUIState()
        }

        viewModelScope.launch {
            try {

                // The root query sends no category ids. A child section sends only its own rid.
                val rids = if (info.rid == 0L) {
                    emptyList()
                } else {
                    listOf(section.category.rid)
                }

                // The page comes from section.currentPage, which checkPreload increments before
                // calling here.
                val response = closetRepository.getClothes(
                    categoryIds = rids,
                    page = section.currentPage,
                    pageSize = pageSize,
                    tagIds = emptyList(),
                )
                showFirstLoading = false
                if (response.isSuccess()) {
                    val newItems = response.data?.list ?: emptyList()
                    // apiTotal is overwritten only when the response carries a total.
                    response.data?.total?.let { section.apiTotal = it }

                    // 追加数据
                    if (isRefresh || section.currentPage == 1) {
                        // 刷新或第一页：清空并替换
                        section.clothesList.clear()
                        // A refresh or page 1 replaces the list, so loading page 1 again never
                        // duplicates items.
                        section.clothesList.addAll(newItems)
                    } else {
                        // 其他页：追加
                        section.clothesList.addAll(newItems)
                    }

                    // 更新是否还有更多
                    section.hasMoreData = newItems.size >= pageSize
                    // The section above is treated as having more only after a full page. Example:
                    // 20 items means another page may exist, while 13 items ends paging. Global
                    // state is then recomputed across sections.
                    updateGlobalHasMoreState()

                    // 更新 UI
                    // 从顶部指示器点击切换 或 刷新 时，需要滚动到顶部
                    val shouldScrollToTop =
                        focusedSectionIndex != null && (isRefresh || (section.currentPage == 1 && sectionIndex == focusedSectionIndex))
                    // Example with focus 2: page 1 of section 2 scrolls to top, page 3 does not,
                    // and a refresh does. With no focus, it never scrolls.
                    refreshUIState(shouldScrollToTop)

                    // Logs the page number, the new item count and the section's accumulated size.
                    Log.d(
                        "ClosetCategoryVM",
                        "加载section[$sectionIndex]成功: page=${section.currentPage}, " +
                                "count=${newItems.size}, total=${section.clothesList.size}, isRefresh=$isRefresh"
                    )
                } else if (section.clothesList.isEmpty()) {
                    // 仅在列表为空时显示错误
                    _clothingState.value = UiState.Error(response.messageText ?: "加载失败")
                }
            } catch (e: Exception) {
                // A failed later page keeps the visible list. The error state is used only when
                // this section shows nothing.
                Log.e("ClosetCategoryVM", "加载失败: ${e.message}", e)
                if (section.clothesList.isEmpty()) {
                    _clothingState.value = UiState.Error(
                        throwable = e,
                        message = e.toUnifiedNetworkMessage("加载失败"),
                    )
                }
            } finally {
                // Runs on success, failure and exception alike. It releases the section lock and
                // clears the load-more spinner set by checkPreload. isRefreshing is touched only
                // by refresh calls.
                section.isLoading = false
                section.isPreLoading = false
                _isLoadingMore.value = false
                if (isRefresh) {
                    _isRefreshing.value = false
                }
            }
        }
    }

    /**
     * Suspending twin of loadClothes, used by refresh for the root category. It runs inside
     * refreshJob, so cancelling that job also cancels the request. It has no refresh or isLoading
     * guard, because refresh has already reset those flags.
     */
    private suspend fun loadClothesSuspend(
        sectionIndex: Int,
        isRefresh: Boolean
    ) {
        val sections = _categorySections.value
        val section = sections.getOrNull(sectionIndex) ?: return
        val info = categoryInfo ?: return

        section.isLoading = true

        if (section.clothesList.isEmpty() && info.rid == 0L) {
            showFirstLoading = true
            refreshUIState()
        }

        try {

            val rids = if (info.rid != 0L) {
                listOf(section.category.rid)
            } else {
                emptyList()
            }

            val response = closetRepository.getClothes(
                categoryIds = rids,
                page = section.currentPage,
                pageSize = pageSize,
                tagIds = emptyList(),
            )

            // Reached only once the request returns, whether or not it succeeded.
            showFirstLoading = false
            if (response.isSuccess()) {
                val newItems = response.data?.list ?: emptyList()
                response.data?.total?.let { section.apiTotal = it }

                // Replaces the list on a refresh or page 1, appends otherwise, as in loadClothes.
                if (isRefresh || section.currentPage == 1) {
                    section.clothesList.clear()
                    section.clothesList.addAll(newItems)
                } else {
                    section.clothesList.addAll(newItems)
                }

                // Full-page rule: fewer than 20 items marks the section's last page.
                section.hasMoreData = newItems.size >= pageSize
                updateGlobalHasMoreState()
                // Passing false means a refresh of the root list never requests a scroll to top.
                refreshUIState(false)
            } else if (section.clothesList.isEmpty()) {
                _clothingState.value = UiState.Error(response.messageText ?: "加载失败")
            }
        } catch (e: Exception) {
            Log.e("ClosetCategoryVM", "加载失败: ${e.message}", e)
            // Cancellation is rethrown after logging, so a refresh replaced by a newer one neither
            // shows an error nor counts as finished.
            if (e is CancellationException) throw e
            if (section.clothesList.isEmpty()) {
                _clothingState.value = UiState.Error(
                    throwable = e,
                    message = e.toUnifiedNetworkMessage("加载失败"),
                )
            }
        } finally {
            section.isLoading = false
            section.isPreLoading = false
            _isLoadingMore.value = false
            // When the job was cancelled by a newer refresh, the spinner stays on for that refresh
            // to clear.
            if (isRefresh && currentCoroutineContext().isActive) {
                _isRefreshing.value = false
            }
        }
    }

    /**
     * 检查是否需要预加载
     * @param sectionIndex 当前滚动的 section
     * @param itemIndex 当前 section 内的 item 索引
     */
    fun checkPreload(sectionIndex: Int, itemIndex: Int) {
        // Paging is suspended while a refresh holds the lock.
        if (isRefreshInProgress) return
        val sections = _categorySections.value
        val info = categoryInfo ?: return

        // The root category has a single section and its own simpler path.
        if (info.rid == 0L) {
            checkPreloadForAll()
            return
        }

        // 从聚焦的 section 开始，找到第一个需要加载的 section
        val targetIndex = focusedSectionIndex ?: 0
        // Scans from the focused section, or 0, onward. The first section that is neither
        // isAllLoaded nor busy gets exactly one request, then the method returns, so each call
        // starts at most one load.
        for (i in targetIndex..sections.lastIndex) {
            val section = sections.getOrNull(i) ?: continue
            if (section.isAllLoaded() || section.isLoading || section.isPreLoading) continue

            // An empty section gets its current page loaded as a background preload.
            if (section.clothesList.isEmpty()) {
                // Initial load needed
                _isLoadingMore.value = true
                // The page is not advanced here, because an empty section still needs its current
                // page.
                loadClothes(i, isPreLoading = true)
                return
            } else if (section.hasMoreData) {
                // Load next page
                _isLoadingMore.value = true
                // The page is advanced before loadClothes reads it. Example: page 2 becomes 3.
                section.currentPage++
                loadClothes(i)
                return
            }
        }
    }

    /**
     * Pages the single root section. The page is incremented before loadClothes(0) reads it, and
     * nothing happens while that section is already loading.
     */
    private fun checkPreloadForAll() {
        if (isRefreshInProgress) return
        val section = _categorySections.value.firstOrNull() ?: return
        if (section.isAllLoaded()) return
        if (section.hasMoreData && !section.isLoading) {
            _isLoadingMore.value = true
            section.currentPage++
            loadClothes(0)
        }
    }

    /**
     * 选择分类（点击指示器时调用）
     * @return true 表示数据已在缓存中，false 表示正在加载
     */
    fun selectSection(index: Int): Boolean {
        // Tapping the selected indicator again neither reloads nor moves the focus.
        if (_selectedSectionIndex.value == index) {
            // 再次点击：正常返回 true
            return true
        }

        // The selection is recorded before the index is checked against sections.
        _selectedSectionIndex.value = index
        val sections = _categorySections.value
        val section = sections.getOrNull(index) ?: return false

        // Index 0 removes the focus, so every section is flattened again from the start.
        if (index == 0) {
            // 切回“全部”：禁用特定分类过滤
            focusedSectionIndex = null
            // Pull-to-refresh is allowed again once no single section is focused.
            _canRefresh.value = true // 恢复刷新能力

            // 刷新 UI
            refreshUIState()

            // 如果其他分类还是空的（CategorySections 初始化状态），则触发后台加载
            loadEmptySectionsWhenShowingAll()

            // True when the first section already has items to show.
            return section.clothesList.isNotEmpty()
        } else {
            // 切换到特定分类：仅加载该分类数据，不加载其他
            focusedSectionIndex = index
            // Refresh stays disabled while one section is focused, and refresh() re-enables it.
            _canRefresh.value = false // 二级分类时禁用刷新

            // Cached items are shown at once. A null scroll request resolves to true here, because
            // focus is set.
            if (section.clothesList.isNotEmpty()) {
                // 数据已缓存：瞬间刷新 UI
                refreshUIState()
            }
            // Page 1 is refetched even when the section is cached, so the list may update again
            // when the request returns.
            loadSectionOnly(index)
            return false
        }
    }

    /**
     * 仅加载指定 section 的第一页数据（常用于点击特定子分类时），不会加载其他 section
     */
    private fun loadSectionOnly(sectionIndex: Int) {
        // Blocked during a refresh, as are the other load paths.
        if (isRefreshInProgress) return

        val sections = _categorySections.value
        val section = sections.getOrNull(sectionIndex) ?: return
        if (section.isLoading) return

        // Resetting to page 1 makes the success path replace the list. Pages that were appended
        // earlier are dropped.
        section.currentPage = 1 // 重置为第一页
        section.hasMoreData = true
        section.isLoading = true

        if (categoryInfo == null) return
        viewModelScope.launch {
            try {

                // Always filtered by this section's rid. The callers use this only for sections
                // picked by index.
                val rids = listOf(section.category.rid)

                val response = closetRepository.getClothes(
                    categoryIds = rids,
                    page = section.currentPage,
                    pageSize = pageSize,
                    tagIds = emptyList(),
                )
                if (response.isSuccess()) {
                    val newItems = response.data?.list ?: emptyList()
                    response.data?.total?.let { section.apiTotal = it }
                    // Replaces the list with the first page instead of appending to it.
                    section.clothesList.clear()
                    section.clothesList.addAll(newItems)
                    section.hasMoreData = newItems.size >= pageSize

                    updateGlobalHasMoreState()
                    // With a focused section, the null argument requests a scroll to top.
                    refreshUIState()
                    Log.d(
                        "ClosetCategoryVM",
                        "单独加载section[$sectionIndex]成功: count=${newItems.size}"
                    )
                } else if (section.clothesList.isEmpty()) {
                    _clothingState.value = UiState.Error(response.messageText ?: "加载失败")
                }
            } catch (e: Exception) {
                Log.e("ClosetCategoryVM", "单独加载失败: ${e.message}", e)
                if (section.clothesList.isEmpty()) {
                    _clothingState.value = UiState.Error(
                        throwable = e,
                        message = e.toUnifiedNetworkMessage("加载失败"),
                    )
                }
            } finally {
                // Only the section lock is released. isPreLoading and isLoadingMore are left as
                // they are.
                section.isLoading = false
            }
        }
    }

    /**
     * 显示全部时加载其他未加载数据的分类
     */
    private fun loadEmptySectionsWhenShowingAll() {
        // Called when the view returns to index 0, so the sections after the first have data to
        // show below it.
        val sections = _categorySections.value
        val info = categoryInfo ?: return
        // The root category has one section, so there is nothing else to fill.
        if (info.rid == 0L) return // 已经是全部分类

        // 遍历所有分类，加载尚无数据的分类
        for (i in 1..sections.lastIndex) {
            // Starts at index 1, so section 0 is not fetched here.
            val section = sections.getOrNull(i) ?: continue
            // Only sections whose category count is positive, that have no items yet and are not
            // loading qualify.
            if (section.category.count > 0 &&
                section.clothesList.isEmpty() &&
                !section.isLoading
            ) {
                // Each qualifying section starts its own request, so several can run in parallel.
                loadSectionOnly(i)
            }
        }
    }

    /**
     * 仅更新分类索引（不触发加载，用于滚动同步）
     */
    fun updateSectionIndexOnly(index: Int) {
        // Used for scroll sync: it changes neither the focus, the loading nor canRefresh.
        if (_selectedSectionIndex.value == index) return
        _selectedSectionIndex.value = index
    }

    /**
     * 下拉刷新
     *
     * 清空所有分类数据，从第一个分类重新加载
     */
    fun refresh() {
        // Without a category there is nothing to refresh and no flag is touched.
        val info = categoryInfo ?: return

        // 取消正在进行的刷新
        refreshJob?.cancel()

        // 设置刷新状态
        isRefreshInProgress = true

        // Shows the spinner and re-enables refresh before any load starts.
        _isRefreshing.value = true
        _canRefresh.value = true
        // Clearing the focus makes the refreshed list start from the first section.
        focusedSectionIndex = null // 清除特定分类状态
        // Clear loaded lists
        _categorySections.value.forEach { it.clothesList.clear() }
        // Rebuild
        rebuildSectionsFromCategoryInfo(info)

        val sections = _categorySections.value

        // A category with no count or no sections ends the refresh at once, without a request.
        if (sections.isNotEmpty() && (info.count ?: 0) > 0) {

            // Reset all sections pagination
            sections.forEach {
                // Puts every rebuilt section back to page 1 with no items and no locks held.
                it.currentPage = 1
                it.isPreLoading = false
                it.isLoading = false
                it.hasMoreData = true
                it.clothesList.clear()
            }

            // The selection returns to the first indicator along with the cleared focus.
            _selectedSectionIndex.value = 0

            // The new job replaces the one cancelled above. The root refresh loads one page, while
            // a category with children fills sections in order.
            refreshJob = if (info.rid == 0L) {
                viewModelScope.launch {
                    try {
                        // Runs in this job, so cancelling refreshJob also cancels the request.
                        loadClothesSuspend(0, isRefresh = true)
                    } finally {
                        // The refresh lock is released in `finally`, so it clears even when the
                        // job throws; a job cancelled by a newer refresh leaves it to that refresh.
                        if (isActive) isRefreshInProgress = false
                    }
                }
            } else {
                viewModelScope.launch {
                    try {
                        // The target is one page size, 20 items, gathered across as many sections
                        // as needed.
                        loadClothesWithMinCountSuspend(sections, 0, pageSize, isRefresh = true)
                    } finally {
                        if (isActive) isRefreshInProgress = false
                    }
                }
            }
        } else {
            // 分类中无内容，直接显示空状态
            _clothingState.value = UiState.Success(emptyList())
            // The empty path clears both flags synchronously, since no job runs.
            _isRefreshing.value = false
            isRefreshInProgress = false
        }
    }

    /**
     * 刷新时加载数据：从起始分类依次加载，直到累计数据量达到目标或没有更多分类
     *
     * @param sections 分类 section 列表
     * @param startIndex 起始分类索引
     * @param minItemCount 累计至少需要加载的数据量
     * @param isRefresh 是否是刷新操作
     */
    private suspend fun loadClothesWithMinCountSuspend(
        sections: List<CategorySectionData>,
        startIndex: Int,
        minItemCount: Int,
        isRefresh: Boolean
    ) {
        // Example with a target of 20: section 0 returns 8 items, a short page, so 12 are still
        // needed and the loop moves on. Section 1 then returns 20, making 28, which meets the
        // target and finishes the load.
        var accumulatedCount = 0 // accumulated count loaded across sections
        var i = startIndex

        while (true) {
            // The loop also ends when the index passes the last section, and the code after it
            // then finishes the refresh.
            val section = sections.getOrNull(i) ?: break
            section.isLoading = true

            try {
                // Sections here are always children, so each request is filtered by its own rid.
                val rids = listOf(section.category.rid)

                val response =
                    closetRepository.getClothes(
                        categoryIds = rids,
                        page = section.currentPage,
                        pageSize = pageSize,
                        tagIds = emptyList(),
                    )

                // A failed response releases the section lock first.
                if (!response.isSuccess()) {
                    // Error handling
                    section.isLoading = false
                    // If earlier sections already loaded items, they stay visible and the message
                    // becomes the refresh toast. With nothing loaded, the Error state is shown
                    // instead.
                    if (accumulatedCount > 0) {
                        finishRefreshLoading(isRefresh, response.messageText ?: "加载失败")
                    } else {
                        // Only the spinner is cleared here; refreshResult stays untouched.
                        _clothingState.value = UiState.Error(response.messageText ?: "加载失败")
                        _isRefreshing.value = false
                    }
                    return
                }

                // A missing list counts as zero items.
                val items = response.data?.list ?: emptyList()
                // Updated only when the response carries a total.
                response.data?.total?.let { section.apiTotal = it }
                // Items are appended, because refresh cleared every list before this job started.
                section.clothesList.addAll(items)
                // Running total across all sections, checked against the target below.
                accumulatedCount += items.size

                // Full-page rule: fewer than 20 items means this section has no further page.
                section.hasMoreData = items.size >= pageSize

                // Logs each section's count with the running total and the target.
                Log.d("ClosetCategoryVM", "刷新加载section[$i]成功: count=${items.size}, accumulated=$accumulatedCount, target=$minItemCount")

                // Still short: move on when this section is exhausted, otherwise fetch its next
                // page in the next loop pass.
                val needed = minItemCount - accumulatedCount
                if (needed > 0 && !section.hasMoreData) {
                    // This section has no more pages, move on to the next section
                    section.isLoading = false
                    // The next iteration fetches the following section at its current page.
                    i++
                } else if (needed > 0) {
                    // Still need more data, load next page of THIS section
                    section.currentPage++
                    section.isLoading = false
                } else {
                    // Enough data, stop loading
                    section.isLoading = false
                    // Enough items were collected, so the refresh ends here without loading
                    // further sections.
                    finishRefreshLoading(isRefresh)
                    return
                }
            } catch (e: Exception) {
                // Logs before the cancellation check, so a cancelled refresh is logged as well.
                Log.e("ClosetCategoryVM", "刷新加载失败: ${e.message}", e)
                // Released before any rethrow, so a cancelled refresh leaves no section locked.
                section.isLoading = false
                // Cancellation is propagated unchanged after the lock is released.
                if (e is CancellationException) throw e
                // Same split as a failed response: partial data shows a toast, while an empty
                // result shows the Error state.
                if (accumulatedCount > 0) {
                    finishRefreshLoading(isRefresh, e.toUnifiedNetworkMessage("加载失败"))
                } else {
                    _clothingState.value = UiState.Error(e.toUnifiedNetworkMessage("加载失败"), e)
                    _isRefreshing.value = false
                }
                return
            }
        }

        // Every section was tried and the total stayed below the target, so the refresh ends with
        // what was loaded.
        finishRefreshLoading(isRefresh)
    }

    /**
     * 刷新加载结束：更新全局状态与 UI
     */
    private fun finishRefreshLoading(isRefresh: Boolean, failure: String? = null) {
        // Recomputes paging state and publishes the refilled list.
        updateGlobalHasMoreState()
        refreshUIState()
        if (isRefresh) {
            // Stores the explicit failure, or else the message of a current Error state, or else
            // null.
            refreshResult = failure ?: (_clothingState.value as? UiState.Error)?.message
            // Clears the spinner only for refresh calls.
            _isRefreshing.value = false
        }
    }

    /**
     * 更新全局是否还有更多数据的状态
     */
    private fun updateGlobalHasMoreState() {
        // Without a category there are no sections to evaluate.
        val info = categoryInfo ?: return
        val sections = _categorySections.value

        // The root category depends only on its single section.
        if (info.rid == 0L) {
            val section = sections.firstOrNull()
            // Empty sections mean there is nothing more to load.
            _hasMoreData.value = section != null && !section.isAllLoaded()
        } else {
            // Only the sections from the focused one onward count. Example: with focus 2, a
            // finished section 2 and an unfinished section 3 give true.
            val currentIndex = focusedSectionIndex ?: 0
            val hasMore =
                (currentIndex..sections.lastIndex).any {
                    sections.getOrNull(it)?.isAllLoaded() == false
                }
            _hasMoreData.value = hasMore
        }

        // The total from the parent page caps the result whatever the sections report.
        val totalExpected = categoryTotalCount
        if (totalExpected != null) {
            val loadedTotal = sections.sumOf { it.clothesList.size }
            // Example: 40 expected with 40 loaded across all sections means no more data.
            if (loadedTotal >= totalExpected) {
                _hasMoreData.value = false
            }
        }
    }

    /**
     * Replaces the matching item with a copy holding the new image. It stops at the first section
     * that holds the id and re-flattens without scrolling.
     */
    fun updateClothingCover(clothesId: String, newImageUrl: String) {
        _categorySections.value.forEach { section ->
            val index = section.clothesList.indexOfFirst { it.id == clothesId }
            if (index >= 0) {
                section.clothesList[index] = section.clothesList[index].copy(imgUrl = newImageUrl)
                refreshUIState(false)
                return
            }
        }
    }

    /**
     * 更新衣物的穿搭次数
     *
     * @param clothingId 衣物 ID
     * @param newCount 新的穿搭次数
     */
    fun updateUsageCount(clothingId: String, newCount: Int) {
        // Same lookup as updateClothingCover: only the first section holding the id is updated.
        _categorySections.value.forEach { section ->
            val index = section.clothesList.indexOfFirst { it.id == clothingId }
            if (index >= 0) {
                section.clothesList[index] = section.clothesList[index].copy(wearCount = newCount)
                refreshUIState(false)
                return
            }
        }
    }

    /**
     * 从分类列表中移除衣物
     *
     * @param clothingId 要移除的衣物 ID
     */
    fun removeClothingFromList(clothingId: String) {
        // Removes every match within the first section that holds the id, then stops and
        // re-flattens without scrolling.
        _categorySections.value.forEach { section ->
            if (section.clothesList.removeAll { it.id == clothingId }) {
                refreshUIState(false)
                return
            }
        }
    }

    /**
     * 刷新 UI 状态
     */
    private fun refreshUIState(requestScrollToTop: Boolean? = null) {
        // Does nothing until a category is set.
        val info = categoryInfo ?: return
        val sections = _categorySections.value

        // The root category shows only the first section. A category with children shows the
        // sections from the focus onward.
        val flatItems =
            if (info.rid == 0L) {
                convertAllCategoryItems(sections)
            } else {
                convertSectionItems(sections, focusedSectionIndex)
            }.toMutableList()


        // The footer is added only when there is at least one row, so an empty result stays an
        // empty list.
        if (flatItems.isNotEmpty()) {
            flatItems.add(ClothingListItem.Footer)
        }


        // 设置是否需要滚动到顶部（点击指示器切换时为 true）
        _scrollToTopAfterUpdate.value = requestScrollToTop ?: (focusedSectionIndex != null)

        // The scroll flag above is written before the list is published. With a null argument it
        // is true exactly when a section is focused.
        _clothingState.value = UiState.Success(flatItems)
    }

    /**
     * 清除滚动到顶部的请求（滚动完成后调用）
     */
    fun clearScrollToTopRequest() {
        // Called by the UI once the scroll is done, so the next update does not scroll again.
        _scrollToTopAfterUpdate.value = false
    }

    /**
     * 转换所有分类数据为扁平列表
     */
    private fun convertAllCategoryItems(
        sections: List<CategorySectionData>
    ): List<ClothingListItem> {
        // The root list has no headers, only item rows.
        val items = mutableListOf<ClothingListItem>()
        // 显示所有分类的衣物
        val categorySection = sections.firstOrNull()
        // A missing or empty first section yields an empty list.
        if (categorySection != null && categorySection.clothesList.isNotEmpty()) {
            for (clothing in categorySection.clothesList) {
                items.add(ClothingListItem.Item(clothing.toClothingItem()))
            }
        }
        return items
    }

    /**
     * 转换特定 section 的数据（以及后续 section 的数据，如果是滚动模式）
     */
    private fun convertSectionItems(
        sections: List<CategorySectionData>,
        focusedSectionIndex: Int?
    ): List<ClothingListItem> {
        // With no category, no rows are produced.
        val items = mutableListOf<ClothingListItem>()
        val info = categoryInfo ?: return items

        // With a focus, the range runs from that section to the end, and the filter drops an index
        // outside the list.
        val indices = if (focusedSectionIndex != null) {
            (focusedSectionIndex..sections.lastIndex).filter { it in sections.indices }
        } else {
            sections.indices.toList()
        }

        for (i in indices) {
            val section = sections.getOrNull(i) ?: continue
            // Empty sections are skipped without ending the scan.
            if (section.clothesList.isEmpty()) continue

            // 添加 section header
            if (sections.size > 1 && info.children?.size ?: 0 > 1) {
                // Headers appear only when there is more than one section and more than one child.
                // The count prefers the server total over the category's own count.
                items.add(
                    ClothingListItem.Header(
                        subCategoryName = section.category.name,
                        count = section.apiTotal ?: section.category.count,
                        sectionIndex = i
                    )
                )
            }

            for (clothing in section.clothesList) {
                items.add(ClothingListItem.Item(clothing.toClothingItem()))
            }

            // 当前分类尚未加载完成时，不显示后续分类
            if (!section.isAllLoaded()) {
                // Later sections wait until this one is fully loaded, which keeps the order while
                // paging. Example: section 0 complete and section 1 partly loaded show rows from
                // both, but none from section 2.
                break
            }
        }

        return items
    }

    /**
     * Builds a snapshot rather than a flow, so callers must query again after the selection or the
     * sections change.
     */
    fun getSubCategoryItems(): List<SubCategoryItem> {
        val sections = _categorySections.value
        val selectedIndex = _selectedSectionIndex.value
        val info = categoryInfo ?: return emptyList()

        return sections.mapIndexed { index, section ->
            SubCategoryItem(
                id = section.category.rid.toString(),
                name = section.category.name,
                parentCategoryId = info.rid.toString(),
                isSelected = index == selectedIndex
            )
        }
    }
}
