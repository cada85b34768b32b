/*
 * Drives the virtual try-on screen. Each public entry point validates its ids, records the source
 * and checks an in-memory result cache. On a miss it cancels any running request, shows loading
 * with a simulated progress bar, and launches a repository call whose outcome becomes a UiState,
 * an image URL, a VIP dialog flag or an error. Only one request is tracked at a time through
 * currentTryOnJob, and its cancellation handler touches loading state only while it is still the
 * tracked job. An ignore flag set by clearTryOnResult stops late results from overwriting a
 * cleared image until the next try-on or restoreTryOnResult. Separately, it keeps the collect
 * state of the outfit, clothes or closet item on screen, updated by toggleCollect and by
 * FavoritesRepository change events.
 */
package com.renvozo.wearwow.ui.tryon

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.TryOnResponse
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.repository.FavoritesRepository
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 试衣 ViewModel
 * - 套装、单品、多件、衣橱等不同来源的试衣请求
 * - 加载状态管理
 * - 试衣结果忽略标志（ignoreNextTryOnResult 机制）
 * - 缓存机制（ConcurrentHashMap）
 * - 错误码处理（400002 VIP 错误等）
 * - 取消请求机制
 * - 进度动画
 * - 收藏状态
 */
class TryOnViewModel(
    private val repository: TryOnRepository,
    private val favoritesRepository: FavoritesRepository
) : BaseViewModel() {
    // 加载状态（用于显示加载对话框）
    private val _isLoading = MutableStateFlow(false)
    /**
     * True from the moment a request is launched until hideLoading runs on success, failure, VIP
     * error, exception, cancelTryOn or restoreTryOnResult. Cache hits do not set it; they call
     * cancelTryOn, which clears it.
     */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    // 加载进度（0-100）
    private val _loadingProgress = MutableStateFlow(0)
    /**
     * Driven by startProgressAnimation and capped at 99 there. Stopping the animation freezes the
     * last value, and only a new request or cancelTryOn puts it back to 0.
     */
    val loadingProgress: StateFlow<Int> = _loadingProgress.asStateFlow()
    // 试衣结果
    private val _tryOnImageUrl = MutableStateFlow<String?>(null)
    /**
     * Written only through setTryOnImageUrlIfNotIgnored, clearTryOnResult (null) and
     * restoreTryOnResult, so while the ignore flag is set, finished requests leave it unchanged.
     */
    val tryOnImageUrl: StateFlow<String?> = _tryOnImageUrl.asStateFlow()
    // 当前试衣请求
    private var currentTryOnJob: Job? = null
    // 试衣结果忽略标志
    private var ignoreNextTryOnResult = false
    // 缓存机制
    private val tryOnCache = ConcurrentHashMap<String, TryOnResponse>()
    // closet_inspo 缓存项对应的 inspo 图片
    private val closetInspoCacheImages = ConcurrentHashMap<String, String>()
    // 埋点：当前试衣的 clothesId、类型与开始时间
    private var currentTryOnClothesId: String = ""
    /**
     * Type label sent with the report: "suit", "single" or "try_on_same_style", chosen by the
     * entry point that started the request.
     */
    private var currentTryOnClothesType: String = ""
    /**
     * Epoch seconds at request start. 0 means nothing is pending to report, which is how
     * reportTryOnResult keeps each request to a single report.
     */
    private var tryOnStartTimeSec: Long = 0L
    // VIP 错误码
    private val VIP_ERROR_CODE = 400002
    // 进度控制
    private var progressJob: Job? = null
    // 当前收藏状态：服装收藏用 clothId，套装收藏用 outfitId
    private val _isCollected = MutableStateFlow(false)
    /**
     * Set directly by the set*CollectedState methods, by a successful toggleCollect, and by
     * matching FavoritesRepository events collected in init.
     */
    val isCollected: StateFlow<Boolean> = _isCollected.asStateFlow()
    /**
     * After any set*CollectedState call at most one of these three ids is non-empty; the init
     * listener compares each incoming event against all three.
     */
    private var currentOutfitId: String = ""
    private var currentClothesId: String = ""
    private var currentClosetId: String = ""
    // 当前试衣来源：用于收藏请求 from_source 区分主页/衣橱/试衣
    private var currentTryOnSourceType: TryOnSourceType = TryOnSourceType.MY_OUTFIT
    // 收藏中状态（防重复点击）
    private val _isCollecting = MutableStateFlow(false)
    /**
     * True while a toggleCollect coroutine runs. It is reset in finally, so a failed result or an
     * exception still releases the guard.
     */
    val isCollecting: StateFlow<Boolean> = _isCollecting.asStateFlow()
    // 收藏错误信息
    private val _collectError = MutableStateFlow<String?>(null)
    /**
     * Holds the last failure message until clearCollectError, and is set back to null at the start
     * of each toggle.
     */
    val collectError: StateFlow<String?> = _collectError.asStateFlow()
    // 收藏成功信息
    private val _collectSuccessType = MutableStateFlow<Boolean?>(null) // true: 收藏成功, false: 取消收藏成功, null: 无提示
    /**
     * Because StateFlow skips equal values, the same outcome twice in a row reaches observers only
     * once unless clearCollectSuccessMessage resets it to null in between.
     */
    val collectSuccessType: StateFlow<Boolean?> = _collectSuccessType.asStateFlow()
    /**
     * The collector lives as long as viewModelScope, so collect state follows favoriteChanges
     * events for the whole lifetime of the ViewModel.
     */
    init {
        // 监听收藏状态变化事件，同步更新本地收藏状态
        viewModelScope.launch {
            // The event's single outfitId field is matched against the outfit, clothes and closet
            // ids alike, so one field covers all three kinds of item.
            favoritesRepository.favoriteChanges.collect { event ->
                // 检查是否是当前的套装、单品或衣橱单品
                if (event.outfitId == currentOutfitId || 
                    event.outfitId == currentClothesId || 
                    event.outfitId == currentClosetId) {
                    // 只有当状态确实发生变化时才更新，避免不必要的更新
                    val newState = event.isCollected
                    if (_isCollected.value != newState) {
                        _isCollected.value = newState
                    }
                }
            }
        }
    }
    /**
     * 试衣状态
     */
    private val _tryOnState =
        MutableStateFlow<UiState<com.renvozo.wearwow.data.model.TryOnResponse>>(UiState.Loading)
    /**
     * Starts as Loading and becomes Loading again at each request start. VIP errors and
     * cancellation leave it at Loading, since those paths only touch the dialog and loading flags.
     */
    val tryOnState: StateFlow<UiState<com.renvozo.wearwow.data.model.TryOnResponse>> =
        _tryOnState.asStateFlow()
    /**
     * 本地 UI 事件：VIP 错误码时显示会员鉴权弹窗
     */
    private val _showVipDialog = MutableStateFlow(false)
    /**
     * Raised when code 400002 comes back on either the result wrapper or the response body. It
     * stays true until dismissVipDialog.
     */
    val showVipDialog: StateFlow<Boolean> = _showVipDialog.asStateFlow()
    companion object {
        /**
         * 构造缓存 key 的统一入口，与各试衣入口使用的缓存 key 一致。
         *
         * @param isSingleItemMode 是否单品试衣模式
         * @param isInspoItemMode 是否 inspo 单品
         * @param clothesId 单品 clothes_id 或 closetId
         * @param outfitId 套装 outfit_id
         * @param multiItemTryOnClothesIds 多选衣物时的 clothes_ids 字符串
         * @param currentOutfitWearImageKey closet 试衣时的 inspoImgUrl
         * @param source 试衣来源；缓存 key 需带 source
         */
        fun buildTryOnCacheKey(
            isSingleItemMode: Boolean,
            isInspoItemMode: Boolean,
            clothesId: String,
            outfitId: String,
            multiItemTryOnClothesIds: String?,
            currentOutfitWearImageKey: String?,
            source: TryOnSourceType
        ): String? {
            // Branches are tried top to bottom and the first match wins. For example, with
            // isSingleItemMode false, outfitId "o1", a non-blank currentOutfitWearImageKey and
            // source value v, the result is "closet_inspo_o1_v"; with a blank image key it falls
            // to "o1_v". Null means no usable id, which removeTryOnCache treats as a no-op.
            return when {
                // Single-item mode with the inspo flag gives the closet_ prefix, the same one
                // tryOnWithClosetIdInternal builds from the closet displayId.
                isSingleItemMode && isInspoItemMode && clothesId.isNotEmpty() ->
                    "closet_${clothesId}_${source.value}"
                isSingleItemMode && clothesId.isNotEmpty() ->
                    "clothes_${clothesId}_${source.value}"
                // The closet_inspo_ prefix matches the key of tryOnWithClosetIdAndInspoInternal,
                // whose id slot is filled from outfitId here.
                !isSingleItemMode && outfitId.isNotEmpty() && !currentOutfitWearImageKey.isNullOrBlank() ->
                    "closet_inspo_${outfitId}_${source.value}"
                !isSingleItemMode && outfitId.isNotEmpty() ->
                    "${outfitId}_${source.value}"
                // Reached only when the earlier branches fail, for example single mode with an
                // empty clothesId, or outfit mode with an empty outfitId.
                !multiItemTryOnClothesIds.isNullOrEmpty() ->
                    "clothesids_${multiItemTryOnClothesIds}_${source.value}"
                else -> null
            }
        }
    }
    /**
     * Called only on a cache miss, right before launching, so cached results are never reported. A
     * later call overwrites any earlier start that was cancelled without a report.
     */
    private fun beginTryOnTracking(clothesType: String, clothesId: String) {
        // Stored in whole seconds and sent as a decimal string by reportTryOnResult.
        tryOnStartTimeSec = System.currentTimeMillis() / 1000
        currentTryOnClothesId = clothesId
        currentTryOnClothesType = clothesType
    }
    /**
     * Reports the type, id and start time captured by beginTryOnTracking, together with
     * currentTryOnSourceType as it stands at report time.
     */
    private fun reportTryOnResult(isSuccess: Boolean) {
        // A zero start time means this request was already reported or never began, so repeated
        // calls within one request send nothing.
        if (tryOnStartTimeSec <= 0L) return
        MainReporter.trackAiChangeClothesResult(
            tryOnStartTimeSec.toString(),
            currentTryOnClothesType,
            currentTryOnClothesId,
            if (isSuccess) "1" else "0",
            currentTryOnSourceType.getEctranceFrom()
        )
        // Resetting to 0 makes the report one-shot per beginTryOnTracking.
        tryOnStartTimeSec = 0L
    }
    /**
     * 设置展示的试衣图：若处于 clearTryOnResult 之后的忽略状态则不写入。
     * 新试衣开始或 restoreTryOnResult 时解除忽略。
     */
    private fun setTryOnImageUrlIfNotIgnored(url: String?) {
        // The flag blocks only the image URL. Every caller still sets tryOnState to Success
        // afterwards, so a Success state can coexist with a null image after clearTryOnResult.
        if (ignoreNextTryOnResult) return
        _tryOnImageUrl.value = url
    }
    /**
     * 试衣（套装；对外入口）
     */
    fun tryOn(outfitId: String, source: TryOnSourceType = TryOnSourceType.MY_OUTFIT) {
        // The public entry points forward to the private implementations with the same arguments
        // and defaults.
        tryOnWithOutfitId(outfitId, source)
    }
    /**
     * 单品试衣（入参 clothesId；对外入口）
     */
    fun tryOnWithClothesId(clothesId: String, source: TryOnSourceType = TryOnSourceType.CLOSET, inspoImgUrl: String? = null) {
        tryOnWithClothesIdInternal(clothesId, source, inspoImgUrl)
    }
    /**
     * 多件试衣（入参 clothesIds，逗号分隔字符串；对外入口）
     */
    fun tryOnWithClothesIds(clothesIds: String, source: TryOnSourceType = TryOnSourceType.INSPO) {
        tryOnWithClothesIdsInternal(clothesIds, source)
    }
    /**
     * 衣橱试衣（对外入口）
     */
    fun tryOnWithClosetId(newCloth: ClosetClothItem, source: TryOnSourceType = TryOnSourceType.UP_INSPO) {
        tryOnWithClosetIdInternal(newCloth, source)
    }
    /**
     * 衣橱试衣，带 inspo（对外入口）
     */
    fun tryOnWithClosetIdAndInspo(closetId: String, inspoImgUrl: String, source: TryOnSourceType = TryOnSourceType.SCHEDULE) {
        tryOnWithClosetIdAndInspoInternal(closetId, inspoImgUrl, source)
    }
    /**
     * 试衣（套装，outfitId）
     * 
     * 请求只传 outfitId 与 source；埋点类型为 "suit"。
     */
    private fun tryOnWithOutfitId(outfitId: String, source: TryOnSourceType = TryOnSourceType.MY_OUTFIT) {
        // A blank id returns before any state changes, so the source type, ignore flag and loading
        // state of the previous request stay as they were.
        if (outfitId.isBlank()) {
            Log.d("TryOnViewModel", "outfitId 为空，跳过试衣接口")
            return
        }
        // Recorded before the cache check, so both the report and getFavoriteSourceForTryOn see
        // this call's source even on a cache hit.
        currentTryOnSourceType = source
        // Clearing the flag here means the image from this call, cached or fetched, is shown even
        // if clearTryOnResult ran earlier. The flag only matters if clearTryOnResult runs again
        // while this request is in flight.
        ignoreNextTryOnResult = false
        Log.d("TryOnViewModel", "========== 开始试衣 ==========")
        Log.d("TryOnViewModel", "outfitId: $outfitId, source: ${source.value}")
        // 检查缓存
        val cacheKey = "${outfitId}_${source.value}"
        val cachedResult = tryOnCache[cacheKey]
        // Only successful responses are ever stored, yet the status and image checks are repeated
        // on read.
        if (cachedResult != null && cachedResult.status == 0 && cachedResult.tryon_image != null) {
            Log.d("TryOnViewModel", "使用缓存结果")
            // cancelTryOn stops any running request and its progress bar and hides loading, so a
            // cache hit replaces an in-flight request. No tracking starts here, so nothing is
            // reported.
            cancelTryOn()
            // 缓存结果同样受忽略标志控制
            setTryOnImageUrlIfNotIgnored(cachedResult.tryon_image)
            _tryOnState.value = UiState.Success(cachedResult)
            return
        }
        // 取消之前的请求
        currentTryOnJob?.cancel()
        _isLoading.value = true
        // Reset here and again inside startProgressAnimation, so the bar always starts from 0.
        _loadingProgress.value = 0
        // Observers see Loading until the launched job finishes.
        _tryOnState.value = UiState.Loading
        // 启动进度动画
        startProgressAnimation()
        // 埋点：记录试衣开始
        beginTryOnTracking("suit", outfitId)
        // The job is stored so that later calls and cancelTryOn can cancel it; viewModelScope also
        // cancels it when the ViewModel is cleared.
        currentTryOnJob = viewModelScope.launch {
            try {
                // 套装分支：只传 outfitId 与 source
                val result = repository.getTryOnResult(
                    outfitId = outfitId,
                    source = source.value
                )
                // 停止进度动画
                stopProgressAnimation()
                // Success needs both the wrapper's isSuccess and non-null data. The body can still
                // report failure through status or code.
                if (result.isSuccess && result.data != null) {
                    // This is a hard cast: if data were another type, the ClassCastException would
                    // be caught by the generic Exception handler below and become an error state.
                    val response = result.data as com.renvozo.wearwow.data.model.TryOnResponse
                    // status 0 with a non-null tryon_image is the only case that is cached, shown
                    // and reported as success.
                    if (response.status == 0 && response.tryon_image != null) {
                        Log.d("TryOnViewModel", "试衣成功: ${response.tryon_image}")
                        // 缓存结果
                        tryOnCache[cacheKey] = response
                        // 结果受忽略标志控制
                        setTryOnImageUrlIfNotIgnored(response.tryon_image)
                        hideLoading()
                        _tryOnState.value = UiState.Success(response)
                        // Reported after the state is set. On success the repository is then told
                        // of the new record, with outfitId first and no clothes id.
                        reportTryOnResult(true)
                        // 通知 repository 试衣记录已更新
                        repository.emitTryOnRecordUpdate(outfitId, null, response.tryon_image)
                    } else {
                        val errorCode = response.code
                        // A VIP code in the body shows the dialog instead of an error state and
                        // returns early, leaving tryOnState at Loading.
                        if (errorCode == VIP_ERROR_CODE) {
                            Log.d("TryOnViewModel", "试衣返回 400002，显示会员鉴权弹窗")
                            hideLoading()
                            _showVipDialog.value = true
                            reportTryOnResult(false)
                            return@launch
                        }
                        // Falls back to a fixed message when the body carries none.
                        val errorMsg = response.message ?: "试衣失败"
                        Log.e("TryOnViewModel", "试衣失败: $errorMsg")
                        hideLoading()
                        _tryOnState.value = UiState.Error(errorMsg)
                        reportTryOnResult(false)
                    }
                } else {
                    // 检查错误码
                    val response = result.data as? com.renvozo.wearwow.data.model.TryOnResponse
                    // On a failed wrapper, the VIP code may sit on the wrapper itself or, when
                    // data is still a TryOnResponse, on the body. The safe cast yields null for
                    // any other data, so only the wrapper code counts then.
                    if (result.code == VIP_ERROR_CODE || response?.code == VIP_ERROR_CODE) {
                        Log.d("TryOnViewModel", "VIP 错误码，显示会员鉴权弹窗")
                        hideLoading()
                        _showVipDialog.value = true
                        reportTryOnResult(false)
                    } else {
                        // Uses the wrapper's messageText rather than the body message, since the
                        // body may be absent here.
                        val errorMsg = result.messageText ?: "试衣失败"
                        Log.e("TryOnViewModel", "试衣失败: $errorMsg")
                        hideLoading()
                        _tryOnState.value = UiState.Error(errorMsg)
                        reportTryOnResult(false)
                    }
                }
            } catch (e: CancellationException) {
                // A cancelled job clears loading only if it is still the tracked job, as after
                // cancelTryOn or a cache hit, which leave currentTryOnJob pointing at it. When a
                // newer request has replaced currentTryOnJob the check fails, so the newer
                // request's progress bar and dialog keep running. Cancellation is never reported.
                if (currentTryOnJob === coroutineContext[Job]) {
                    stopProgressAnimation()
                    hideLoading()
                }
            } catch (e: Exception) {
                // Any other exception stops progress, hides loading and becomes an Error that
                // keeps the exception. Its message is mapped by toUnifiedNetworkMessage with the
                // given fallback.
                stopProgressAnimation()
                hideLoading()
                Log.e("TryOnViewModel", "试衣异常", e)
                _tryOnState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
                reportTryOnResult(false)
            }
        }
    }
    /**
     * 封装接口 - 单品试衣（入参 clothesId）
     * 
     * 请求传 clothesId、source 与 inspoImgUrl；
     * 埋点类型：UP_INSPO 来源为 "try_on_same_style"，其他为 "single"。
     * 
     * @param clothesId: 要试穿的单品ID
     * @param source: 试衣来源类型（默认为 CLOSET）
     */
    private fun tryOnWithClothesIdInternal(clothesId: String, source: TryOnSourceType = TryOnSourceType.CLOSET, inspoImgUrl: String? = null) {
        // Same blank guard as the outfit path: nothing changes when clothesId is blank.
        if (clothesId.isBlank()) {
            Log.d("TryOnViewModel", "clothesId 为空，跳过试衣接口")
            return
        }
        currentTryOnSourceType = source
        ignoreNextTryOnResult = false
        Log.d("TryOnViewModel", "========== 开始单品试衣 ==========")
        Log.d("TryOnViewModel", "clothesId: $clothesId, source: ${source.value}, inspoImgUrl: $inspoImgUrl")
        // 根据来源类型设置 type
        val tryOnType = when (source) {
            // UP_INSPO is the only source reported as "try_on_same_style"; every other source
            // reports "single".
            TryOnSourceType.UP_INSPO -> "try_on_same_style"
            else -> "single" // 其他来源为 single
        }
        // 检查缓存（使用来源类型区分缓存key）
        val cacheKey = "clothes_${clothesId}_${source.value}"
        // The clothes_ key holds only the id and source, not inspoImgUrl, so the same clothes and
        // source reuse one cached image whatever inspo URL is passed.
        val cachedResult = tryOnCache[cacheKey]
        if (cachedResult != null && cachedResult.status == 0 && cachedResult.tryon_image != null) {
            Log.d("TryOnViewModel", "使用缓存结果")
            cancelTryOn()
            setTryOnImageUrlIfNotIgnored(cachedResult.tryon_image)
            _tryOnState.value = UiState.Success(cachedResult)
            return
        }
        // 取消之前的请求并显示加载对话框
        currentTryOnJob?.cancel()
        _isLoading.value = true
        _loadingProgress.value = 0
        _tryOnState.value = UiState.Loading
        // 启动进度动画
        startProgressAnimation()
        // 埋点：记录试衣开始
        beginTryOnTracking(tryOnType, clothesId)
        currentTryOnJob = viewModelScope.launch {
            try {
                val result = repository.getTryOnResult(
                    outfitId = null,
                    clothesId = clothesId,
                    source = source.value,
                    inspoImgUrl = inspoImgUrl,
                )
                stopProgressAnimation()
                if (result.isSuccess && result.data != null) {
                    val response = result.data as com.renvozo.wearwow.data.model.TryOnResponse
                    if (response.status == 0 && response.tryon_image != null) {
                        // 缓存结果
                        tryOnCache[cacheKey] = response
                        // 结果受忽略标志控制
                        setTryOnImageUrlIfNotIgnored(response.tryon_image)
                        // 单品试衣成功后更新状态为 success
                        hideLoading()
                        _tryOnState.value = UiState.Success(response)
                        // On success the record update carries clothesId in the second argument
                        // with a null first argument, the reverse of the outfit path.
                        reportTryOnResult(true)
                        // 通知 repository 试衣记录已更新
                        repository.emitTryOnRecordUpdate(null, clothesId, response.tryon_image)
                    } else {
                        val errorCode = response.code
                        if (errorCode == VIP_ERROR_CODE) {
                            hideLoading()
                            // VIP 错误时显示弹窗，不设置错误状态
                            _showVipDialog.value = true
                            reportTryOnResult(false)
                        } else {
                            hideLoading()
                            val errorMsg = response.message ?: "试衣失败"
                            // 单品试衣失败时设置错误状态
                            _tryOnState.value = UiState.Error(errorMsg)
                            reportTryOnResult(false)
                        }
                    }
                } else {
                    val response = result.data as? com.renvozo.wearwow.data.model.TryOnResponse
                    if (result.code == VIP_ERROR_CODE || response?.code == VIP_ERROR_CODE) {
                        hideLoading()
                        // VIP 错误时显示弹窗，不设置错误状态
                        _showVipDialog.value = true
                        reportTryOnResult(false)
                    } else {
                        hideLoading()
                        val errorMsg = result.messageText ?: "试衣失败"
                        // 单品试衣失败时设置错误状态
                        _tryOnState.value = UiState.Error(errorMsg)
                        reportTryOnResult(false)
                    }
                }
            } catch (e: CancellationException) {
                if (currentTryOnJob === coroutineContext[Job]) {
                    stopProgressAnimation()
                    hideLoading()
                }
            } catch (e: Exception) {
                stopProgressAnimation()
                hideLoading()
                Log.e("TryOnViewModel", "单品试衣异常", e)
                // 异常时也设置错误状态
                _tryOnState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
                reportTryOnResult(false)
            }
        }
    }
    /**
     * 替换衣物重试入口：多件 clothes_ids 拼合（替换某件候选后）
     * 
     * 请求传拼合后的 clothesIds 与 source；埋点类型为 "suit"。
     * 
     * @param clothesIds: 拼合后的服装ID列串（例如 ["id1","id2","id3"] -> "id1,id2,id3"）
     * @param source: 试衣来源类型（默认为 INSPO）
     */
    private fun tryOnWithClothesIdsInternal(clothesIds: String, source: TryOnSourceType = TryOnSourceType.INSPO) {
        if (clothesIds.isBlank()) {
            Log.d("TryOnViewModel", "clothesIds 为空，跳过试衣接口")
            return
        }
        currentTryOnSourceType = source
        ignoreNextTryOnResult = false
        Log.d("TryOnViewModel", "========== 开始多件试衣（替换后） ==========")
        Log.d("TryOnViewModel", "clothesIds: $clothesIds, source: ${source.value}")
        // 检查缓存（使用来源类型区分缓存key）
        val cacheKey = "clothesids_${clothesIds}_${source.value}"
        // clothesIds is used verbatim in the key, so "a,b" and "b,a" are separate cache entries.
        val cachedResult = tryOnCache[cacheKey]
        if (cachedResult != null && cachedResult.status == 0 && cachedResult.tryon_image != null) {
            Log.d("TryOnViewModel", "使用缓存结果")
            cancelTryOn()
            setTryOnImageUrlIfNotIgnored(cachedResult.tryon_image)
            _tryOnState.value = UiState.Success(cachedResult)
            return
        }
        // 取消之前的请求
        currentTryOnJob?.cancel()
        // 显示加载对话框
        _isLoading.value = true
        _loadingProgress.value = 0
        _tryOnState.value = UiState.Loading
        // 启动进度动画
        startProgressAnimation()
        // 埋点：记录试衣开始
        beginTryOnTracking("suit", clothesIds)
        // The joined ids go through the clothesId parameter with a null outfitId. On success this
        // path emits no record update.
        currentTryOnJob = viewModelScope.launch {
            try {
                // outfit_id 为空，使用 clothes_ids 参数
                val result = repository.getTryOnResult(
                    outfitId = null,
                    clothesId = clothesIds,
                    source = source.value
                )
                // 停止进度动画
                stopProgressAnimation()
                if (result.isSuccess && result.data != null) {
                    val response = result.data as com.renvozo.wearwow.data.model.TryOnResponse
                    if (response.status == 0 && response.tryon_image != null) {
                        // 缓存结果
                        tryOnCache[cacheKey] = response
                        // 结果受忽略标志控制
                        setTryOnImageUrlIfNotIgnored(response.tryon_image)
                        // 多件试衣成功后更新状态为 success
                        hideLoading()
                        _tryOnState.value = UiState.Success(response)
                        reportTryOnResult(true)
                    } else {
                        val errorCode = response.code
                        if (errorCode == VIP_ERROR_CODE) {
                            hideLoading()
                            // VIP 错误时显示弹窗，不设置错误状态
                            _showVipDialog.value = true
                            reportTryOnResult(false)
                        } else {
                            hideLoading()
                            val errorMsg = response.message ?: "试衣失败"
                            // 多件试衣失败时设置错误状态
                            _tryOnState.value = UiState.Error(errorMsg)
                            reportTryOnResult(false)
                        }
                    }
                } else {
                    val response = result.data as? com.renvozo.wearwow.data.model.TryOnResponse
                    if (result.code == VIP_ERROR_CODE || response?.code == VIP_ERROR_CODE) {
                        hideLoading()
                        // VIP 错误时显示弹窗，不设置错误状态
                        _showVipDialog.value = true
                        reportTryOnResult(false)
                    } else {
                        hideLoading()
                        val errorMsg = result.messageText ?: "试衣失败"
                        // 多件试衣失败时设置错误状态
                        _tryOnState.value = UiState.Error(errorMsg)
                        reportTryOnResult(false)
                    }
                }
            } catch (e: CancellationException) {
                if (currentTryOnJob === coroutineContext[Job]) {
                    stopProgressAnimation()
                    hideLoading()
                }
            } catch (e: Exception) {
                stopProgressAnimation()
                hideLoading()
                Log.e("TryOnViewModel", "多件试衣异常", e)
                // 异常时也设置错误状态
                _tryOnState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
                reportTryOnResult(false)
            }
        }
    }
    /**
     * 封装接口 - 衣橱换人试衣
     * 
     * 请求传 closetId（newCloth.displayId）、source 与 inspoImgUrl（newCloth.key）；
     * 埋点类型为 "try_on_same_style"。
     * 
     * @param newCloth: 衣橱单品（包含 displayId 和 key）
     * @param source: 试衣来源类型（默认为 UP_INSPO）
     */
    private fun tryOnWithClosetIdInternal(
        newCloth: ClosetClothItem,
        source: TryOnSourceType = TryOnSourceType.UP_INSPO
    ) {
        // There is no blank check on this path: an empty displayId still goes to the cache lookup
        // and the request.
        currentTryOnSourceType = source
        ignoreNextTryOnResult = false
        // displayId is the id in both the cache key and the request, and newCloth.key is sent as
        // inspoImgUrl.
        val closetId = newCloth.displayId
        Log.d("TryOnViewModel", "========== 开始试衣（closet_id + inspo_img_url） ==========")
        Log.d("TryOnViewModel", "closetId: $closetId, inspoImgUrl: ${newCloth.key}, source: ${source.value}")
        // 检查缓存（使用来源类型区分缓存key）
        val cacheKey = "closet_${closetId}_${source.value}"
        // The closet_ key does not include newCloth.key, so a second call with the same displayId
        // and source returns the first cached image even when the inspo image differs.
        val cachedResult = tryOnCache[cacheKey]
        if (cachedResult != null && cachedResult.status == 0 && cachedResult.tryon_image != null) {
            Log.d("TryOnViewModel", "使用缓存结果")
            cancelTryOn()
            setTryOnImageUrlIfNotIgnored(cachedResult.tryon_image)
            _tryOnState.value = UiState.Success(cachedResult)
            return
        }
        // 取消之前的请求
        currentTryOnJob?.cancel()
        // 显示加载对话框
        _isLoading.value = true
        _loadingProgress.value = 0
        _tryOnState.value = UiState.Loading
        // 启动进度动画
        startProgressAnimation()
        // 埋点：记录试衣开始
        beginTryOnTracking("try_on_same_style", closetId)
        // Sends closetId, source and inspoImgUrl only. Success sets state and reports but emits no
        // record update.
        currentTryOnJob = viewModelScope.launch {
            try {
                // 衣橱分支：传 closetId 与 inspoImgUrl
                val result = repository.getTryOnResult(
                    closetId = closetId,
                    source = source.value,
                    inspoImgUrl = newCloth.key
                )
                // 停止进度动画
                stopProgressAnimation()
                if (result.isSuccess && result.data != null) {
                    val response = result.data as com.renvozo.wearwow.data.model.TryOnResponse
                    if (response.status == 0 && response.tryon_image != null) {
                        Log.d("TryOnViewModel", "试衣成功: ${response.tryon_image}")
                        // 缓存结果
                        tryOnCache[cacheKey] = response
                        // 结果受忽略标志控制
                        setTryOnImageUrlIfNotIgnored(response.tryon_image)
                        // 试衣成功后更新状态为 success
                        hideLoading()
                        _tryOnState.value = UiState.Success(response)
                        reportTryOnResult(true)
                    } else {
                        val errorCode = response.code
                        if (errorCode == VIP_ERROR_CODE) {
                            Log.d("TryOnViewModel", "试衣返回 400002，显示会员鉴权弹窗")
                            hideLoading()
                            _showVipDialog.value = true
                            reportTryOnResult(false)
                            return@launch
                        }
                        val errorMsg = response.message ?: "试衣失败"
                        Log.e("TryOnViewModel", "试衣失败: $errorMsg")
                        hideLoading()
                        _tryOnState.value = UiState.Error(errorMsg)
                        reportTryOnResult(false)
                        return@launch
                    }
                } else {
                    // 检查错误码
                    val response = result.data as? com.renvozo.wearwow.data.model.TryOnResponse
                    if (result.code == VIP_ERROR_CODE || response?.code == VIP_ERROR_CODE) {
                        Log.d("TryOnViewModel", "VIP 错误码，显示会员鉴权弹窗")
                        hideLoading()
                        _showVipDialog.value = true
                        reportTryOnResult(false)
                        return@launch
                    } else {
                        val errorMsg = result.messageText ?: "试衣失败"
                        Log.e("TryOnViewModel", "试衣失败: $errorMsg")
                        hideLoading()
                        _tryOnState.value = UiState.Error(errorMsg)
                        reportTryOnResult(false)
                    }
                }
            } catch (e: CancellationException) {
                if (currentTryOnJob === coroutineContext[Job]) {
                    stopProgressAnimation()
                    hideLoading()
                }
            } catch (e: Exception) {
                stopProgressAnimation()
                hideLoading()
                Log.e("TryOnViewModel", "试衣异常", e)
                _tryOnState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
                reportTryOnResult(false)
            }
        }
    }
    /**
     * 封装接口 - 通过 closet_id + inspo_img_url 试衣
     * 
     * closetId 或 inspoImgUrl 为空时跳过；埋点类型为 "suit"。
     * 
     * @param closetId: 衣橱ID
     * @param inspoImgUrl: inspo 图片 URL
     * @param source: 试衣来源类型
     */
    private fun tryOnWithClosetIdAndInspoInternal(
        closetId: String,
        inspoImgUrl: String,
        source: TryOnSourceType
    ) {
        // Both values must be non-blank; otherwise no state changes.
        if (closetId.isBlank() || inspoImgUrl.isBlank()) {
            Log.d("TryOnViewModel", "closetId 或 inspoImgUrl 为空，跳过试衣接口")
            return
        }
        currentTryOnSourceType = source
        ignoreNextTryOnResult = false
        Log.d("TryOnViewModel", "========== 开始试衣（closet_id + inspo_img_url） ==========")
        Log.d("TryOnViewModel", "closetId: $closetId, inspoImgUrl: $inspoImgUrl, source: ${source.value}")
        // 检查缓存（使用来源类型区分缓存key）
        val cacheKey = "closet_inspo_${closetId}_${source.value}"
        val cachedResult = tryOnCache[cacheKey]
        // A hit also needs the inspo URL stored for this key to equal inspoImgUrl, so changing
        // only the inspo image forces a new request, which then overwrites both maps under the
        // same key.
        if (cachedResult != null && closetInspoCacheImages[cacheKey] == inspoImgUrl && cachedResult.status == 0 && cachedResult.tryon_image != null) {
            Log.d("TryOnViewModel", "使用缓存结果")
            cancelTryOn()
            setTryOnImageUrlIfNotIgnored(cachedResult.tryon_image)
            _tryOnState.value = UiState.Success(cachedResult)
            return
        }
        // 取消之前的请求
        currentTryOnJob?.cancel()
        _isLoading.value = true
        _loadingProgress.value = 0
        _tryOnState.value = UiState.Loading
        // 启动进度动画
        startProgressAnimation()
        // 埋点：记录试衣开始
        beginTryOnTracking("suit", closetId)
        currentTryOnJob = viewModelScope.launch {
            try {
                val result = repository.getTryOnResult(
                    closetId = closetId,
                    source = source.value,
                    inspoImgUrl = inspoImgUrl
                )
                // 停止进度动画
                stopProgressAnimation()
                if (result.isSuccess && result.data != null) {
                    val response = result.data as com.renvozo.wearwow.data.model.TryOnResponse
                    if (response.status == 0 && response.tryon_image != null) {
                        // 缓存结果
                        closetInspoCacheImages[cacheKey] = inspoImgUrl
                        // The inspo URL is stored together with the result and only on success, so
                        // a failed request keeps the previous pair.
                        tryOnCache[cacheKey] = response
                        // 结果受忽略标志控制
                        setTryOnImageUrlIfNotIgnored(response.tryon_image)
                        // 试衣成功后更新状态为 success
                        hideLoading()
                        _tryOnState.value = UiState.Success(response)
                        // The record update passes closetId in the same position the outfit path
                        // uses for outfitId.
                        reportTryOnResult(true)
                        // 通知 repository 试衣记录已更新
                        repository.emitTryOnRecordUpdate(closetId, null, response.tryon_image)
                    } else {
                        val errorCode = response.code
                        if (errorCode == VIP_ERROR_CODE) {
                            hideLoading()
                            // VIP 错误时显示弹窗，不设置错误状态
                            _showVipDialog.value = true
                            reportTryOnResult(false)
                        } else {
                            hideLoading()
                            val errorMsg = response.message ?: "试衣失败"
                            // 试衣失败时设置错误状态
                            _tryOnState.value = UiState.Error(errorMsg)
                            reportTryOnResult(false)
                        }
                    }
                } else {
                    val response = result.data as? com.renvozo.wearwow.data.model.TryOnResponse
                    if (result.code == VIP_ERROR_CODE || response?.code == VIP_ERROR_CODE) {
                        hideLoading()
                        // VIP 错误时显示弹窗，不设置错误状态
                        _showVipDialog.value = true
                        reportTryOnResult(false)
                    } else {
                        hideLoading()
                        val errorMsg = result.messageText ?: "试衣失败"
                        // 试衣失败时设置错误状态
                        _tryOnState.value = UiState.Error(errorMsg)
                        reportTryOnResult(false)
                    }
                }
            } catch (e: CancellationException) {
                if (currentTryOnJob === coroutineContext[Job]) {
                    stopProgressAnimation()
                    hideLoading()
                }
            } catch (e: Exception) {
                stopProgressAnimation()
                hideLoading()
                // 异常时也设置错误状态
                _tryOnState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
                reportTryOnResult(false)
            }
        }
    }
    /**
     * 取消试衣请求
     */
    fun cancelTryOn() {
        Log.d("TryOnViewModel", "取消试衣请求")
        // Cancels without clearing currentTryOnJob, so that job's cancellation handler still sees
        // itself as current and repeats this same cleanup.
        currentTryOnJob?.cancel()
        stopProgressAnimation()
        hideLoading()
        // Unlike hideLoading, this also zeros the progress value.
        _loadingProgress.value = 0
    }
    /**
     * 清除试衣结果并设置忽略标志
     * 注意：只设置 ignoreNextTryOnResult，不取消 currentTryOnJob；进行中请求的结果图不会被写入。
     */
    fun clearTryOnResult() {
        // Clears the shown image but not tryOnState, the cache or the running job.
        _tryOnImageUrl.value = null
        // Stays set until the next try-on entry that passes its blank check, or until
        // restoreTryOnResult.
        ignoreNextTryOnResult = true
    }
    /**
     * 恢复试衣结果：解除忽略标志，写回之前的试衣图并隐藏加载
     */
    fun restoreTryOnResult(imageUrl: String?) {
        // Writes imageUrl directly, bypassing the flag; a null imageUrl clears the image.
        ignoreNextTryOnResult = false
        _tryOnImageUrl.value = imageUrl
        // Only hides loading; a running request and its progress animation continue.
        hideLoading()
    }
    /**
     * 隐藏加载对话框
     */
    fun hideLoading() {
        // Leaves loadingProgress and the progress animation untouched.
        _isLoading.value = false
    }
    /**
     * 关闭 VIP 鉴权弹窗
     */
    fun dismissVipDialog() {
        _showVipDialog.value = false
    }
    /**
     * 设置套装的收藏状态
     * @param outfitId 套装ID
     * @param isCollected 是否收藏
     */
    fun setOutfitCollectedState(outfitId: String, isCollected: Boolean) {
        // Outfit mode: the other two ids are cleared, so favorite events for them no longer match
        // in the init listener.
        currentOutfitId = outfitId
        currentClothesId = ""
        currentClosetId = ""
        // Sets the value directly without calling the repository.
        _isCollected.value = isCollected
    }
    /**
     * 设置单品试衣的收藏状态
     */
    fun setClothesCollectedState(clothesId: String, isCollected: Boolean) {
        currentOutfitId = ""
        currentClothesId = clothesId
        currentClosetId = ""
        _isCollected.value = isCollected
    }
    /**
     * 设置衣橱单品试衣的收藏状态
     */
    fun setInspoCollectedState(closetId: String, isCollected: Boolean) {
        // closetId goes into currentClosetId, which the init listener also compares against
        // event.outfitId.
        currentOutfitId = ""
        currentClothesId = ""
        currentClosetId = closetId
        _isCollected.value = isCollected
    }
    /**
     * 将试衣来源类型映射为收藏接口的 from_source 参数
     * HOME_FEED 为 "feed"，HOME_TOP_CARD 为 "wardrobe"，其他为 "tryon"
     */
    private fun getFavoriteSourceForTryOn(): String {
        // Reads the source of the latest try-on entry call that passed its blank check, including
        // calls served from cache. Before any such call it is MY_OUTFIT, which gives "tryon".
        return when (currentTryOnSourceType) {
            TryOnSourceType.HOME_FEED -> "feed"
            TryOnSourceType.HOME_TOP_CARD -> "wardrobe"
            else -> "tryon"
        }
    }
    /**
     * 切换收藏状态
     * @param outfitId 套装ID（用于套装试衣）
     * @param clothesId 单品ID（用于单品试衣）
     * @param closetId 衣橱ID（用于衣橱单品试衣）
     * @param currentCollected 当前收藏状态
     */
    fun toggleCollect(outfitId: String, clothesId: String?, closetId: String? = null, currentCollected: Boolean) {
        // Returns without doing anything when all three ids are empty.
        if (outfitId.isEmpty() && clothesId.isNullOrEmpty() && closetId.isNullOrEmpty()) return
        // A tap while a toggle coroutine is running is dropped rather than queued.
        if (_isCollecting.value) return // 防止重复同时点击
        // The source is read once before launching, so a try-on started during the request does
        // not change it.
        val fromSource = getFavoriteSourceForTryOn()
        viewModelScope.launch {
            // Set inside the coroutine and cleared in finally.
            _isCollecting.value = true
            _collectError.value = null
            try {
                // 如果当前是收藏状态，点击后取消收藏（传false）；如果未收藏，点击后收藏（传true）
                val newCollect = !currentCollected
                // Priority is outfitId, then closetId, then clothesId; a non-empty outfitId makes
                // the other two ignored. These ids come from the caller, not from currentOutfitId
                // and its siblings.
                val result = if (outfitId.isNotEmpty()) {
                    // 套装收藏：传 outfitId
                    favoritesRepository.collectOutfit(
                        outfitId = outfitId,
                        isCollect = newCollect,
                        source = fromSource,
                        eventSource = "tryon"
                    )
                } else if (!closetId.isNullOrEmpty()) {
                    // 衣橱单品收藏：传 closetId
                    favoritesRepository.collectOutfit(
                        outfitId = "",
                        isCollect = newCollect,
                        source = fromSource,
                        closetId = closetId,
                        eventSource = "tryon"
                    )
                } else {
                    // 单品收藏：传 clothesId
                    favoritesRepository.collectOutfit(
                        outfitId = "",
                        isCollect = newCollect,
                        source = fromSource,
                        clothesId = clothesId,
                        eventSource = "tryon"
                    )
                }

                // On failure isCollected keeps its old value and only collectError is set.
                if (result.isSuccess) {
                    _isCollected.value = newCollect
                    // 设置成功状态，供 UI 层显示 Toast
                    _collectSuccessType.value = newCollect
                } else {
                    val msg = result.messageText ?: "操作失败"
                    _collectError.value = msg
                    // 错误信息通过 collectError 通知UI层处理
                }
            } catch (e: Exception) {
                val msg = e.toUnifiedNetworkMessage("网络异常")
                _collectError.value = msg
                // 错误信息通过 collectError 通知UI层处理
            } finally {
                _isCollecting.value = false
            }
        }
    }
    /**
     * 清除收藏错误信息（供 UI 层在显示 Toast 后调用）
     */
    fun clearCollectError() {
        _collectError.value = null
    }
    /**
     * 清除收藏成功提示（供 UI 层在显示 Toast 后调用）
     */
    fun clearCollectSuccessMessage() {
        _collectSuccessType.value = null
    }
    
    /**
     * 删除指定的 try_on 缓存
     * @param cacheKey 与 buildTryOnCacheKey 构造的 key 一致
     */
    fun removeTryOnCache(cacheKey: String?) {
        // Null or blank keys, as buildTryOnCacheKey returns when no id fits, are ignored.
        // closetInspoCacheImages is left as is; a leftover URL never produces a hit on its own,
        // because a hit also needs a tryOnCache entry.
        if (cacheKey.isNullOrBlank()) return
        tryOnCache.remove(cacheKey)
    }
    /**
     * 清除缓存
     */
    fun clearCache() {
        // Only tryOnCache is cleared. Without its entries, the URLs left in closetInspoCacheImages
        // never produce a hit.
        tryOnCache.clear()
    }
    /**
     * 启动进度动画
     * 0-80% 在 0.8 的时间内完成
     * 90% 在 0.9 的时间内完成
     * 100% 在 1 的时间内完成
     */
    private fun startProgressAnimation() {
        // Cancels any previous animation so that only one loop writes loadingProgress.
        progressJob?.cancel()
        _loadingProgress.value = 0
        progressJob = viewModelScope.launch {
            // 120 steps of 100 ms give a 12 second run. stage1Steps is 96 and stage2Steps is 108.
            val totalSteps = 120
            val stage1Steps = (totalSteps * 0.8).toInt()
            val stage2Steps = (totalSteps * 0.9).toInt()
            
            for (i in 0 until totalSteps) {
                val progress = when {
                    // Steps 0 to 96 map linearly to 0 to 80: step 48 gives 40, and step 96 gives
                    // 80.
                    i <= stage1Steps -> {
                        // 0 - 80%
                        (i.toFloat() / stage1Steps * 80).toInt()
                    }
                    // Steps 97 to 108 add up to 10 more: step 102 gives 80 + 6/12*10 = 85, and
                    // step 108 gives 90.
                    i <= stage2Steps -> {
                        // 80% - 90%
                        80 + ((i - stage1Steps).toFloat() / (stage2Steps - stage1Steps) * 10).toInt()
                    }
                    else -> {
                        // 90% - 100%
                        90 + ((i - stage2Steps).toFloat() / (totalSteps - stage2Steps) * 10).toInt()
                    }
                }
                // The last stage covers only steps 109 to 119, so it peaks at 90 + 11/12*10 = 99
                // after truncation. The loop then ends and the value holds until a new request or
                // cancelTryOn resets it.
                _loadingProgress.value = progress.coerceAtMost(99) // 最多显示 99%，避免超过100%
                // Cancelling progressJob takes effect at this delay, so at most one more value is
                // written after a cancel request.
                delay(100) // 每100ms更新一次，共12秒
            }
        }
    }
    /**
     * 停止进度动画
     */
    private fun stopProgressAnimation() {
        // Leaves loadingProgress at its last value; cancelTryOn and new requests reset it.
        progressJob?.cancel()
        progressJob = null
    }
}
