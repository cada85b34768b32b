/*
 * Drives the home screen from two independent lists: a recommended outfit feed and a paged private
 * wardrobe. The feed is published as `homeState`, mapped from raw `HomeFeedItem`s that are also
 * kept by id in `feedItemMap`. The wardrobe is published as `personalWardrobeState`, a display
 * list built from `personalWardrobeList` plus the last response metadata. Cache loaders fill both
 * lists without network access, and the network loaders fetch pages, append or replace, write page
 * one to the repository cache, then publish. A one-shot fallback item per list, set by the caller,
 * is placed at the head by the next merge. Collectors started in `init` react to account switches,
 * favorite changes and try-on updates, and both collect toggles share one in-flight flag.
 */
package com.renvozo.wearwow.ui.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonPrimitive
import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.PersonalWardrobeResponse
import com.renvozo.wearwow.data.model.WeatherItem
import com.renvozo.wearwow.data.repository.FavoritesRepository
import com.renvozo.wearwow.data.repository.HomeRepository
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.data.repository.WeatherRepository
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * 首页 ViewModel
 * 负责管理首页数据的加载、刷新和加载更多功能
 */
class HomeViewModel(
    internal val homeRepository: HomeRepository,
    private val weatherRepository: WeatherRepository,
    private val favoritesRepository: FavoritesRepository,
    private val scheduleRepository: ScheduleRepository,
    private val tryOnRepository: TryOnRepository
) : BaseViewModel() {

    /**
     * Creates the view model by pulling every repository from the global Koin context. It ignores
     * `modelClass` and casts unchecked, so it must only be requested for `HomeViewModel`.
     */
    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Koin must already be started before the first `create` call, because the global
                // context is read here.
                val koin = GlobalContext.get()
                return HomeViewModel(
                    homeRepository = koin.get(HomeRepository::class),
                    weatherRepository = koin.get(WeatherRepository::class),
                    favoritesRepository = koin.get(FavoritesRepository::class),
                    scheduleRepository = koin.get(ScheduleRepository::class),
                    tryOnRepository = koin.get(TryOnRepository::class)
                ) as T
            }
        }
    }

    /** 推荐穿搭兜底项，下一次合并列表时插入到首位后即被消费 */
    private var inspirationFallbackFeedItem: HomeFeedItem? = null

    /** 私有衣柜兜底项，下一次合并列表时插入到首位后即被消费 */
    private var wardrobeClosetFallbackItem: PersonalWardrobeItem? = null

    /**
     * Only `Loading` and `Success` are ever assigned. Failed loads publish an empty `Success`
     * (plus any fallback item) only when nothing was shown yet; otherwise the shown list is kept.
     */
    internal val _homeState = MutableStateFlow<UiState<List<HomeItem>>>(UiState.Loading)
    val homeState: StateFlow<UiState<List<HomeItem>>> = _homeState.asStateFlow()

    /**
     * Re-entry guard for feed load-more: a second load-more while one is running returns early.
     */
    internal val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    /**
     * Set at the start of every feed refresh and cleared in `finally`. Unlike the wardrobe flag,
     * overlapping refreshes are not skipped.
     */
    internal val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * After a network page this is true only when the page came back full, e.g. 10 items with
     * pageSize 10 gives true and 7 gives false.
     */
    internal val _hasMoreData = MutableStateFlow(true)
    val hasMoreData: StateFlow<Boolean> = _hasMoreData.asStateFlow()

    /**
     * Holds the display list, which can also contain the upload placeholder and the fallback item,
     * so it can differ from `personalWardrobeList`.
     */
    internal val _personalWardrobeState = MutableStateFlow<UiState<List<PersonalWardrobeItem>>>(UiState.Loading)
    val personalWardrobeState: StateFlow<UiState<List<PersonalWardrobeItem>>> = _personalWardrobeState.asStateFlow()
    /** 私有衣柜接口上一次返回的 metadata，供计算上传提示卡 */
    internal val _personalWardrobeMetadata = MutableStateFlow<PersonalWardrobeResponse?>(null)
    /**
     * Set from the last successful page of any number, or from cache. It supplies `isContinue`,
     * `userClothesCount`, `suggestUploadAfter` and `suitRecCondition` to
     * `computeDisplayListForTopCards`.
     */
    val personalWardrobeMetadata: StateFlow<PersonalWardrobeResponse?> = _personalWardrobeMetadata.asStateFlow()
    /** 私有衣柜分页加载状态 */
    internal val _isLoadingMorePersonalWardrobe = MutableStateFlow(false)
    val isLoadingMorePersonalWardrobe: StateFlow<Boolean> = _isLoadingMorePersonalWardrobe.asStateFlow()
    /**
     * Mirrors `isContinue` of the last loaded page. It starts true so the first load is allowed.
     */
    internal val _hasMorePersonalWardrobe = MutableStateFlow(true)
    val hasMorePersonalWardrobe: StateFlow<Boolean> = _hasMorePersonalWardrobe.asStateFlow()
    /**
     * Not exposed to the UI; it only stops a second wardrobe refresh from starting while one is
     * running.
     */
    internal val _isRefreshingPersonalWardrobe = MutableStateFlow(false)
    /**
     * Holds the message of the last failed collect call until `clearCollectError` or the next
     * toggle resets it.
     */
    private val _collectError = MutableStateFlow<String?>(null)
    val collectError: StateFlow<String?> = _collectError.asStateFlow()
    /**
     * Shared by `toggleCollect` and `toggleCollectForInspiration`, so a pending wardrobe toggle
     * also blocks a feed toggle and vice versa.
     */
    private val _isCollecting = MutableStateFlow(false)
    val isCollecting: StateFlow<Boolean> = _isCollecting.asStateFlow()
    /** 推荐穿搭收藏成功后的提示信号（true=已收藏，false=已取消收藏） */
    private val _collectSuccessType = MutableStateFlow<Boolean?>(null)
    /**
     * Set only by the feed toggle; the wardrobe toggle never emits it.
     */
    val collectSuccessType: StateFlow<Boolean?> = _collectSuccessType.asStateFlow()

    /**
     * Last feed page loaded successfully; load-more requests this plus one.
     */
    internal var currentPage = 1
    internal val pageSize = 10
    /**
     * Last wardrobe page loaded, or the page count restored from cache; load-more requests this
     * plus one.
     */
    internal var personalWardrobePage = 1
    internal val personalWardrobePageSize = 10
    /**
     * Keyed by the feed id as a string and kept so that `is_collected` matches `isFavorite` in
     * `homeState`. Entries are only replaced or removed by clear, never dropped individually.
     */
    internal val feedItemMap = mutableMapOf<String, HomeFeedItem>()
    internal val personalWardrobeList = mutableListOf<PersonalWardrobeItem>()  // 全量私有衣柜列表，collect 时更新后从此重建 display

    /**
     * Null until loaded, and reset to null on any failed or non-success weather call.
     */
    private val _todayWeather = MutableStateFlow<WeatherItem?>(null)
    val todayWeather: StateFlow<WeatherItem?> = _todayWeather.asStateFlow()

    // 当前定位城市名称
    private val _currentCityName = MutableStateFlow("")
    /**
     * Written only through `setCurrentCityName`; nothing else in this class reads or changes it.
     */
    val currentCityName: StateFlow<String> = _currentCityName.asStateFlow()

    fun setCurrentCityName(city: String) {
        _currentCityName.value = city
    }

    /**
     * Must be set before the next feed merge (cache load or page-one fetch), which consumes and
     * clears it.
     */
    fun setInspirationFallbackFeedItem(item: HomeFeedItem?) {
        inspirationFallbackFeedItem = item
    }

    /**
     * Must be set before the next wardrobe merge, which consumes and clears it.
     */
    fun setWardrobeClosetFallbackItem(item: PersonalWardrobeItem?) {
        wardrobeClosetFallbackItem = item
    }

    /** 存在待合并的衣柜兜底项时返回 true */
    fun shouldDeferPersonalWardrobeCacheLoad(): Boolean {
        // True while a wardrobe fallback is still pending, meaning the next
        // `mergeWardrobeClosetFallbackIntoList` call will consume it.
        return wardrobeClosetFallbackItem != null
    }

    // 首页「今日穿搭」展示的穿搭图片资源来源于今日日程返回的 outfit_list[0]
    private val _todayScheduleThumbnail = MutableStateFlow<HomeFeedItem?>(null)
    val todayScheduleThumbnail: StateFlow<HomeFeedItem?> = _todayScheduleThumbnail.asStateFlow()

    /**
     * 拉取今日日程并取 outfit_list[0] 作为首页「今日穿搭」图片资源（仅用于展示首张图）。失败时为 null。
     */
    fun loadTodayScheduleThumbnail() {
        // The date comes from the device clock and default time zone, so the "today" schedule
        // follows the device setting.
        viewModelScope.launch {
            try {
                val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                    .format(java.util.Date())
                val response = scheduleRepository.getScheduleListByDate(today)
                _todayScheduleThumbnail.value = if (response.isSuccess) {
                    // Null if there is no schedule for the day, the first schedule has no outfits,
                    // or the outfit list is null.
                    response.data?.firstOrNull()?.outfit_list?.firstOrNull()
                } else {
                    null
                }
            } catch (_: Exception) {
                // Any exception clears the thumbnail instead of leaving an earlier one on screen.
                _todayScheduleThumbnail.value = null
            }
        }
    }

    /**
     * Three collectors run in `viewModelScope` for the lifetime of this view model and are
     * cancelled with it.
     */
    init {
        // 监听全局事件
        viewModelScope.launch {
            // Only `AccountChanged` is handled; every other event is ignored.
            AppEventBus.events.collect { event ->
                when (event) {
                    is AppEvent.AccountChanged -> {
                        // 登录账号切换时，清空数据并重新拉取
                        onAccountChanged()
                    }
                    else -> {}
                }
            }
        }

        // 监听收藏变化事件，直接更新首页列表中对应项的收藏状态，无需刷新整个列表
        viewModelScope.launch {
            // Only items already present are touched: the shown feed row, if the state is
            // `Success`, and the existing `feedItemMap` entry. No new entry is added, and the
            // wardrobe list is not changed.
            favoritesRepository.favoriteChanges.collect { (itemId, isCollected) ->
                val intVal = if (isCollected) 1 else 0

                // 更新首页列表中对应项的收藏状态
                val currentState = _homeState.value
                // In `Loading`, only `feedItemMap` is updated; the next publish of the feed will
                // rebuild rows.
                if (currentState is UiState.Success) {
                    val updatedList = currentState.data.map { item ->
                        if (item.id == itemId) {
                            item.copy(isFavorite = isCollected)
                        } else {
                            item
                        }
                    }
                    _homeState.value = UiState.Success(updatedList)
                }

                // 更新 feedItemMap
                feedItemMap[itemId]?.let { existingItem ->
                    feedItemMap[itemId] = existingItem.copy(is_collected = intVal)
                }
            }
        }

        // 监听试穿记录更新事件，更新 PersonalWardrobe 缓存中对应 outfit_id 的封面
        viewModelScope.launch {
            // Updates carrying a null item id are skipped; the second element of the update is not
            // used.
            tryOnRepository.tryOnRecordUpdates.collect { (itemId, _, tryOnImageUrl) ->
                itemId?.let { updateCacheWithTryOnRecord(it, tryOnImageUrl) }
            }
        }
    }

    /**
     * 将试穿图写入私有衣柜第一页缓存中对应项的 ext.tryon_img_url
     */
    internal fun updateCacheWithTryOnRecord(outfitId: String, tryOnImageUrl: String) {
        // Only the cached first page changes. `personalWardrobeList` and the displayed state stay
        // as they are until the wardrobe is rebuilt from cache or network.
        val data = homeRepository.getCachedPersonalWardrobeFirstPage()
        if (data != null) {
            val outfitList = data.outfitList
            if (outfitList != null) {
                val updatedList = outfitList.map { item ->
                    if (item.clothesId == outfitId) {
                        // Copies the existing ext map so its other keys survive, and starts an
                        // empty map when ext is null. The URL is stored as a Gson `JsonPrimitive`
                        // to match the map's value type.
                        val updatedExt = (item.ext?.toMutableMap() ?: mutableMapOf()).apply {
                            put("tryon_img_url", JsonPrimitive(tryOnImageUrl))
                        }
                        item.copy(ext = updatedExt)
                    } else {
                        item
                    }
                }
                val updatedData = data.copy(outfitList = updatedList)
                // The whole page is written back even if no item matched, in which case the cache
                // content is unchanged.
                homeRepository.cachePersonalWardrobeFirstPage(updatedData)
            }
        }
    }

    /**
     * 从 feedItemMap 同步收藏状态到 UI。
     * 直接用 feedItemMap 中的 is_collected 覆盖 _homeState 中对应项，不依赖 favoriteChanges 流。
     */
    fun syncFeedStateFromCache() {
        // An empty or non-`Success` state is left alone. Rows without an entry in `feedItemMap`
        // keep their current flag.
        val currentState = _homeState.value
        if (currentState is UiState.Success && currentState.data.isNotEmpty()) {
            val updatedList = currentState.data.map { item ->
                val cached = feedItemMap[item.id]
                if (cached != null) {
                    // Only `is_collected == 1` counts as favorite; any other value maps to false.
                    item.copy(isFavorite = cached.is_collected == 1)
                } else {
                    item
                }
            }
            _homeState.value = UiState.Success(updatedList)
        }
    }

    /**
     * 获取推荐穿搭列表中指定 ID 的原始数据项
     */
    fun getFeedItemById(id: String): HomeFeedItem? {
        return feedItemMap[id]
    }

    /**
     * 加载私有衣柜列表
     * 下拉刷新或加载更多时显示对应 loading，已在进行中则跳过。
     */
    fun loadPersonalWardrobe(isRefresh: Boolean = false) {
        // Judged on the displayed list, so a non-refresh call counts as load-more whenever
        // anything is shown, even only a placeholder or fallback; otherwise it loads page one.
        val hasData = _personalWardrobeState.value is UiState.Success && (_personalWardrobeState.value as UiState.Success).data.isNotEmpty()
        val isLoadMore = !isRefresh && hasData
        // A refresh never counts as load-more, so at most one of the two guards below applies per
        // call.
        if (isRefresh) {
            if (_isRefreshingPersonalWardrobe.value) {
                Log.d("HomeViewModel", "loadPersonalWardrobe: skip, already refreshing")
                return
            }
            _isRefreshingPersonalWardrobe.value = true
        }
        if (isLoadMore) {
            if (_isLoadingMorePersonalWardrobe.value) {
                Log.d("HomeViewModel", "loadPersonalWardrobe: skip, already loading more")
                return
            }
            _isLoadingMorePersonalWardrobe.value = true
        }

        viewModelScope.launch {
            try {
                // E.g. with `personalWardrobePage` = 2, load-more requests page 3; refreshes and
                // first loads request page 1.
                val page = if (isLoadMore) personalWardrobePage + 1 else 1
                val response = homeRepository.getPersonalWardrobe(page = page, pageSize = personalWardrobePageSize)
                val data = response.data
                if (response.isSuccess && data != null) {
                    // Page one replaces the in-memory list, while later pages append to it.
                    if (!isLoadMore) personalWardrobeList.clear()
                    personalWardrobeList.addAll(data.outfitList ?: emptyList())
                    // The page number advances only on success, so a failed load-more retries the
                    // same page next time.
                    personalWardrobePage = page
                    // Only page one is cached. The try-on update, `toggleCollect` and the
                    // first-page cache fallback read this copy.
                    if (page == 1) homeRepository.cachePersonalWardrobeFirstPage(data)
                    _personalWardrobeMetadata.value = data
                    _hasMorePersonalWardrobe.value = data.isContinue
                    // The placeholder rules run first, then the fallback is put in front, so the
                    // fallback is never cut off by trimming.
                    _personalWardrobeState.value = UiState.Success(
                        mergeWardrobeClosetFallbackIntoList(
                            computeDisplayListForTopCards(personalWardrobeList.toList(), data)
                        )
                    )
                } else if (_personalWardrobeState.value !is UiState.Success) {
                    // A failed response replaces the state only when nothing was shown yet; an
                    // existing list stays visible.
                    _personalWardrobeState.value = UiState.Success(mergeWardrobeClosetFallbackIntoList(emptyList()))
                }
            } catch (e: Exception) {
                Log.e("HomeViewModel", "loadPersonalWardrobe: ${e.message}", e)
                // Exceptions follow the same rule as a failed response: the existing list stays
                // visible.
                if (_personalWardrobeState.value !is UiState.Success) {
                    _personalWardrobeState.value = UiState.Success(mergeWardrobeClosetFallbackIntoList(emptyList()))
                }
            } finally {
                // Each flag is cleared only by the call that set it, so a concurrent load of the
                // other kind keeps its own flag.
                if (isRefresh) _isRefreshingPersonalWardrobe.value = false
                if (isLoadMore) _isLoadingMorePersonalWardrobe.value = false
            }
        }
    }

    /**
     * 在列表末尾追加上传提示占位项 PersonalWardrobeItem()，仅在没有更多分页时生效：
     * 列表为空且用户有衣服时只显示占位项；不超过 5 项时直接追加；
     * 否则在满足 suggestUploadAfter 条件时截断到末尾连续单件区段的起点后再追加。
     */
    internal fun computeDisplayListForTopCards(
        list: List<PersonalWardrobeItem>,
        meta: PersonalWardrobeResponse?
    ): List<PersonalWardrobeItem> {
        // Without metadata the list is returned unchanged, with no placeholder.
        if (meta == null) return list

        val placeholder = PersonalWardrobeItem()
        // While more pages exist, no placeholder is added, so it can only appear after the real
        // last page.
        if (meta.isContinue) return list

        if (list.isEmpty()) {
            // An empty list shows only the placeholder when the user has at least one clothes
            // item; otherwise it stays empty.
            return if (meta.userClothesCount > 0) listOf(placeholder) else list
        }

        // E.g. 4 items become 5: the 4 items plus the placeholder.
        if (list.size <= 5) {
            return list + placeholder
        }

        // 裁剪预览卡
        val threshold = meta.suggestUploadAfter
        // Trimming needs a positive threshold, `suitRecCondition` false and a single-piece last
        // item. If any condition fails, the list is returned with no placeholder.
        if (threshold <= 0 || meta.suitRecCondition || list.last().privateMainClothesCount != 1) {
            return list
        }
        // When no long enough run of single-piece items exists, the list is returned unchanged
        // with no placeholder.
        val lastIndex = findLastIndex(list, threshold) ?: return list

        // E.g. 8 items whose last 3 are single-piece, with threshold 3: the index found is 5, so
        // items 0 to 4 are kept and the placeholder follows, giving 6 entries.
        return list.take(lastIndex) + placeholder
    }

    /** 从末尾向前查找连续 threshold 个单件项，返回该区段起点下标 */
    private fun findLastIndex(list: List<PersonalWardrobeItem>, threshold: Int): Int? {
        // With fewer items than the threshold, no run can reach it.
        if (list.size < threshold) return null
        var consecutive = 0
        for (i in list.indices.reversed()) {
            // A non-single item resets the count, so the run found need not touch the end. E.g.
            // counts [2,1,1,1,2,1] with threshold 3 return index 1.
            if (list[i].privateMainClothesCount != 1) {
                consecutive = 0
            } else {
                consecutive++
                if (consecutive >= threshold) return i
            }
        }
        // Null when no run of `threshold` consecutive single-piece items exists anywhere in the
        // list.
        return null
    }

    /**
     * 收藏/取消收藏（衣柜物品）。接口成功后更新列表与缓存，失败时通过 collectError 提示。
     */
    fun toggleCollect(item: PersonalWardrobeItem) {
        // Returns silently while any collect request is pending, so repeated taps send only one
        // request.
        if (_isCollecting.value) return
        val id = item.clothesId
        // An item with an empty id is ignored without any request.
        if (id.isEmpty()) return
        // Only `isCollected == 1` is treated as collected; any other value leads to a collect
        // request.
        val newCollected = !(item.isCollected == 1)

        viewModelScope.launch {
            _isCollecting.value = true
            _collectError.value = null
            try {
                val response = favoritesRepository.collectOutfit(id, newCollected, null, "wardrobe")
                if (response.isSuccess) {
                    val intVal = if (newCollected) 1 else 0
                    // 仅以接口返回为准更新 UI，接口处理中禁止点击，请求失败不更新页面

                    // 仅更新 wardrobe 的 personalWardrobeList，不触碰「推荐穿搭」/homeState
                    val idx = personalWardrobeList.indexOfFirst { it.clothesId == id }
                    // If the item is no longer in the loaded list, only the first-page cache is
                    // updated below.
                    if (idx >= 0) {
                        val updated = personalWardrobeList[idx].copy(isCollected = intVal)
                        personalWardrobeList[idx] = updated
                        // The display list is recomputed from the full list and the current
                        // metadata, so the placeholder position is re-evaluated.
                        _personalWardrobeState.value = UiState.Success(computeDisplayListForTopCards(personalWardrobeList.toList(), _personalWardrobeMetadata.value))
                    }
                    // 同步第一页缓存（wardrobe）
                    val cached = homeRepository.getCachedPersonalWardrobeFirstPage()
                    // The cache is rewritten only when a cached first page with an outfit list
                    // exists.
                    val wardrobeList = cached?.outfitList
                    if (cached != null && wardrobeList != null) {
                        val updatedCachedList = wardrobeList.map { cachedItem ->
                            if (cachedItem.clothesId == id) cachedItem.copy(isCollected = intVal) else cachedItem
                        }
                        // Keeps cached page one consistent, so a later cache load does not show
                        // the old collect state.
                        homeRepository.cachePersonalWardrobeFirstPage(cached.copy(outfitList = updatedCachedList))
                    }
                } else {
                    // 请求失败不更新页面
                    _collectError.value = response.messageText ?: "操作失败"
                }
            } catch (e: Exception) {
                // 请求失败不更新页面
                val errorMsg = toUnifiedNetworkMessage(e, "网络异常")
                // The view state is left untouched; only the error message is published.
                _collectError.value = errorMsg
            } finally {
                // Always released, so a failed call does not lock both toggles.
                _isCollecting.value = false
            }
        }
    }

    /**
     * Lets the UI reset the error after showing it, so the same message is not shown again.
     */
    fun clearCollectError() {
        _collectError.value = null
    }

    /** 消费收藏成功提示信号（已收藏/已取消收藏） */
    fun clearCollectSuccessMessage() {
        // Lets the UI reset the signal after showing it, so the same notice is not shown again.
        _collectSuccessType.value = null
    }

    /**
     * 收藏/取消收藏（推荐穿搭里的 feed 项）。与 toggleCollect 类似，成功后更新 homeState 和 feedItemMap。
     */
    fun toggleCollectForInspiration(outfitId: String, currentFavorite: Boolean) {
        // An empty id returns before the shared in-flight check, so it never blocks other toggles.
        if (outfitId.isEmpty()) return
        if (_isCollecting.value) return
        val newCollected = !currentFavorite

        viewModelScope.launch {
            _isCollecting.value = true
            _collectError.value = null
            try {
                // Same call as the wardrobe toggle, but with the "feed" source string.
                val response = favoritesRepository.collectOutfit(outfitId, newCollected, null, "feed")
                if (response.isSuccess) {
                    val intVal = if (newCollected) 1 else 0
                    // 仅更新 homeState 中对应项，不触碰 wardrobe 的 personalWardrobeList
                    val currentState = _homeState.value
                    // In any other state the row is not changed; only `feedItemMap` below is
                    // updated.
                    if (currentState is UiState.Success) {
                        _homeState.value = UiState.Success(
                            currentState.data.map { row ->
                                if (row.id == outfitId) row.copy(isFavorite = newCollected) else row
                            }
                        )
                    }

                    // Only an existing entry is updated; a missing id is not added.
                    feedItemMap[outfitId]?.let { orig ->
                        feedItemMap[outfitId] = orig.copy(is_collected = intVal)
                    }
                    // Emitted only after the server accepts the change, carrying the new state.
                    _collectSuccessType.value = newCollected
                } else {
                    _collectError.value = response.messageText ?: "操作失败"
                }
            } catch (e: Exception) {
                // The exception is turned into a unified network message, with a default text as
                // fallback.
                val errorMsg = toUnifiedNetworkMessage(e, "网络异常")
                _collectError.value = errorMsg
            } finally {
                _isCollecting.value = false
            }
        }
    }

    /**
     * 检查私有衣柜是否有数据
     * @return 如果有数据且非空则返回 true，否则返回 false
     */
    fun hasPersonalWardrobeData(): Boolean {
        // True also when only the placeholder or fallback item is displayed, since it checks the
        // display list.
        val currentState = _personalWardrobeState.value
        return currentState is UiState.Success && currentState.data.isNotEmpty()
    }

    /**
     * 获取当前展示的私有衣柜列表
     */
    fun getPersonalWardrobeList(): List<PersonalWardrobeItem> {
        // Returns the display list, including any placeholder or fallback item, not
        // `personalWardrobeList`.
        val currentState = _personalWardrobeState.value
        return if (currentState is UiState.Success) currentState.data else emptyList()
    }

    /**
     * 切换账号时调用：清空首页、私有衣柜、推荐穿搭数据，重置状态并无条件重新拉取列表。
     */
    fun onAccountChanged() {
        // 清空仓库中与账号相关的缓存
        homeRepository.clearCacheForAccountChange()
        // Page counters and in-memory data are reset before the reloads below, so those reloads
        // start from page one.
        currentPage = 1
        personalWardrobePage = 1
        feedItemMap.clear()
        personalWardrobeList.clear()
        // Setting `Loading` makes `hasData` false in `loadHomeData`, so the feed reload cannot be
        // treated as load-more.
        _homeState.value = UiState.Loading
        _personalWardrobeState.value = UiState.Loading
        _personalWardrobeMetadata.value = null
        _hasMoreData.value = true
        _hasMorePersonalWardrobe.value = true
        // Cleared so a wardrobe refresh still in flight from the old account cannot cause the
        // refresh below to be skipped.
        _isRefreshingPersonalWardrobe.value = false

        // 无条件重新拉取推荐穿搭与私有衣柜
        loadHomeData(isRefresh = true, loadWeather = true)
        // `isRefresh` = true forces page one and sets the wardrobe refresh flag.
        loadPersonalWardrobe(isRefresh = true)
    }

    /**
     * 加载今日天气
     */
    fun loadTodayWeather() {
        // Runs on its own, independently of feed loading; only the latest result stays in
        // `todayWeather`.
        viewModelScope.launch {
            try {
                val response = weatherRepository.getTodayWeather()
                // A success response without data also leaves the weather null.
                if (response.isSuccess) {
                    _todayWeather.value = response.data
                } else {
                    _todayWeather.value = null
                }
            } catch (e: Exception) {
                Log.e("HomeViewModel", "loadTodayWeather: ${e.message}", e)
                _todayWeather.value = null
            }
        }
    }

    /**
     * 从缓存快速加载私有衣柜：优先多页缓存，其次第一页缓存，都没有时显示空列表
     */
    fun loadPersonalWardrobeFromCache() {
        // 1. 先读多页缓存
        val pageCache = homeRepository.getCachedPersonalWardrobeAllPages()
        // The cache yields the items, the number of pages they span and whether more pages follow.
        if (pageCache != null) {
            val (cachedList, totalPages, hasMore) = pageCache
            if (cachedList.isNotEmpty()) {
                personalWardrobeList.clear()
                personalWardrobeList.addAll(cachedList)
                // Setting the page count lets the next load-more continue with page `totalPages` +
                // 1 instead of reloading cached pages.
                personalWardrobePage = totalPages
                _hasMorePersonalWardrobe.value = hasMore
                val cachedMeta = homeRepository.getCachedPersonalWardrobeLastMetadata()
                // The last-page metadata may be null, in which case no placeholder is computed.
                _personalWardrobeMetadata.value = cachedMeta
                val display = mergeWardrobeClosetFallbackIntoList(
                    computeDisplayListForTopCards(personalWardrobeList.toList(), cachedMeta)
                )
                _personalWardrobeState.value = UiState.Success(display)
                Log.d("HomeViewModel", "loadPersonalWardrobeFromCache: reused n=$totalPages pages, ${cachedList.size} items")
                return
            }
        }

        // 2. 兜底：退化到第一页缓存
        val cached = homeRepository.getCachedPersonalWardrobeFirstPage()
        // Page-one cache: its own `isContinue` decides whether more pages can load.
        if (cached != null) {
            val list = cached.outfitList ?: emptyList()
            if (list.isNotEmpty()) {
                personalWardrobeList.clear()
                personalWardrobeList.addAll(list)
                personalWardrobePage = 1
                _personalWardrobeMetadata.value = cached
                // The cached page itself serves as metadata, so placeholder rules use page-one
                // values.
                _hasMorePersonalWardrobe.value = cached.isContinue
                val display = mergeWardrobeClosetFallbackIntoList(
                    computeDisplayListForTopCards(personalWardrobeList.toList(), cached)
                )
                _personalWardrobeState.value = UiState.Success(display)
                Log.d("HomeViewModel", "loadPersonalWardrobeFromCache: reused first page, ${list.size} items")
                return
            }
        }

        // 3. 无缓存：显示空列表（含兜底项），不触网
        val display = mergeWardrobeClosetFallbackIntoList(emptyList())
        // An already shown list is kept; the empty state is published only when nothing was shown
        // yet.
        if (_personalWardrobeState.value !is UiState.Success) {
            _personalWardrobeState.value = UiState.Success(display)
            _hasMorePersonalWardrobe.value = true
        }
    }

    /**
     * 将衣柜兜底项插入到列表首位（只消费一次）；列表中已有同一身份的项时保持原列表。
     */
    private fun mergeWardrobeClosetFallbackIntoList(items: List<PersonalWardrobeItem>): List<PersonalWardrobeItem> {
        // The fallback is cleared before the duplicate check, so it is consumed even when it is
        // not inserted.
        val fallback = wardrobeClosetFallbackItem ?: return items
        wardrobeClosetFallbackItem = null
        // Avoids showing the same item twice when the server list already contains it.
        if (items.any { wardrobeItemMatchesIdentity(it, fallback) }) return items
        return listOf(fallback) + items
    }

    /**
     * Two items match when their key sets share any key; an item without keys never matches.
     */
    private fun wardrobeItemMatchesIdentity(a: PersonalWardrobeItem, b: PersonalWardrobeItem): Boolean {
        val setA = wardrobeIdentityKeys(a)
        val setB = wardrobeIdentityKeys(b)
        return setA.isNotEmpty() && setB.isNotEmpty() && setA.intersect(setB).isNotEmpty()
    }

    /** 收集 clothesId / tryOnOutfitId / outfitId 作为身份键，数字 ID 额外加入规范化形式 */
    private fun wardrobeIdentityKeys(item: PersonalWardrobeItem): Set<String> {
        // Blank ids are skipped, so an item with only blank ids yields an empty set.
        val keys = mutableSetOf<String>()
        listOf(
            item.clothesId,
            item.tryOnOutfitId,
            item.outfitId.takeIf { !it.isNullOrBlank() }
        ).filterNotNull().filter { it.isNotBlank() }.forEach { id ->
            keys.add(id)
            // Numeric ids also add their normalized form, e.g. "007" adds "7", so "007" and "7"
            // match.
            id.toLongOrNull()?.let { keys.add(it.toString()) }
        }
        return keys
    }

    /**
     * 从缓存快速加载推荐穿搭：优先多页缓存，其次第一页缓存，都没有时显示空列表
     */
    fun loadHomeDataFromCache() {
        // 1. 先读多页缓存
        val pageCache = homeRepository.getCachedHomeFeedsAllPages()
        // The cache yields the cached feed items and the number of pages they span.
        if (pageCache != null) {
            val (cachedItems, totalPages) = pageCache
            if (cachedItems.isNotEmpty()) {
                // Restores raw items into `feedItemMap` so lookups and collect-state syncing work
                // before any network load.
                cachedItems.forEach { feed -> feed.id?.let { feedItemMap[it.toString()] = feed } }
                val items = cachedItems.map { it.toHomeItem() }
                val display = mergeInspirationFallbackIntoList(items)
                // `hasMoreData` is forced true, so load-more then asks for page `totalPages` + 1.
                currentPage = totalPages
                _hasMoreData.value = true
                _homeState.value = UiState.Success(display)
                Log.d("HomeViewModel", "loadHomeDataFromCache: reused n=$totalPages pages, ${display.size} items")
                return
            }
        }

        // 2. 兜底：退化到第一页缓存
        val cached = homeRepository.getCachedHomeFeedsFirstPage()
        if (cached != null) {
            val list = cached.list ?: emptyList()
            if (list.isNotEmpty()) {
                list.forEach { feed -> feed.id?.let { feedItemMap[it.toString()] = feed } }
                val items = list.map { it.toHomeItem() }
                val display = mergeInspirationFallbackIntoList(items)
                currentPage = 1
                // The list is non-empty here, so `hasMoreData` is set true.
                _hasMoreData.value = display.isNotEmpty()
                _homeState.value = UiState.Success(display)
                Log.d("HomeViewModel", "loadHomeDataFromCache: reused first page, ${display.size} items")
                return
            }
        }

        // 3. 无缓存：显示空列表，不触网
        val display = mergeInspirationFallbackIntoList(emptyList())
        // An already shown feed is kept; the empty state is published only when nothing was shown
        // yet.
        if (_homeState.value !is UiState.Success) {
            _homeState.value = UiState.Success(display)
            _hasMoreData.value = true
        }
    }

    /**
     * 将推荐穿搭兜底项写入 feedItemMap 并插入到列表首位（只消费一次）；列表中已有同 ID 项时保持原列表。
     */
    private fun mergeInspirationFallbackIntoList(items: List<HomeItem>): List<HomeItem> {
        // The fallback is cleared first, so it is consumed even when it is skipped below.
        val fallback = inspirationFallbackFeedItem ?: return items
        inspirationFallbackFeedItem = null
        // A fallback without an id is dropped without being shown.
        val id = fallback.id?.toString() ?: return items
        // The map entry is written even when the id is already listed, replacing the server copy
        // with the fallback data.
        feedItemMap[id] = fallback
        if (items.any { it.id == id }) return items
        return listOf(fallback.toHomeItem()) + items
    }

    /**
     * 加载推荐穿搭数据
     * @param isRefresh 是否为刷新操作
     * @param loadWeather 非加载更多时是否同时请求今日天气
     */
    fun loadHomeData(isRefresh: Boolean = false, loadWeather: Boolean = true) {
        // Based on the shown list, so a non-refresh call with anything displayed becomes
        // load-more.
        val hasData = (_homeState.value is UiState.Success) &&
            ((_homeState.value as UiState.Success).data.isNotEmpty())
        val isLoadMore = !isRefresh && hasData

        // A refresh empties `feedItemMap` right away; the map is filled again from the new page
        // one when it arrives.
        if (isRefresh) {
            _isRefreshing.value = true
            // 刷新时清空缓存，稍后更新
            feedItemMap.clear()
        }
        // 非加载更多的拉取才会按需请求天气
        if (!isLoadMore && loadWeather) {
            // The weather request runs in parallel with the feed request and is skipped on
            // load-more.
            loadTodayWeather()
        }

        if (isLoadMore) {
            if (_isLoadingMore.value) {
                Log.d("HomeViewModel", "loadHomeData: skip, already loading more")
                return
            }
            _isLoadingMore.value = true
        }

        viewModelScope.launch {
            try {
                // E.g. `currentPage` = 3 gives page 4 on load-more; other calls request page 1.
                val page = if (isLoadMore) currentPage + 1 else 1
                val response = homeRepository.getHomeFeeds(page, pageSize)
                if (response.isSuccess) {
                    val feeds = response.data?.list ?: emptyList()
                    // Every fetched feed with an id is recorded, and a later page overwrites
                    // duplicates by id.
                    feeds.forEach { feed -> feed.id?.let { feedItemMap[it.toString()] = feed } }
                    val newItems = feeds.map { it.toHomeItem() }
                    val currentItems = (_homeState.value as? UiState.Success)?.data ?: emptyList()
                    // Load-more appends to the shown rows, including a head fallback; a page-one
                    // load replaces them and merges any pending fallback.
                    val display = if (isLoadMore) currentItems + newItems else mergeInspirationFallbackIntoList(newItems)
                    currentPage = page
                    // E.g. 10 feeds with pageSize 10 keep load-more enabled; 9 disable it.
                    _hasMoreData.value = feeds.size >= pageSize
                    _homeState.value = UiState.Success(display)
                } else if (!hasData) {
                    // Like the wardrobe loader, a failure shows an empty list only when nothing
                    // was displayed before.
                    _homeState.value = UiState.Success(mergeInspirationFallbackIntoList(emptyList()))
                }
            } catch (e: Exception) {
                Log.e("HomeViewModel", "loadHomeData: ${e.message}", e)
                // Exceptions keep an existing list visible; the empty list with fallback is shown
                // only on a first load.
                if (!hasData) {
                    _homeState.value = UiState.Success(mergeInspirationFallbackIntoList(emptyList()))
                }
            } finally {
                // Each flag is cleared only when this call set it.
                if (isRefresh) _isRefreshing.value = false
                if (isLoadMore) _isLoadingMore.value = false
            }
        }
    }

}
