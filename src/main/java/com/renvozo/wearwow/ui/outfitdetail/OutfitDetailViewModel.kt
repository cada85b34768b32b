/*
 * Holds the state for an outfit detail screen. It turns the entry parameters into one of four
 * entry modes, shows list data first when it has any, then fetches the detail from the repository
 * and merges the two, publishing each stage through outfitState. initParams must run before
 * loadOutfitDetail, because it sets the id, entry mode and entry source that loading, cover
 * display and favorite requests all read. Two collectors started in init keep the shown detail in
 * step with favorite changes and try-on record updates made elsewhere. Mix-and-match edits store
 * an override id and detail, which later actions prefer through getCurrentOutfitIdForTryOn and
 * getActionDetailData.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.repository.FavoritesRepository
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Dependencies come from Koin through KoinComponent and inject, so the class takes no constructor
 * arguments and each repository is resolved lazily on first use.
 */
class OutfitDetailViewModel : BaseViewModel(), KoinComponent {

    /**
     * The four ENTRY_SOURCE codes are the entrySource values passed to initParams. They pick the
     * favorite source sent with collect requests, decide whether edits keep old data, and affect
     * the cover decision for DETAIL_JSON entries.
     */
    companion object {
        /** 来源：主页瀑布流/推荐穿搭 */
        const val ENTRY_SOURCE_HOME_FEED = 0
        /** 来源：搭配详情 tab（我的衣橱搭配栏） */
        const val ENTRY_SOURCE_CLOSET_OUTFIT_TAB = 1
        /** 来源：主页顶部卡片双列入口 */
        const val ENTRY_SOURCE_HOME_TOP_CARD = 2
        /** 来源：我的收藏 */
        const val ENTRY_SOURCE_MY_FAVORITES = 3
        /** 收藏来源：信息流 */
        private const val FAVORITE_SOURCE_FEED = "feed"
        /** 穿搭列表 library_type：2 他人私有穿搭列表 */
        private const val LIBRARY_TYPE_OTHER_PRIVATE = 2
        /** 穿搭列表 library_type：3 公域穿搭列表 */
        private const val LIBRARY_TYPE_PUBLIC = 3
    }

    /**
     * Internal rather than private like the other two repositories, so it can be reached from
     * outside this class within the module.
     */
    internal val repository: OutfitDetailRepository by inject()
    private val favoritesRepository: FavoritesRepository by inject()
    private val tryOnRepository: TryOnRepository by inject()
    
    // 当前穿搭 ID（由 initParams 传入）
    var outfitId: String = ""
        /**
         * Only initParams sets it. It is the last fallback in getCurrentOutfitIdForTryOn, after
         * the override and the loaded detail's id.
         */
        private set
    
    // 详情页原始 feed_item（由 initParams 传入，可能为 null）
    private var feedItemJson: String? = null
    /** 收藏→详情的完整 JSON（有它才「先展示再请求」） */
    private var initialDetailJson: String? = null
    /** 本次进入穿搭详情的页面来源标识 */
    var favoriteSource: String? = null
        /**
         * Stored trimmed, with blank input turned into null. So " feed " matches
         * FAVORITE_SOURCE_FEED, and "  " counts as absent.
         */
        private set
    /** 详情来源：0=主页feed，1=我的衣橱搭配栏，2=主页顶部卡片，3=我的收藏 */
    var entrySource: Int = ENTRY_SOURCE_HOME_FEED
        /**
         * Defaults to the home feed code until initParams replaces it.
         */
        private set
    /** 穿搭列表类型(library_type)：2=他人私有穿搭列表，3=公域穿搭列表 */
    var libraryType: Int = 0
        /**
         * Only read in the MY_FAVORITES branch of shouldKeepOldDataAfterMixMatchEdit; 0 matches
         * neither library type.
         */
        private set
    
    // 入口数据类型
    private var entryDataType: EntryDataType = EntryDataType.ID_ONLY
    
    // UI State
    internal val _outfitState = MutableStateFlow<UiState<OutfitDetailResponse>>(UiState.Loading)
    val outfitState: StateFlow<UiState<OutfitDetailResponse>> = _outfitState.asStateFlow()

    // 收藏错误信息
    private val _collectError = MutableStateFlow<String?>(null)
    val collectError: StateFlow<String?> = _collectError.asStateFlow()
    
    // 收藏中状态（防止重复点击）
    private val _isCollecting = MutableStateFlow(false)
    val isCollecting: StateFlow<Boolean> = _isCollecting.asStateFlow()

    /**
     * Null means no result. clearSaveOutfitSuccess resets it so that a second false after an
     * earlier false is seen as a new emission, since StateFlow drops values equal to the current
     * one.
     */
    internal val _saveOutfitSuccess = MutableStateFlow<Boolean?>(null)
    val saveOutfitSuccess: StateFlow<Boolean?> = _saveOutfitSuccess.asStateFlow()

    /**
     * Set by resolveDetailForMixMatchEntry and applyMixMatchEditResult and cleared by initParams.
     * A blank value is skipped by getCurrentOutfitIdForTryOn.
     */
    private var actionOutfitIdOverride: String? = null
    /**
     * Returned by getActionDetailData in place of the shown state. It is not cleared when a later
     * load replaces outfitState.
     */
    private var actionDetailOverride: OutfitDetailResponse? = null

    init {
        // 同步其它页面的收藏状态变化
        viewModelScope.launch {
            // Only patched when a detail is shown and the event id equals the current id,
            // including an override. Events for other outfits, or events arriving before load, are
            // dropped. The Boolean is stored as 1 or 0.
            favoritesRepository.favoriteChanges.collect { event ->
                val currentState = _outfitState.value
                if (currentState is UiState.Success && event.outfitId == getCurrentOutfitIdForTryOn()) {
                    _outfitState.value = UiState.Success(
                        currentState.data.copy(is_collected = if (event.isCollected) 1 else 0)
                    )
                }
            }
        }
        // 试穿记录更新后重新拉取当前穿搭详情
        viewModelScope.launch {
            // The refetch runs inside the collector, so the next event is handled only after this
            // one's request has finished.
            tryOnRepository.tryOnRecordUpdates.collect { event ->
                val currentId = getCurrentOutfitIdForTryOn()
                if (event.outfitId == currentId) {
                    // Refetches without setting Loading and passes the current detail as initial
                    // data, so the page keeps showing and list-only fields survive the merge. If
                    // nothing is loaded yet, a failure shows an error instead. Try-on image fields
                    // are cleared in the initial data so the refetched ones are used, and a failure
                    // restores the detail as it was.
                    val current = getDetailData()
                    // Nulling the three image fields makes the merge in loadFromApi fall through
                    // to the API's values. Every other list field, such as img_url and
                    // is_collected, still wins when present.
                    val base = current?.copy(wear_image = null, model_wear_image = null, image = null)
                    loadFromApi(currentId, base)
                    // loadFromApi stores base itself only on failure, while success stores a new
                    // copy. The identity check therefore tells a failed refetch from a successful
                    // one even when the contents are equal.
                    if (current != null && (_outfitState.value as? UiState.Success)?.data === base) {
                        _outfitState.value = UiState.Success(current)
                    }
                }
            }
        }
    }

    /** 是否来自搭配详情 tab */
    fun isFromClosetOutfitTab(): Boolean = entrySource == ENTRY_SOURCE_CLOSET_OUTFIT_TAB

    /**
     * 是否需要在【穿搭编辑 / 穿着图】流程里跳过「恢复穿搭时还原画布背景」。
     * 带有 feedItemJson 或来自主页顶部卡片时跳过。
     */
    fun shouldSkipMixMatchCanvasBackgroundRestore(): Boolean = !feedItemJson.isNullOrBlank() || entrySource == ENTRY_SOURCE_HOME_TOP_CARD

    /**
     * 混搭编辑后：是否在详情内仅更新封面/搭配/id，保留原有其它字段不变。
     */
    fun shouldKeepOldDataAfterMixMatchEdit(): Boolean {
        // Example: from favorites with libraryType 3, or with libraryType 0 and favoriteSource
        // "feed", this gives true. From the closet tab or the top card it is always false.
        return when (entrySource) {
            ENTRY_SOURCE_HOME_FEED -> true
            ENTRY_SOURCE_MY_FAVORITES -> libraryType == LIBRARY_TYPE_OTHER_PRIVATE ||
                libraryType == LIBRARY_TYPE_PUBLIC ||
                favoriteSource == FAVORITE_SOURCE_FEED
            else -> false
        }
    }

    /**
     * Resets both action overrides so nothing from a previous outfit carries over. It does not
     * start loading; loadOutfitDetail must be called afterwards.
     */
    fun initParams(
        outfitId: String,
        feedItemJson: String?,
        entrySource: Int,
        useCoverImage: Boolean,
        initialDetailJson: String? = null,
        favoriteSource: String? = null,
        libraryType: Int = 0
    ) {
        this.outfitId = outfitId
        this.feedItemJson = feedItemJson
        this.initialDetailJson = initialDetailJson
        this.favoriteSource = favoriteSource?.trim()?.takeIf { it.isNotEmpty() }
        this.libraryType = libraryType
        this.entrySource = entrySource
        actionOutfitIdOverride = null
        actionDetailOverride = null
        // Order matters: initialDetailJson wins even when feedItemJson is also given, and
        // useCoverImage only matters when feedItemJson is present.
        entryDataType = when {
            initialDetailJson != null -> EntryDataType.DETAIL_JSON
            feedItemJson != null && useCoverImage -> EntryDataType.COVER
            feedItemJson != null && !useCoverImage -> EntryDataType.PIN
            else -> EntryDataType.ID_ONLY
        }
    }
    
    /**
     * 判断是否应该显示封面图片
     */
    fun shouldShowCoverImage(data: OutfitDetailResponse): Boolean {
        // COVER and PIN are fixed by the caller's useCoverImage. The other two modes decide from
        // the data passed in.
        return when (entryDataType) {
            EntryDataType.COVER -> true
            EntryDataType.PIN -> false
            EntryDataType.DETAIL_JSON -> {
                // With a list cover URL the cover shows. Entries from favorites also show it when
                // there is a wear image URL or a model wear image.
                val noList = data.listStyleCoverImageUrl().isNullOrBlank()
                val can = !noList // 有列表封面则展示图用
                if (entrySource == ENTRY_SOURCE_MY_FAVORITES) {
                    can || !data.wearImageUrl().isNullOrBlank() || data.hasModelWearImageUrl()
                } else can
            }
            // Example: no items and no images gives true through noItems. Items present but no
            // images gives false.
            EntryDataType.ID_ONLY -> {
                // 加载完详情后：根据 items 是否为空判断
                val noItems = data.items.isNullOrEmpty()
                val can = data.hasModelWearImageUrl()
                val hasWear = !data.wearImageUrl().isNullOrBlank()
                // 如果 items 为空或者有图片，就展示图片
                noItems || can || hasWear
            }
        }
    }
    
    /**
     * 加载穿搭详情
     * 仅有 outfitId 时直接调用接口；
     * 带有列表数据时先解析展示，然后调用接口补充数据
     */
    fun loadOutfitDetail() {
        // Passes the stored fields in. The internal method takes them as parameters rather than
        // reading the properties.
        loadOutfitDetailInternal(outfitId, feedItemJson)
    }

    /**
     * 重新从接口刷新详情
     */
    fun refreshFromApi() {
        // Sets Loading and passes no initial data. A failure therefore becomes Error, and
        // list-only fields are not merged back.
        viewModelScope.launch {
            _outfitState.value = UiState.Loading
            loadFromApi(outfitId, null)
        }
    }
    
    private fun loadOutfitDetailInternal(outfitId: String, feedItemJson: String?) {
        viewModelScope.launch {
            // Loading is emitted before any branch, so the screen clears even when list data
            // follows at once.
            _outfitState.value = UiState.Loading
            
            // Both loadFromApi and the parsing branches handle their own errors. This catch turns
            // anything else into Error with a unified message.
            try {
                when (entryDataType) {
                    EntryDataType.ID_ONLY -> {
                        // 仅 outfitId：直接调用详情接口
                        loadFromApi(outfitId, null)
                    }
                    EntryDataType.DETAIL_JSON -> {
                        // 收藏→详情：有完整 JSON 就先展示再请求
                        val initialData = initialDetailJson?.let { json ->
                            runCatching { Gson().fromJson(json, OutfitDetailResponse::class.java) }.getOrNull()
                        }
                        if (initialData != null) {
                            Log.d("OutfitDetailShare", "[列表→详情] entry=DETAIL_JSON 列表传入数据 parsed: id=${initialData.id} title=${initialData.title} img_url=${if (initialData.img_url.isNullOrBlank()) "空" else "有"} listStyleCoverImageUrl=${if (initialData.listStyleCoverImageUrl().isNullOrBlank()) "空" else "有"} model_wear_image=${if (initialData.model_wear_image.isNullOrEmpty()) "空" else "有"} image=${if (initialData.image.isNullOrEmpty()) "空" else "有"}")
                            // Shows the parsed data at once. loadFromApi then merges the response
                            // into it, or keeps it unchanged if the request fails.
                            _outfitState.value = UiState.Success(initialData)
                            loadFromApi(outfitId, initialData) // 后台再拉一次，与列表数据合并
                        } else {
                            Log.w("OutfitDetailShare", "[列表→详情] entry=DETAIL_JSON 列表 JSON 解析失败")
                            loadFromApi(outfitId, null)
                        }
                    }
                    EntryDataType.COVER, EntryDataType.PIN -> {
                        if (feedItemJson != null) {
                            try {
                                val gson = Gson()
                                val feedItem = gson.fromJson(feedItemJson, HomeFeedItem::class.java)
                                // Success is shown only if the converted data has items; otherwise
                                // Loading stays until the API answers. initialData is still passed
                                // on, so a failed request shows it even with empty items.
                                val initialData = feedItem.toOutfitDetailResponse()
                                // 如果items不为空，先展示初始数据
                                if (!initialData.items.isNullOrEmpty()) {
                                    _outfitState.value = UiState.Success(initialData)
                                }
                                // 同时调用接口补充数据
                                loadFromApi(outfitId, initialData)
                            } catch (e: Exception) {
                                // 解析失败，直接调用接口
                                loadFromApi(outfitId, null)
                            }
                        } else {
                            // 无列表数据，直接调用接口
                            loadFromApi(outfitId, null)
                        }
                    }
                }
            } catch (e: Exception) {
                _outfitState.value = UiState.Error(
                    e.toUnifiedNetworkMessage("加载失败"),
                    e
                )
            }
        }
    }
    
    /**
     * 从 API 加载数据（在已开启的协程中调用）
     * 将初始数据作为第一次页面展示数据，接口返回的作为第二次页面展示数据
     */
    private suspend fun loadFromApi(outfitId: String, initialData: OutfitDetailResponse?) {
        // Runs inside the caller's coroutine and sets the final state itself. With initialData,
        // success merges and failure keeps initialData. Without it, success shows the API data and
        // failure shows Error.
        try {
            val response = repository.getOutfitDetail(outfitId)
            if (response.isSuccess && response.data != null) {
                Log.d("OutfitDetailViewModel", "接口调用成功")
                Log.d("OutfitDetailViewModel", "items count: ${response.data.items?.size ?: 0}")
                
                val detailData = response.data
                // In the merge, image and key fields fall back to the API when the list value is
                // null, blank or empty. is_collected uses the list value whenever it is non-null,
                // so a list value of 0 overrides an API value of 1.
                val finalData: OutfitDetailResponse = initialData?.let { initial ->
                    detailData.copy(
                        // 详情接口可能不返回卡片封面字段，保留列表数据以保证分享封面可用
                        img_url = initial.img_url.takeIf { !it.isNullOrBlank() } ?: detailData.img_url,
                        img_key = initial.img_key.takeIf { !it.isNullOrBlank() } ?: detailData.img_key,
                        // 优先保留列表初始值
                        is_collected = initial.is_collected ?: detailData.is_collected,
                        wear_image = initial.wear_image.takeIf { !it.isNullOrEmpty() } ?: detailData.wear_image,
                        model_wear_image = initial.model_wear_image.takeIf { !it.isNullOrEmpty() } ?: detailData.model_wear_image,
                        image = (initial.image.takeIf { !it.isNullOrEmpty() }) ?: detailData.image
                    )
                }?.also { merged ->
                    Log.d("OutfitDetailShare", "[详情接口返回] 有列表初始数据 合并后: id=${merged.id} 接口detailData.img_url=${if (detailData.img_url.isNullOrBlank()) "空" else "有"} 列表initialData.img_url=${if (initialData.img_url.isNullOrBlank()) "空" else "有"} 合并finalData.img_url=${if (merged.img_url.isNullOrBlank()) "空" else "有"} finalData.listStyleCoverImageUrl=${if (merged.listStyleCoverImageUrl().isNullOrBlank()) "空" else "有"}")
                } ?: detailData.also {
                    Log.d("OutfitDetailShare", "[详情接口返回] 无列表初始数据 使用接口数据: id=${it.id} img_url=${if (it.img_url.isNullOrBlank()) "空" else "有"} listStyleCoverImageUrl=${if (it.listStyleCoverImageUrl().isNullOrBlank()) "空" else "有"}")
                }
                // One emission per request, so observers see list data first and merged data
                // second.
                _outfitState.value = UiState.Success(finalData)
            } else {
                // 接口调用失败，如果有初始数据则保持展示，否则显示错误
                if (initialData != null) {
                    Log.w("OutfitDetailShare", "[详情接口失败] 使用列表初始数据: id=${initialData.id} img_url=${if (initialData.img_url.isNullOrBlank()) "空" else "有"} listStyleCoverImageUrl=${if (initialData.listStyleCoverImageUrl().isNullOrBlank()) "空" else "有"}")
                    _outfitState.value = UiState.Success(initialData)
                } else {
                    // Without a server message, the text carries the response code, e.g. "加载失败
                    // (code: 500)".
                    val errorMsg = response.messageText ?: "加载失败 (code: ${response.code})"
                    Log.e("OutfitDetailViewModel", "接口调用失败: $errorMsg")
                    _outfitState.value = UiState.Error(errorMsg)
                }
            }
        } catch (e: Exception) {
            // Exceptions follow the same rule as an unsuccessful response: initial data is kept if
            // present, otherwise the state becomes Error.
            Log.e("OutfitDetailViewModel", "接口调用异常", e)
            // 如果有初始数据，保持展示
            if (initialData != null) {
                Log.w("OutfitDetailShare", "[详情接口异常] 使用列表初始数据: id=${initialData.id} img_url=${if (initialData.img_url.isNullOrBlank()) "空" else "有"}")
                _outfitState.value = UiState.Success(initialData)
            } else {
                val errorMsg = e.toUnifiedNetworkMessage("网络请求异常")
                _outfitState.value = UiState.Error(errorMsg, e)
            }
        }
    }

    /**
     * 根据进入来源返回收藏接口 source 字段。
     */
    private fun getFavoriteSourceForEntry(): String? {
        // Home feed sends "feed", the closet tab and top card send "wardrobe", and favorites or
        // any unknown code send null.
        return when (entrySource) {
            ENTRY_SOURCE_HOME_FEED -> FAVORITE_SOURCE_FEED
            ENTRY_SOURCE_CLOSET_OUTFIT_TAB,
            ENTRY_SOURCE_HOME_TOP_CARD -> "wardrobe"
            else -> null
        }
    }

    /**
     * 切换收藏状态
     */
    fun toggleCollect(outfitId: String, currentIsCollected: Boolean) {
        // The _isCollecting check ignores taps while a request is in flight.
        if (outfitId.isEmpty()) return
        
        // 防止重复点击
        if (_isCollecting.value) return
        
        viewModelScope.launch {
            // The new state comes from the caller's flag, not from outfitState, so it works even
            // when no detail is loaded.
            val newCollectState = !currentIsCollected
            
            // 标记收藏中并清除旧错误
            _isCollecting.value = true
            // Clears the previous error before the request so a stale message is not shown next to
            // a new attempt.
            _collectError.value = null
            
            try {
                val response = favoritesRepository.collectOutfit(
                    outfitId = outfitId,
                    isCollect = newCollectState,
                    source = getFavoriteSourceForEntry()
                )
                if (response.isSuccess) {
                    // 收藏成功，更新本地数据
                    val currentState = _outfitState.value
                    // The local value is patched only while a detail is shown. In Loading or Error
                    // the server change is not reflected until the next load.
                    if (currentState is UiState.Success) {
                        _outfitState.value = UiState.Success(
                            currentState.data.copy(
                                is_collected = if (newCollectState) 1 else 0
                            )
                        )
                    }
                } else {
                    // 收藏失败
                    _collectError.value = response.messageText ?: "操作失败"
                }
            } catch (e: Exception) {
                _collectError.value = e.toUnifiedNetworkMessage("网络异常")
            } finally {
                // Runs on success, failure and exception alike, so the button is always
                // re-enabled.
                _isCollecting.value = false
            }
        }
    }
    
    /**
     * 清除错误信息
     */
    fun clearCollectError() {
        _collectError.value = null
    }

    /**
     * 获取当前详情数据
     */
    fun getDetailData(): OutfitDetailResponse? {
        // Returns null during Loading or Error, even if a detail was shown earlier.
        return (_outfitState.value as? UiState.Success)?.data
    }

    /** 混搭、试穿等动作优先使用覆盖后的详情数据 */
    fun getActionDetailData(): OutfitDetailResponse? = actionDetailOverride ?: getDetailData()

    /**
     * 查询完整详情（用于混搭）：
     * 按当前 outfitId 拉取新详情，失败时沿用已有数据。
     */
    suspend fun resolveDetailForMixMatchEntry(): OutfitDetailResponse? {
        // Returns cached without a request when the id is empty. On any failure it returns cached
        // and leaves the overrides untouched.
        val cached = getActionDetailData()
        // 混搭入口优先使用当前穿搭 id（含更新后的最新 id）
        val resolvedOutfitId = getCurrentOutfitIdForTryOn().trim()
        if (resolvedOutfitId.isEmpty()) return cached
        return try {
            // The request runs on the IO dispatcher. A successful result updates both overrides
            // but not outfitState, so the screen keeps showing the older detail.
            val response = withContext(Dispatchers.IO) { repository.getOutfitDetail(resolvedOutfitId) }
            val detail = response.data?.takeIf { response.isSuccess }
            if (detail != null) {
                // A blank returned id keeps the previous override rather than clearing it.
                actionOutfitIdOverride = detail.id?.takeIf { it.isNotBlank() } ?: actionOutfitIdOverride
                actionDetailOverride = detail
                detail
            } else {
                cached
            }
        } catch (e: Exception) {
            cached
        }
    }

    /**
     * 混搭编辑完成后，把新的 id/封面/画布/穿着图/单品写回当前详情。
     * [wearImage] 写入 wear_image.key；[updatedClothesIds] 空表示不替换 items。
     */
    fun applyMixMatchEditResult(
        updatedOutfitId: String?,
        wearImage: String?,
        coverUrl: String?,
        coverKey: String?,
        canvasData: String?,
        canvasColor: String?,
        updatedClothesIds: List<String> = emptyList()
    ) {
        // A no-op unless a detail is loaded.
        val state = _outfitState.value as? UiState.Success ?: return
        val old = state.data
        val nextId = updatedOutfitId?.trim()?.takeIf { it.isNotEmpty() }
        // A null or blank updatedOutfitId keeps the previous override.
        actionOutfitIdOverride = nextId ?: actionOutfitIdOverride

        // Items can only be filtered and reordered, never added, since ids are looked up among the
        // old items. Example: old [a,b,c] with ids [c,x,a] gives [c,a]; ids [x] recovers nothing,
        // so the old items stay.
        val mergedItems = run {
            val ids = updatedClothesIds.map { it.trim() }.filter { it.isNotEmpty() }
            val oldList = old.items.orEmpty()
            // If two items share an id, the later one wins; items without an id are keyed by the
            // empty string.
            val lookup = oldList.associateBy { it.id.orEmpty() }
            if (ids.isEmpty() || oldList.isEmpty()) {
                old.items
            } else {
                val recovered = ids.mapNotNull { lookup[it] }
                recovered.takeIf { it.isNotEmpty() } ?: old.items
            }
        }

        // Each field is replaced only when the new value is non-blank; otherwise the old value
        // stays.
        val next = old.copy(
            id = nextId ?: old.id,
            img_url = coverUrl?.takeIf { it.isNotBlank() } ?: old.img_url,
            img_key = coverKey?.takeIf { it.isNotBlank() } ?: old.img_key,
            canvas_data = canvasData?.takeIf { it.isNotBlank() } ?: old.canvas_data,
            canvas_color = canvasColor?.takeIf { it.isNotBlank() } ?: old.canvas_color,
            items = mergedItems,
            wear_image = wearImage?.trim()?.takeIf { it.isNotEmpty() }?.let { k ->
                val m = old.wear_image?.toMutableMap() ?: mutableMapOf()
                // Only the "key" entry of wear_image is set and other entries are kept. The value
                // is wrapped in JsonPrimitive because the map holds JSON elements.
                m["key"] = JsonPrimitive(k)
                m
            } ?: old.wear_image
        )
        _outfitState.value = UiState.Success(next)
        // The override is the exact object just stored, so later actions use the edited detail
        // even if outfitState is replaced later.
        actionDetailOverride = (_outfitState.value as? UiState.Success)?.data
    }
    
    /**
     * 获取分享卡片使用的封面图 URL
     */
    fun getShareImageUrl(): String? {
        // Null while no detail is loaded.
        val data = getDetailData() ?: return null
        return data.listStyleCoverImageUrl()
    }
    
    /**
     * 获取当前用于混搭/保存的穿搭 outfitId：优先本地更新后的 override，其次详情 data.id，最后初始 outfitId
     */
    fun getCurrentOutfitIdForTryOn(): String {
        // Example: after an edit returns id "B", this gives "B" even though initParams received
        // "A".
        return actionOutfitIdOverride?.takeIf { it.isNotBlank() }
            ?: getDetailData()?.id
            ?: outfitId
    }

    fun saveOutfit(outfitId: String) {
        // Runs in viewModelScope, so the task is cancelled when the view model is cleared.
        viewModelScope.launch { SaveOutfitTask(outfitId, this@OutfitDetailViewModel).execute() }
    }

    fun clearSaveOutfitSuccess() {
        _saveOutfitSuccess.value = null
    }

    /**
     * 保存穿搭：根据 clothesIds 创建穿搭，结果通过 [onResult] 回调。
     */
    fun saveOutfitWithClothesIds(clothesIds: List<String>, onResult: ((Boolean) -> Unit)? = null) {
        // An empty list reports failure without a request. The callback is still launched, so it
        // runs asynchronously like the other paths.
        if (clothesIds.isEmpty()) {
            _saveOutfitSuccess.value = false
            viewModelScope.launch { onResult?.invoke(false) }
            return
        }
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    // The call runs on the IO dispatcher.
                    AddMatchV2Call(this@OutfitDetailViewModel, clothesIds).execute()
                }
                val isSuccess = response.isSuccess
                _saveOutfitSuccess.value = isSuccess
                // The state flow and the callback report the same result; the callback runs on the
                // main thread.
                withContext(Dispatchers.Main) {
                    onResult?.invoke(isSuccess)
                }
            } catch (e: Exception) {
                _saveOutfitSuccess.value = false
                withContext(Dispatchers.Main) { onResult?.invoke(false) }
            }
        }
    }

    /**
     * 根据 [clothesIds] 创建试穿记录并获取 tryOnRecordId。
     * info.outfit_id 直接作为 tryOnRecordId；失败时也调用 [onResult](null)。
     */
    fun tryOnAfterAddMatchV2(clothesIds: List<String>, onResult: (String?) -> Unit) {
        // An empty list reports null without a request.
        if (clothesIds.isEmpty()) {
            viewModelScope.launch { onResult(null) }
            return
        }
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    AddMatchV2Call(this@OutfitDetailViewModel, clothesIds).execute()
                }
                // Gives an id only when the response succeeded and carries info.
                val tryOnRecordId = if (response.isSuccess) response.data?.info?.outfitIdOrNull() else null
                withContext(Dispatchers.Main) { onResult(tryOnRecordId) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onResult(null) }
            }
        }
    }

    /**
     * 更新穿搭场景与备注，结果在主线程回调。
     */
    fun updateOccasionRemark(
        sceneRid: Long,
        sceneShow: String,
        remark: String,
        onResult: (success: Boolean, message: String) -> Unit
    ) {
        // Unlike getCurrentOutfitIdForTryOn, this does not consult the action override.
        val id = getDetailData()?.id ?: outfitId
        if (id.isEmpty()) {
            // This early failure is reported synchronously, on the caller's thread.
            onResult(false, "穿搭 id 为空")
            return
        }
        // 更新前的旧场景 id
        val oldScene = getDetailData()?.scene?.firstOrNull()
        viewModelScope.launch {
            val resp = repository.updateOutfitOccasionRemark(id, sceneRid, remark)
            // Both outcomes report on the main thread.
            withContext(Dispatchers.Main) {
                if (resp.isSuccess) {
                    Log.d(
                        "OccasionRemarkUpdate",
                        "[OccasionRemark] outfitId=$id sceneId=$sceneRid oldSceneId=$oldScene sceneShow=$sceneShow"
                    )
                    // Patches the shown detail and emits OutfitOccasionUpdated before reporting.
                    applyOccasionRemarkUpdate(resp, this@OutfitDetailViewModel, sceneRid, sceneShow, remark, id, oldScene) { _, _ -> }
                    onResult(true, "穿搭场景更新")
                } else {
                    Log.d(
                        "OccasionRemarkUpdate",
                        "[OccasionRemark] updateOutfitOccasionRemark failed: ${resp.messageText ?: resp.code}"
                    )
                    onResult(
                        false,
                        resp.messageText ?: "更新失败"
                    )
                }
            }
        }
    }
}
