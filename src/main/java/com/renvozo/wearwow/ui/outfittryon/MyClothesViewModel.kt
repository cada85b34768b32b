/*
 * Keeps the closet screen's state: the category list, one paged clothes list per category rid, and
 * a paged outfit list, each published as a UiState flow. Every network load runs through
 * ClosetRepository inside viewModelScope. Per-rid maps track the next page, whether more pages
 * exist and whether a load-more is running. Arriving pages are merged with pinned items before
 * they are published; callers set those pins beforehand, because they are read only when a
 * response arrives. Local insert methods change the lists without any request, and construction
 * starts a category load.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.toPersonalWardrobeItem
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * 我的衣橱 ViewModel
 */
class MyClothesViewModel(private val closetRepository: ClosetRepository) : ViewModel() {

    companion object {
        private const val TAG = "MyClothesViewModel"
        /**
         * Sentinel rid for the 「全部」 tab: loadClothes sends an empty category id list for it, and
         * consumeDirtyCategory never reports it dirty.
         */
        const val ALL_CATEGORY_RID = -1L // 全部分类
        private const val PAGE_SIZE = 20

        /**
         * Resolves ClosetRepository from Koin's root scope each time a ViewModel is created, and
         * returns MyClothesViewModel for whatever modelClass is requested.
         */
        val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val repository = GlobalContext.get().scopeRegistry.rootScope.get<ClosetRepository>()
                return MyClothesViewModel(repository) as T
            }
        }
    }

    // 分类列表状态
    private val _categoriesState = MutableStateFlow<UiState<List<ClosetCategoryInfo>>>(UiState.Loading)
    /**
     * Starts as Loading; every loadCategories call sets Loading again before it requests.
     */
    val categoriesState: StateFlow<UiState<List<ClosetCategoryInfo>>> = _categoriesState.asStateFlow()
    
    // 衣橱列表状态，按分类存储
    private val _clothesStateMap = mutableMapOf<Long, MutableStateFlow<UiState<List<ClosetClothesItem>>>>()
    
    // 每个分类的分页信息
    private val pageMap = mutableMapOf<Long, Int>()
    /**
     * A rid with no entry makes hasMore() report true, but loadMoreClothes still refuses it
     * because it requires an explicit true.
     */
    private val hasMoreMap = mutableMapOf<Long, Boolean>()
    /**
     * Set only on the load-more path and cleared in the finally block of every load for that rid.
     */
    private val isLoadingMoreMap = mutableMapOf<Long, Boolean>()
    
    // 分类列表
    var categoryList: List<ClosetCategoryInfo> = emptyList()
        /**
         * Replaced only on a successful category response, so a failed reload keeps the previous
         * list for addClothToAllTabs and markUploadedCategoryTabsDirty.
         */
        private set

    /** 待置顶的首页灵感衣物 */
    private var pendingInspoCloth: ClosetClothItem? = null
    /** 脏标记：需要兜底刷新的分类 rid 集合 */
    private val dirtyCategoryRidSet = mutableSetOf<Long>()

    /** 各 rid 刷新完成通知 */
    private val clothesRefreshFinishedMap = mutableMapOf<Long, MutableSharedFlow<Unit>>()
    /**
     * Uses getOrPut so a collector and the emitter share one flow whichever touches the rid first.
     * With no replay, a finish emitted before anyone collects is lost; the buffer of 1 lets emit
     * return without waiting on a slow collector.
     */
    fun getClothesRefreshFinishedFlow(categoryRid: Long): SharedFlow<Unit> =
        clothesRefreshFinishedMap.getOrPut(categoryRid) {
            MutableSharedFlow(extraBufferCapacity = 1)
        }.asSharedFlow()

    /**
     * Creates the flow if no one has asked for it yet, so the emit still succeeds.
     */
    private suspend fun emitClothesRefreshFinished(categoryRid: Long) {
        clothesRefreshFinishedMap.getOrPut(categoryRid) {
            MutableSharedFlow(extraBufferCapacity = 1)
        }.emit(Unit)
    }
    
    // 套装列表状态
    private val _outfitListState = MutableStateFlow<UiState<List<PersonalWardrobeItem>>>(UiState.Loading)
    val outfitListState: StateFlow<UiState<List<PersonalWardrobeItem>>> = _outfitListState.asStateFlow()
    /**
     * Next outfit page to request; reset to 1 on refresh and advanced only on success.
     */
    private var outfitPage = 1
    private var outfitHasMore = true
    private var outfitLoadingMore = false
    /**
     * One-shot pin: the rid it targets plus the item, cleared once a load of that rid succeeds.
     */
    private var pendingFirstItemForCategory: Pair<Long, ClosetClothesItem>? = null
    /**
     * Unlike the one-shot pin, this stays set and is reapplied on every first or refreshed load of
     * the 「全部」 tab.
     */
    private var homeInspoFirstItem: ClosetClothesItem? = null
    /** 放入「全部」tab 的置顶项，loadClothes(-1) 时合并到列表顶部 */
    private var scheduleFirstItemForAllTab: ClosetClothesItem? = null
    /** 套装置顶信息：来源、套装 id、当前套装 id，以及历史接口返回的置顶项 */
    private var outfitMatchSource: String? = null
    private var outfitMatchClothesId: String? = null
    private var outfitMatchCurrentOutfitId: String? = null
    private var outfitMatchPrefixItems: List<PersonalWardrobeItem> = emptyList()
    /**
     * Ids of the prefix items, used to drop duplicates from every later outfit page.
     */
    private var outfitMatchPrefixIds: Set<String> = emptySet()
    /** 当前套装不在列表中时置顶展示的兜底项 */
    private var currentOutfitFallbackItem: PersonalWardrobeItem? = null
    /** 当前套装列表快照（非成功状态时为空列表） */
    fun getCurrentOutfitListSnapshot(): List<PersonalWardrobeItem> =
        (_outfitListState.value as? UiState.Success)?.data ?: emptyList()

    /** 套装列表状态流 */
    val outfitListStateFlow: StateFlow<UiState<List<PersonalWardrobeItem>>> get() = outfitListState

    /**
     * Starts loading categories as soon as the ViewModel exists, before any UI collects.
     */
    init {
        // 初始化时加载分类
        loadCategories()
    }
    
    /**
     * 设置套装置顶信息
     * @param source 搭配套装来源
     * @param clothesId 套装 id
     * @param currentOutfitId 当前套装 id，刷新时置顶
     * @param fallbackItem 当前套装不在列表中时置顶的兜底项
     */
    fun setOutfitMatchInfo(
        source: String?,
        clothesId: String?,
        currentOutfitId: String?,
        fallbackItem: PersonalWardrobeItem? = null
    ) {
        // Only stores the values; they take effect on the next loadOutfitList(isRefresh = true).
        outfitMatchSource = source
        outfitMatchClothesId = clothesId
        outfitMatchCurrentOutfitId = currentOutfitId
        currentOutfitFallbackItem = fallbackItem
    }

    /** 清除当前套装 id 及兜底项，刷新时不再置顶当前套装 */
    fun clearOutfitMatchCurrentForReplace() {
        // Leaves source and clothesId in place, so the next refresh still fetches the history
        // prefix, just without moving a current outfit to the front.
        outfitMatchCurrentOutfitId = null
        currentOutfitFallbackItem = null
    }
    
    /**
     * 加载分类列表
     */
    fun loadCategories() {
        viewModelScope.launch {
            _categoriesState.value = UiState.Loading
            try {
                val response = closetRepository.getCategories()
                // Success needs both the flag and non-null data; anything else becomes an Error
                // with the server message or a default.
                if (response.isSuccess && response.data != null) {
                    categoryList = response.data
                    Log.d(TAG, "loadCategories success: ${categoryList.size} categories")
                    _categoriesState.value = UiState.Success(categoryList)
                } else {
                    Log.e(TAG, "loadCategories failed: ${response.messageText}")
                    _categoriesState.value = UiState.Error(response.messageText ?: "获取分类列表失败")
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadCategories exception: ${e.message}", e)
                _categoriesState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
            }
        }
    }
    
    /**
     * 获取衣橱列表状态流
     */
    fun getClothesStateFlow(categoryRid: Long): StateFlow<UiState<List<ClosetClothesItem>>> {
        // Creates a Loading flow when absent, so the UI can collect a tab before its first load.
        return _clothesStateMap.getOrPut(categoryRid) {
            MutableStateFlow(UiState.Loading)
        }.asStateFlow()
    }
    
    /**
     * 加载衣橱列表（分页）
     * @param categoryRid 分类ID，-1表示全部分类
     * @param isRefresh 是否刷新（重置页码）
     */
    fun loadClothes(categoryRid: Long, isRefresh: Boolean = false) {
        val stateFlow = _clothesStateMap.getOrPut(categoryRid) {
            MutableStateFlow(UiState.Loading)
        }
        val currentState = stateFlow.value
        // Only a non-empty Success counts as existing data. A non-refresh call on an empty,
        // Loading or Error tab is therefore a first load, not a load-more.
        val hasExistingData = currentState is UiState.Success && currentState.data.isNotEmpty()
        val loadMore = !isRefresh && hasExistingData
        if (loadMore) {
            // Drops overlapping load-more calls for the same rid; refreshes are never blocked
            // here.
            if (isLoadingMoreMap[categoryRid] == true) {
                Log.d(TAG, "loadClothes: skip, already loading more for rid=$categoryRid")
                return
            }
            // Set synchronously before launch, so a second call in the same frame already sees it.
            isLoadingMoreMap[categoryRid] = true
        }
        viewModelScope.launch {
            if (!loadMore) {
                // A first load or refresh restarts paging at page 1 and assumes more pages until
                // the response says otherwise.
                pageMap[categoryRid] = 1
                hasMoreMap[categoryRid] = true
            }
            val page = pageMap[categoryRid] ?: 1
            // 刷新且当前不是 Loading 状态时，结束后发出刷新完成通知
            val softRefresh = isRefresh && currentState !is UiState.Loading
            Log.d(TAG, "loadClothes: categoryRid=$categoryRid, isRefresh=$isRefresh, page=$page, isLoadMore=$loadMore")
            // Only a first load shows Loading; a refresh keeps the current list visible while it
            // runs.
            if (!isRefresh && !loadMore) {
                stateFlow.value = UiState.Loading
            }
            try {
                // -1 表示全部分类，传空列表；否则传分类 id 列表
                val rids = if (categoryRid == ALL_CATEGORY_RID) emptyList() else listOf(categoryRid)
                val response = closetRepository.getClothes(
                    page = page,
                    pageSize = PAGE_SIZE,
                    categoryIds = rids
                )
                if (response.isSuccess && response.data != null) {
                    // A refresh that began meanwhile reset the page, so this older page is dropped.
                    if (loadMore && pageMap[categoryRid] != page) return@launch
                    val clothesListResponse = response.data
                    // A missing list counts as empty and a missing total as 0, which the has-more
                    // rule below treats as unknown.
                    var newItems = clothesListResponse.list ?: emptyList()
                    val total = clothesListResponse.total ?: 0
                    Log.d(TAG, "loadClothes success: categoryRid=$categoryRid, items=${newItems.size}, total=$total")
                    val inspoFirstItem = homeInspoFirstItem
                    // On the 「全部」 tab the home inspiration item is removed wherever it appears in
                    // the page, and prepended only on a first or refreshed page, so load-more
                    // pages never duplicate it. The schedule item is applied afterwards and ends
                    // up above it. Example: page [a,b,X], inspo X, schedule S gives [X,a,b], then
                    // [S,X,a,b].
                    if (categoryRid == ALL_CATEGORY_RID && inspoFirstItem != null) {
                        newItems = newItems.filter { !isSameId(it, inspoFirstItem) }
                        if (isRefresh || !loadMore) {
                            newItems = listOf(inspoFirstItem) + newItems
                        }
                    }
                    val schedTop = scheduleFirstItemForAllTab
                    if (categoryRid == ALL_CATEGORY_RID && schedTop != null) {
                        newItems = newItems.filter { !isSameId(it, schedTop) }
                        if (isRefresh || !loadMore) {
                            newItems = listOf(schedTop) + newItems
                        }
                    }
                    // Applies to whichever page of that rid succeeds next, load-more included, and
                    // is then cleared so it pins only once.
                    val pending = pendingFirstItemForCategory
                    if (pending != null && pending.first == categoryRid) {
                        newItems = newItems.filter { !isSameId(it, pending.second) }
                        newItems = listOf(pending.second) + newItems
                        pendingFirstItemForCategory = null
                    }
                    
                    if (isRefresh || !loadMore) {
                        // 刷新或首次加载：替换数据
                        stateFlow.value = UiState.Success(newItems)
                        pageMap[categoryRid] = page + 1
                    } else {
                        // 加载更多：追加数据
                        val currentItems = (stateFlow.value as? UiState.Success)?.data ?: emptyList()
                        // Appends to the state current at arrival time, not the earlier snapshot,
                        // so items inserted locally in the meantime are kept.
                        stateFlow.value = UiState.Success(currentItems + newItems)
                        pageMap[categoryRid] = page + 1
                    }
                    
                    // 判断是否还有更多数据（按最终合并后的总数，避免误判）
                    val finalCount = (stateFlow.value as? UiState.Success)?.data?.size ?: 0
                    // Counts the merged list, pinned items included. Example: total 45 with pages
                    // of 20, 20 and 5 gives 45 and hasMore false. With total 0, paging continues
                    // until a page comes back empty.
                    hasMoreMap[categoryRid] = newItems.isNotEmpty() && (total <= 0 || finalCount < total)
                    Log.d(TAG, "loadClothes completed: categoryRid=$categoryRid, hasMore=${hasMoreMap[categoryRid]}")
                } else {
                    val errorMsg = response.messageText ?: "获取衣橱数据失败"
                    Log.e(TAG, "loadClothes failed: categoryRid=$categoryRid, error=$errorMsg")
                    // Errors replace the list only when nothing was shown. A failed load-more
                    // leaves the page number unchanged, so the next call retries the same page.
                    if (!hasExistingData) {
                        stateFlow.value = UiState.Error(errorMsg)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadClothes exception: categoryRid=$categoryRid, error=${e.message}", e)
                if (!hasExistingData) {
                    stateFlow.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
                }
            } finally {
                // Runs even on the early return for a dropped page, so the load-more guard is
                // always released.
                isLoadingMoreMap[categoryRid] = false
                if (softRefresh) emitClothesRefreshFinished(categoryRid)
            }
        }
    }

    /**
     * 加载更多衣橱数据
     */
    fun loadMoreClothes(categoryRid: Long) {
        // Needs an explicit true, so this does nothing for a rid that has never loaded.
        if (hasMoreMap[categoryRid] != true) {
            Log.d(TAG, "loadMoreClothes: no more data for rid=$categoryRid")
            return
        }
        loadClothes(categoryRid, isRefresh = false)
    }
    
    /**
     * 刷新衣橱列表
     */
    fun refreshClothes(categoryRid: Long) {
        loadClothes(categoryRid, isRefresh = true)
    }

    /**
     * 标记除第一个分类外的所有分类 tab 为脏（rid 为 -2 的分类除外），
     * 之后可通过 consumeDirtyCategory 判断是否需要兜底刷新。
     */
    fun markUploadedCategoryTabsDirty(items: List<ClosetClothesItem>) {
        if (items.isEmpty()) return
        // drop(1) skips the first category in the list, and rid -2 is also skipped; the items are
        // checked only for emptiness.
        categoryList.drop(1).forEach { category ->
            if (category.rid != -2L) {
                dirtyCategoryRidSet.add(category.rid)
            }
        }
    }

    /**
     * 检查并消费某分类的脏标记：若有则移除并返回 true，调用方应对该分类调用 refreshClothes。
     */
    fun consumeDirtyCategory(categoryRid: Long): Boolean {
        if (categoryRid == ALL_CATEGORY_RID) return false
        // remove returns true only the first time, so each dirty mark triggers at most one
        // refresh.
        return dirtyCategoryRidSet.remove(categoryRid)
    }
    
    /**
     * 获取某个分类是否正在加载更多
     */
    fun isLoadingMore(categoryRid: Long): Boolean {
        return isLoadingMoreMap[categoryRid] ?: false
    }
    
    /**
     * 获取某个分类是否还有更多数据
     */
    fun hasMore(categoryRid: Long): Boolean {
        // An unknown rid reports true, unlike loadMoreClothes, which needs the map entry.
        return hasMoreMap[categoryRid] ?: true
    }
    
    /**
     * 加载套装列表（分页）。若有置顶套装会先请求历史接口再请求列表，置顶项插在列表最前。
     * @param isRefresh true 表示刷新/首次加载，会重新请求置顶并合并
     */
    fun loadOutfitList(isRefresh: Boolean = true) {
        // Done synchronously, so the UI sees Loading and page 1 before the request starts.
        if (isRefresh) {
            outfitPage = 1
            outfitHasMore = true
            _outfitListState.value = UiState.Loading
        } else {
            // Load-more is skipped while another one runs or after the last page has arrived.
            if (outfitLoadingMore || !outfitHasMore) {
                Log.d(TAG, "loadOutfitList: skip loadMore loading=$outfitLoadingMore hasMore=$outfitHasMore")
                return
            }
            outfitLoadingMore = true
        }
        
        viewModelScope.launch {
            // Captured inside the coroutine; outfitPage advances only after a successful response.
            val page = outfitPage
            Log.d(TAG, "loadOutfitList: page=$page, isRefresh=$isRefresh")
            try {
                // The history prefix is fetched only on refresh and only when both source and
                // clothesId are set, in one request of up to 200 items. If it fails or returns no
                // data, the previous prefix stays in use.
                if (isRefresh && outfitMatchSource != null && outfitMatchClothesId != null) {
                    try {
                        val matchResponse = closetRepository.getOutfitMatchHistory(
                            clothesId = outfitMatchClothesId!!,
                            page = 1,
                            pageSize = 200,
                            source = outfitMatchSource!!
                        )
                        if (matchResponse.isSuccess && matchResponse.data != null) {
                            var prefix = matchResponse.data.list?.map { it.toPersonalWardrobeItem() } ?: emptyList()
                            val currentId = outfitMatchCurrentOutfitId
                            if (currentId != null) {
                                // Moves the current outfit to the front of the prefix when the
                                // history contains it.
                                val current = prefix.find { it.clothesId == currentId }
                                if (current != null) {
                                    prefix = listOf(current) + prefix.filter { it.clothesId != currentId }
                                }
                            }
                            outfitMatchPrefixItems = prefix
                            outfitMatchPrefixIds = prefix.map { it.clothesId }.toSet()
                            Log.d(TAG, "loadOutfitMatchHistory prefix: size=${prefix.size}, source=$outfitMatchSource")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "loadOutfitMatchHistory prefix error: ${e.message}", e)
                    }
                } else if (isRefresh) {
                    // With no match info, a refresh clears any prefix left from an earlier
                    // setOutfitMatchInfo.
                    outfitMatchPrefixItems = emptyList()
                    outfitMatchPrefixIds = emptySet()
                }
                
                val response = closetRepository.getOutfitList(page = page, pageSize = PAGE_SIZE, sceneRid = null)
                // Reset before the success check, so a failed response also releases the load-more
                // guard.
                outfitLoadingMore = false
                if (response.isSuccess && response.data != null) {
                    var paginatedList = response.data.list?.map { it.toPersonalWardrobeItem() } ?: emptyList()
                    val totalCount = response.data.count
                    if (outfitMatchPrefixIds.isNotEmpty()) {
                        paginatedList = paginatedList.filter { it.clothesId !in outfitMatchPrefixIds }
                    }
                    // The current outfit is pinned only when there is no prefix. If it is not on
                    // page 1, the fallback item is shown first instead.
                    if (isRefresh && outfitMatchPrefixItems.isEmpty() && outfitMatchCurrentOutfitId != null) {
                        val current = paginatedList.find { it.clothesId == outfitMatchCurrentOutfitId }
                        if (current != null) {
                            paginatedList = listOf(current) + paginatedList.filter { it.clothesId != outfitMatchCurrentOutfitId }
                        } else if (currentOutfitFallbackItem != null) {
                            paginatedList = listOf(currentOutfitFallbackItem!!) + paginatedList
                        }
                    } else if (!isRefresh && outfitMatchPrefixItems.isEmpty() && outfitMatchCurrentOutfitId != null && currentOutfitFallbackItem != null) {
                        paginatedList = paginatedList.filter { it.clothesId != outfitMatchCurrentOutfitId }
                    }
                    Log.d(TAG, "loadOutfitList success: size=${paginatedList.size}, total=$totalCount")
                    
                    val state = _outfitListState.value
                    // Replaces the list on refresh, or when nothing successful is shown; otherwise
                    // appends this page.
                    if (isRefresh || state !is UiState.Success) {
                        _outfitListState.value = UiState.Success(outfitMatchPrefixItems + paginatedList)
                    } else {
                        val currentList = state.data
                        _outfitListState.value = UiState.Success(currentList + paginatedList)
                    }
                    
                    val total = totalCount
                    outfitPage = page + 1
                    val loadedCount = (_outfitListState.value as? UiState.Success)?.data?.size ?: 0
                    // Same rule as clothes: loadedCount includes the prefix and pinned items, and
                    // total 0 means paging continues until an empty page.
                    outfitHasMore = paginatedList.isNotEmpty() && (total <= 0 || loadedCount < total)
                } else {
                    // A failed load-more keeps the list and outfitPage, so it can be retried.
                    if (isRefresh || _outfitListState.value !is UiState.Success) {
                        _outfitListState.value = UiState.Error(response.messageText ?: "获取套装列表失败")
                    }
                }
            } catch (e: Exception) {
                outfitLoadingMore = false
                Log.e(TAG, "loadOutfitList exception: ${e.message}", e)
                if (isRefresh || _outfitListState.value !is UiState.Success) {
                    _outfitListState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
                }
            }
        }
    }
    
    /**
     * 加载更多套装列表
     */
    fun loadMoreOutfits() {
        // Repeats the guard that loadOutfitList applies to load-more calls.
        val hasMore = outfitHasMore
        if (!hasMore || outfitLoadingMore) return
        loadOutfitList(isRefresh = false)
    }
    
    /**
     * 检查是否有更多套装数据
     */
    fun hasMoreOutfits(): Boolean = outfitHasMore

    /**
     * 调整穿搭氛围后，在列表头插入新生成的多个套装。
     */
    fun prependOutfitsFromAdjustDialog(items: List<PersonalWardrobeItem>) {
        // Does not touch paging state. A Loading or Error state is replaced by the new items
        // alone.
        if (items.isEmpty()) return
        val state = _outfitListState.value
        val newList = if (state is UiState.Success) {
            items + state.data
        } else {
            items
        }
        _outfitListState.value = UiState.Success(newList)
        Log.d(TAG, "prependOutfitsFromAdjustDialog: prepended ${items.size}, total=${newList.size}")
    }

    /**
     * 将灵感衣物添加到「全部」及各分类列表顶部
     */
    fun addClothToTop(newCloth: ClosetClothItem) {
        // Uses toClothesItemFromInspo, so an img_url or image_url is taken without ensureImageUrl.
        val clothesItem = toClothesItemFromInspo(newCloth)
        // 添加到"全部"分类
        addToCategory(ALL_CATEGORY_RID, clothesItem)
        // 添加到每个分类（rid 为 -2 的除外）
        categoryList.forEach { category ->
            if (category.rid != -2L) {
                addToCategory(category.rid, clothesItem)
            }
        }
    }

    /**
     * 仅加入「全部」Tab
     */
    fun addClothToAllTabOnly(newCloth: ClosetClothItem) {
        val clothesItem = toClothesItemFromInspo(newCloth)
        addToCategory(ALL_CATEGORY_RID, clothesItem)
    }

    /**
     * 将一批衣物（去掉已存在的 id）插到「全部」Tab 列表前面
     */
    fun appendClothesToAllTab(items: List<ClosetClothesItem>) {
        if (items.isEmpty()) return
        // Creates the 「全部」 flow if absent, so items can be added before that tab ever loads.
        val stateFlow = _clothesStateMap.getOrPut(ALL_CATEGORY_RID) { MutableStateFlow(UiState.Loading) }
        val currentState = stateFlow.value
        val isSuccess = currentState is UiState.Success
        // Duplicates are checked by id only, against the list currently shown.
        val existingIds = if (isSuccess) currentState.data.map { it.id }.toSet() else emptySet()
        val toAppend = items.filter { it.id !in existingIds }
        if (toAppend.isEmpty()) return
        if (isSuccess) {
            val currentList = currentState.data
            stateFlow.value = UiState.Success(toAppend + currentList)
        } else {
            stateFlow.value = UiState.Success(toAppend)
        }
        Log.d(TAG, "appendClothesToAllTab: appended ${toAppend.size}, total in all=${(stateFlow.value as? UiState.Success)?.data?.size}")
    }

    /**
     * 从灵感衣物转换为衣橱 item（img_url 优先，其次 image_url，都没有则用 key 拼图片地址）
     */
    private fun toClothesItemFromInspo(newCloth: ClosetClothItem): ClosetClothesItem {
        // Only the key fallback goes through Constants.ensureImageUrl; a non-empty img_url or
        // image_url is used as given.
        val imgUrl = newCloth.img_url?.takeIf { it.isNotEmpty() }
            ?: newCloth.image_url?.takeIf { it.isNotEmpty() }
            ?: Constants.ensureImageUrl(newCloth.key ?: "")
        return ClosetClothesItem(
            newCloth.displayId.toLongOrNull() ?: 0L,
            "",
            newCloth.title ?: "",
            imgUrl,
            newCloth.category_id ?: 0,
            0,
            if (newCloth.isCollected) 1 else 0,
            0,
            0,
            true,
            null,
            0,
            "",
            false,
            "",
            newCloth.category ?: "",
            0,
            "",
            null,
            true,
            newCloth.key?.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * 设置待置顶的首页灵感衣物
     */
    fun setPendingInspoCloth(cloth: ClosetClothItem?) {
        pendingInspoCloth = cloth
    }

    /**
     * 设置首页灵感衣物作为「全部」列表第一项（加载全部时置顶显示）
     */
    fun setHomeInspoFirstItem(cloth: ClosetClothItem) {
        // Converted with toClothesItem; it takes effect on the next first or refreshed load of the
        // 「全部」 tab.
        homeInspoFirstItem = toClothesItem(cloth)
    }

    /**
     * 从灵感衣物转换为衣橱 item（img_url 优先，其次 image_url，再其次 key，统一补全为图片地址）
     */
    private fun toClothesItem(newCloth: ClosetClothItem): ClosetClothesItem {
        val imgUrl = newCloth.img_url?.takeIf { it.isNotEmpty() }
            ?: newCloth.image_url?.takeIf { it.isNotEmpty() }
            ?: newCloth.key?.takeIf { it.isNotEmpty() }
            ?: ""
        // Every branch, including the empty string, passes through ensureImageUrl, unlike
        // toClothesItemFromInspo.
        val thumbnail = Constants.ensureImageUrl(imgUrl)
        return ClosetClothesItem(
            newCloth.displayId.toLongOrNull() ?: 0L,
            "",
            newCloth.title ?: "",
            thumbnail,
            newCloth.category_id ?: 0,
            0,
            if (newCloth.isCollected) 1 else 0,
            0,
            0,
            true,
            null,
            0,
            "",
            false,
            "",
            newCloth.category ?: "",
            0,
            "",
            null,
            true,
            newCloth.key?.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * 将新衣物添加到「全部」和所有分类 Tab（rid 为 -2 的分类除外）
     */
    fun addClothToAllTabs(newCloth: ClosetClothItem) {
        // Inserts into every category in categoryList except rid -2, plus 「全部」.
        val clothesItem = toClothesItem(newCloth)
        addToCategory(ALL_CATEGORY_RID, clothesItem)
        categoryList.forEach { category ->
            if (category.rid != -2L) {
                addToCategory(category.rid, clothesItem)
            }
        }
    }

    /**
     * 设置放入「全部」tab 的置顶项（加载全部 tab 时显示此衣服在第一位）
     */
    fun setScheduleItemForAllTab(item: ClosetClothesItem?) {
        // Passing null removes the pin from later loads but does not change the list already
        // shown.
        scheduleFirstItemForAllTab = item
    }

    /**
     * 设置指定分类的首条，下次加载该分类时置顶（使用一次后清除）。
     */
    fun setFirstItemForCategory(categoryRid: Long, item: ClosetClothesItem?) {
        // Only one pending pin exists at a time, so a new call replaces any earlier rid.
        pendingFirstItemForCategory = if (item == null) null else categoryRid to item
    }

    /**
     * Two items match when either id or idLong is equal.
     */
    private fun isSameId(a: ClosetClothesItem, b: ClosetClothesItem): Boolean =
        a.id == b.id || a.idLong == b.idLong

    private fun addToCategory(categoryRid: Long, item: ClosetClothesItem) {
        val stateFlow = _clothesStateMap.getOrPut(categoryRid) { MutableStateFlow(UiState.Loading) }
        val currentState = stateFlow.value
        if (currentState is UiState.Success) {
            // 已有数据：插入到列表最前（若列表非空且已含该 id 则跳过，避免重复）
            val currentList = currentState.data
            // Duplicates are checked by id only. An empty Success list simply gets the item.
            if (currentList.isNotEmpty() && currentList.any { it.id == item.id }) return
            val newList = listOf(item) + currentList
            stateFlow.value = UiState.Success(newList)
        } else {
            // 未加载或加载失败：用仅含该 item 的列表占位
            stateFlow.value = UiState.Success(listOf(item))
        }
    }
}
