/*
 * Keeps a paged outfit list, optionally filtered by a scene tab, and publishes it to the UI
 * through state flows. A first-page load fetches scene tags first to decide which scene rid to
 * query, then requests page 1 and replaces the list, while loadMore appends later pages. A request
 * token that is only ever incremented lets newer loads, cache restores and account clears cause
 * older in-flight results to be dropped. Each successful page is snapshotted into a per-scene
 * cache, so switching tabs can restore without a request. Deletions update the list, the caches
 * and the tab counts locally.
 */
package com.renvozo.wearwow.ui.closet

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.MatchOutfitItem
import com.renvozo.wearwow.data.model.SceneTagItem
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.SceneTagRepository
import com.renvozo.wearwow.ui.closet.model.OutfitListItem
import com.renvozo.wearwow.ui.closet.model.OutfitSceneTab
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * 套装列表 ViewModel
 */
class OutfitViewModel : BaseViewModel() {

    // 注入 Repository
    private val closetRepository: ClosetRepository by inject()
    private val sceneTagRepository: SceneTagRepository by inject()

    // 套装列表状态
    private val _outfitState = MutableStateFlow<UiState<List<OutfitListItem>>>(UiState.Loading)
    /**
     * Starts as Loading and becomes Success or Error. A non-empty Success always ends with a
     * Footer row.
     */
    val outfitState: StateFlow<UiState<List<OutfitListItem>>> = _outfitState.asStateFlow()

    /**
     * An empty list hides the tab bar. It is also emptied when the only remaining tab is the all
     * tab.
     */
    private val _sceneTabs = MutableStateFlow<List<OutfitSceneTab>>(emptyList())
    val sceneTabs: StateFlow<List<OutfitSceneTab>> = _sceneTabs.asStateFlow()

    // 加载更多状态
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    // 是否还有更多数据
    private val _hasMoreData = MutableStateFlow(true)
    /**
     * Computed in updateOutfitState from the loaded size and the server total. loadMore and
     * checkPreload do nothing while it is false.
     */
    val hasMoreData: StateFlow<Boolean> = _hasMoreData.asStateFlow()

    // 是否正在刷新
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    // 删除结果提示
    private val _deleteToast = MutableStateFlow<String?>(null)
    /**
     * Because a StateFlow skips equal values, the UI should call clearDeleteToast after showing a
     * message, or the same text could not be shown again.
     */
    val deleteToast: StateFlow<String?> = _deleteToast.asStateFlow()

    /** 后台上传是否正在进行中 */
    private val _isUploadingForSchedule = MutableStateFlow(false)
    val isUploadingForSchedule: StateFlow<Boolean> = _isUploadingForSchedule.asStateFlow()

    // 分页状态
    private var currentPage = 1
    private val pageSize = 20
    private var totalCount = 0
    /**
     * Holds outfits for the selected scene only. First-page loads and cache restores replace it,
     * and loadMore appends to it.
     */
    private val loadedOutfits = mutableListOf<MatchOutfitItem>()
    /**
     * Zero means the unfiltered view. It is sent to the repository as null, because only positive
     * rids are passed.
     */
    private var selectedSceneRid: Long = 0L
    /**
     * Set by openSceneTab and read by loadSceneTabs. Every finished first-page load clears it,
     * whether it succeeded or failed.
     */
    private var pendingPreferredScene: PendingPreferredScene? = null
    // 首页请求序号，用于丢弃过期的首页结果
    private var firstPageRequestToken: Long = 0L
    /**
     * Keyed by scene rid, with 0 for the unfiltered view.
     */
    private val sceneOutfitCache = mutableMapOf<Long, SceneOutfitCache>()

    private data class PendingPreferredScene(
        val rid: Long,
        val name: String
    )

    private data class SceneOutfitCache(
        val items: List<MatchOutfitItem>,
        val currentPage: Int,
        val totalCount: Int
    )

    init {
        // The first load shows the full-screen Loading state and uses cached tags.
        loadOutfits(forceRefreshSceneTabs = false, showLoading = true, refreshing = false)
    }

    fun selectSceneTab(sceneRid: Long) {
        // Reselecting the current tab does nothing. Otherwise the highlight moves at once, and the
        // network is used only on a cache miss.
        if (selectedSceneRid == sceneRid) {
            return
        }
        selectedSceneRid = sceneRid
        // A manual choice overrides any scene still pending from openSceneTab.
        pendingPreferredScene = null
        _sceneTabs.value = _sceneTabs.value.map { it.copy(isSelected = it.rid == sceneRid) }
        if (!restoreSceneCache(sceneRid)) {
            loadOutfits(forceRefreshSceneTabs = false, showLoading = true, refreshing = false)
        }
    }

    fun openSceneTab(sceneRid: Long, sceneName: String? = null, forceRefreshSceneTabs: Boolean = true) {
        // The pending rid and trimmed name let loadSceneTabs insert a temporary front tab when the
        // fetched tags lack this scene. The load runs as a refresh, so the current list stays
        // visible.
        pendingPreferredScene = PendingPreferredScene(
            rid = sceneRid,
            name = sceneName?.trim().orEmpty()
        )
        loadOutfits(forceRefreshSceneTabs = forceRefreshSceneTabs, showLoading = false, refreshing = true)
    }

    fun clearOutfitsForAccountChange() {
        // The token bump first makes any in-flight first-page or loadMore result stale, so nothing
        // from the previous account is written back. No new load is started here.
        firstPageRequestToken++
        _isRefreshing.value = false
        loadedOutfits.clear()
        sceneOutfitCache.clear()
        currentPage = 1
        totalCount = 0
        selectedSceneRid = 0L
        pendingPreferredScene = null
        _hasMoreData.value = true
        _sceneTabs.value = emptyList()
        _outfitState.value = UiState.Loading
    }

    /**
     * 刷新
     */
    fun refresh(forceRefreshSceneTabs: Boolean = true) {
        // Keeps the current content on screen and shows the refresh indicator instead of Loading.
        loadOutfits(forceRefreshSceneTabs = forceRefreshSceneTabs, showLoading = false, refreshing = true)
    }

    fun invalidateSceneCache(sceneRid: Long) {
        // Only the cache entry is dropped, and the visible list is untouched. The next
        // selectSceneTab to this rid will hit the network.
        sceneOutfitCache.remove(sceneRid)
    }

    fun invalidateAllSceneCaches() {
        sceneOutfitCache.clear()
    }

    /**
     * 加载更多（下一页）
     */
    fun loadMore() {
        if (_isLoadingMore.value || !_hasMoreData.value) return

        viewModelScope.launch {
            _isLoadingMore.value = true

            try {
                // Scene and token are captured before the suspending call, so the result can be
                // checked against state after it returns.
                val nextPage = currentPage + 1
                val sceneRid = selectedSceneRid
                val requestToken = firstPageRequestToken
                val result = closetRepository.getOutfitList(
                    page = nextPage,
                    pageSize = pageSize,
                    sceneRid = sceneRid.takeIf { it > 0L }
                )

                // If the scene changed, or a first-page load, restore or account clear happened
                // meanwhile, appending would mix lists, so the page is discarded.
                if (sceneRid != selectedSceneRid || requestToken != firstPageRequestToken) {
                    Log.d("OutfitViewModel", "加载更多结果已过期，忽略 sceneRid=$sceneRid")
                    return@launch
                }

                // On failure currentPage stays the same, so the next loadMore requests the same
                // page again.
                if (result.isSuccess && result.data != null) {
                    currentPage = nextPage
                    totalCount = result.data.count
                    loadedOutfits.addAll(result.data.list ?: emptyList())
                    // Re-caching means a later restore of this scene includes the appended page.
                    cacheCurrentScene(sceneRid)
                    updateOutfitState()
                    Log.d("OutfitViewModel", "加载更多成功: ${loadedOutfits.size}/$totalCount")
                } else {
                    Log.e("OutfitViewModel", "加载更多失败: ${result.messageText}")
                }
            } catch (e: Exception) {
                Log.e("OutfitViewModel", "加载更多异常: ${e.message}", e)
            } finally {
                _isLoadingMore.value = false
            }
        }
    }

    /**
     * 预加载检查：判断是否需要加载更多
     * 当剩余 5 个 item 时触发预加载
     */
    fun checkPreload(lastVisiblePosition: Int) {
        // With 40 loaded, position 36 leaves 4 remaining and triggers a load. Position 30 leaves
        // 10 and does nothing.
        val remainingItems = loadedOutfits.size - lastVisiblePosition
        if (remainingItems <= 5 && !_isLoadingMore.value && _hasMoreData.value) {
            loadMore()
        }
    }

    /**
     * 删除套装，成功后从已加载列表和缓存中移除
     */
    fun deleteOutfit(outfit: MatchOutfitItem) {
        viewModelScope.launch {
            val result = closetRepository.deleteOutfitFromMatchList(outfit.id.toString())
            if (result.isSuccess) {
                // The outfit is removed from every affected cache even when it is not in the
                // visible list. Counts, tabs and the success toast change only when the visible
                // list held it.
                val removed = loadedOutfits.removeAll { it.id == outfit.id }
                removeOutfitFromCaches(outfit)
                if (removed) {
                    totalCount = (totalCount - 1).coerceAtLeast(0)
                    updateSceneTabsAfterDelete(outfit)
                    updateOutfitState()
                    _deleteToast.value = "已删除"
                }
            } else {
                // Falls back to a fixed message when the server gives no text.
                _deleteToast.value = result.messageText ?: "删除失败，请稍后重试"
            }
        }
    }

    /** 清空删除提示 */
    fun clearDeleteToast() {
        _deleteToast.value = null
    }

    fun setUploadingForSchedule(uploading: Boolean) {
        _isUploadingForSchedule.value = uploading
    }

    /**
     * 加载套装列表
     */
    private fun loadOutfits(
        forceRefreshSceneTabs: Boolean,
        showLoading: Boolean,
        refreshing: Boolean
    ) {
        // Taking a new token before launching makes every earlier first-page load, and any running
        // loadMore, stale.
        val requestToken = ++firstPageRequestToken
        // A non-refresh load supersedes a running refresh whose finally will no longer clear the
        // indicator, so it is cleared here.
        if (!refreshing && _isRefreshing.value) {
            _isRefreshing.value = false
        }
        viewModelScope.launch {
            try {
                if (showLoading) {
                    _outfitState.value = UiState.Loading
                }
                if (refreshing) {
                    _isRefreshing.value = true
                }

                // Tags come first because they decide the rid to query. This call may also change
                // selectedSceneRid.
                val sceneRid = loadSceneTabs(forceRefreshSceneTabs)
                val result = closetRepository.getOutfitList(
                    page = 1,
                    pageSize = pageSize,
                    sceneRid = sceneRid.takeIf { it > 0L }
                )

                // Only this path returns early. The catch and finally blocks check the token
                // themselves, so a stale request changes nothing.
                if (requestToken != firstPageRequestToken) {
                    return@launch
                }

                if (result.isSuccess && result.data != null) {
                    currentPage = 1
                    totalCount = result.data.count
                    // Page 1 replaces the whole list rather than appending to it.
                    loadedOutfits.clear()
                    loadedOutfits.addAll(result.data.list ?: emptyList())
                    cacheCurrentScene(sceneRid)
                    pendingPreferredScene = null
                    updateOutfitState()
                    Log.d("OutfitViewModel", "加载套装成功 scene=$sceneRid: ${loadedOutfits.size}/$totalCount")
                } else {
                    // The pending scene is cleared on failure too, so later refreshes fall back to
                    // the last real selection.
                    pendingPreferredScene = null
                    Log.e("OutfitViewModel", "加载套装失败: ${result.messageText}")
                    _outfitState.value = UiState.Error(result.messageText ?: "加载失败")
                }
            } catch (e: Exception) {
                if (requestToken == firstPageRequestToken) {
                    pendingPreferredScene = null
                    Log.e("OutfitViewModel", "加载套装异常: ${e.message}", e)
                    _outfitState.value = UiState.Error(e.toUnifiedNetworkMessage("加载失败"), e)
                }
            } finally {
                // Only the latest refresh may hide the indicator. An older one finishing late must
                // not cut a newer one short.
                if (refreshing && requestToken == firstPageRequestToken) {
                    _isRefreshing.value = false
                }
            }
        }
    }

    /**
     * 加载场景标签，返回应选中的场景 rid
     */
    private suspend fun loadSceneTabs(forceRefresh: Boolean): Long {
        val result = sceneTagRepository.getSceneTags(forceRefresh = forceRefresh)
        if (result.isSuccess && result.data != null) {
            val pendingScene = pendingPreferredScene
            // Tags with a zero count are dropped, so scenes without outfits get no tab.
            val tabs = result.data.filter { it.count > 0 }.toMutableList()
            // A pending scene missing from the tags is inserted at index 0 with count 1, but only
            // when it has a non-blank name. The custom flag comes from comparing its rid with 7.
            if (pendingScene != null && pendingScene.rid > 0L) {
                val hasPendingTab = tabs.any { it.rid == pendingScene.rid }
                if (!hasPendingTab && pendingScene.name.isNotBlank()) {
                    tabs.add(
                        0,
                        SceneTagItem(
                            rid = pendingScene.rid,
                            name = pendingScene.name,
                            count = 1,
                            custom = pendingScene.rid > 7L
                        )
                    )
                }
            }
            // A bar with no tabs, or with only the rid-0 tab, is hidden, and the unfiltered view
            // is selected.
            val onlyAllTab = tabs.size == 1 && tabs.first().rid == 0L
            if (tabs.isEmpty() || onlyAllTab) {
                _sceneTabs.value = emptyList()
                selectedSceneRid = 0L
                return 0L
            }

            // The selection priority is the pending scene, then the previous selection, then rid
            // 0, then the first tab. For example, tabs [0,3,5] with a vanished selection 9 give 0,
            // and tabs [3,5] give 3.
            selectedSceneRid = when {
                pendingScene != null && tabs.any { it.rid == pendingScene.rid } -> pendingScene.rid
                tabs.any { it.rid == selectedSceneRid } -> selectedSceneRid
                tabs.any { it.rid == 0L } -> 0L
                else -> tabs.first().rid
            }.also { selectedRid ->
                _sceneTabs.value = tabs.map { tab ->
                    OutfitSceneTab(
                        rid = tab.rid,
                        name = tab.name,
                        count = tab.count,
                        icon = tab.icon,
                        custom = tab.custom,
                        isSelected = tab.rid == selectedRid
                    )
                }
            }
            return selectedSceneRid
        }

        // On tag failure the tabs stay as they were and the previous rid is reused. With no tabs
        // the rid falls back to 0.
        if (_sceneTabs.value.isEmpty()) {
            selectedSceneRid = 0L
        }
        return selectedSceneRid
    }

    private fun updateSceneTabsAfterDelete(outfit: MatchOutfitItem) {
        val currentTabs = _sceneTabs.value
        if (currentTabs.isEmpty()) return

        // The rid-0 tab and each of the outfit's scenes lose one. For example, scenes [2,5] turn
        // counts 0:3, 2:1, 5:4 into 0:2 and 5:3, and tab 2 is removed because it reached zero.
        val deletedSceneRids = buildSet {
            add(0L)
            outfit.scene?.forEach { add(it.toLong()) }
        }

        val updatedTabs = currentTabs.mapNotNull { tab ->
            val updatedCount = if (tab.rid in deletedSceneRids) {
                (tab.count - 1).coerceAtLeast(0)
            } else {
                tab.count
            }
            // A tab whose isAll is true is kept even at zero, and other empty tabs are removed.
            if (updatedCount <= 0 && !tab.isAll) {
                null
            } else {
                tab.copy(count = updatedCount)
            }
        }

        // This is false only when the single remaining tab is an isAll tab with a count of zero or
        // less.
        val hasMeaningfulTab = updatedTabs.size != 1 || !updatedTabs.first().isAll || updatedTabs.first().count > 0
        if (updatedTabs.isEmpty() || !hasMeaningfulTab) {
            _sceneTabs.value = emptyList()
            selectedSceneRid = 0L
            return
        }

        val nextSelectedRid = when {
            updatedTabs.any { it.rid == selectedSceneRid } -> selectedSceneRid
            updatedTabs.any { it.isAll } -> 0L
            else -> updatedTabs.first().rid
        }
        val selectedChanged = selectedSceneRid != nextSelectedRid
        selectedSceneRid = nextSelectedRid
        // A lone isAll tab with a positive count also hides the bar, but the selection still moves
        // to it.
        _sceneTabs.value = if (updatedTabs.size == 1 && updatedTabs.first().isAll && updatedTabs.first().count > 0) {
            emptyList()
        } else {
            updatedTabs.map { it.copy(isSelected = it.rid == nextSelectedRid) }
        }
        // When the selected tab has disappeared, the list on screen belongs to a hidden scene, so
        // a full refresh reloads tags and the first page.
        if (selectedChanged) {
            refresh(forceRefreshSceneTabs = true)
        }
    }

    /**
     * 更新套装列表状态
     */
    private fun updateOutfitState() {
        // 更新 hasMoreData
        _hasMoreData.value = loadedOutfits.size < totalCount

        // 构建列表项（添加 Footer）
        val items = mutableListOf<OutfitListItem>()
        // hasMoreData, set above, stays on for 20 loaded of 45 total and turns off at 45 of 45.
        loadedOutfits.forEach { outfit ->
            items.add(OutfitListItem.Item(outfit))
        }

        // 如果有数据，添加 Footer
        if (items.isNotEmpty()) {
            // The Footer is added only when there are rows, so an empty result is an empty Success
            // list.
            items.add(OutfitListItem.Footer)
        }

        _outfitState.value = UiState.Success(items)
    }

    private fun restoreSceneCache(sceneRid: Long): Boolean {
        // Returns false on a miss, so the caller falls back to a network load.
        val cachedScene = sceneOutfitCache[sceneRid] ?: return false
        // Restoring supersedes any first-page load still running for another scene.
        firstPageRequestToken++
        _isRefreshing.value = false
        // Restoring the page number lets loadMore continue after the last cached page instead of
        // starting again.
        currentPage = cachedScene.currentPage
        totalCount = cachedScene.totalCount
        loadedOutfits.clear()
        loadedOutfits.addAll(cachedScene.items)
        updateOutfitState()
        return true
    }

    private fun cacheCurrentScene(sceneRid: Long) {
        // toList copies the list, so later changes to loadedOutfits do not alter the snapshot.
        sceneOutfitCache[sceneRid] = SceneOutfitCache(
            items = loadedOutfits.toList(),
            currentPage = currentPage,
            totalCount = totalCount
        )
    }

    private fun removeOutfitFromCaches(outfit: MatchOutfitItem) {
        val affectedSceneRids = buildSet {
            add(0L)
            outfit.scene?.forEach { add(it.toLong()) }
        }

        // Each cache entry for rid 0 or one of the outfit's scenes loses the outfit. The total
        // drops only where an item was actually removed, so entries without it are left unchanged.
        affectedSceneRids.forEach { sceneRid ->
            val cachedScene = sceneOutfitCache[sceneRid] ?: return@forEach
            val updatedItems = cachedScene.items.filterNot { it.id == outfit.id }
            if (updatedItems.size == cachedScene.items.size) {
                return@forEach
            }
            sceneOutfitCache[sceneRid] = cachedScene.copy(
                items = updatedItems,
                totalCount = (cachedScene.totalCount - 1).coerceAtLeast(0)
            )
        }
    }

    private fun removeOutfitFromCurrentState(outfitId: String) {
        // A non-numeric id parses to null and matches nothing, so the method returns without
        // changes.
        val id = outfitId.toLongOrNull()
        if (!loadedOutfits.removeAll { id != null && it.id == id }) {
            return
        }
        totalCount = (totalCount - 1).coerceAtLeast(0)
        updateOutfitState()
    }
}
