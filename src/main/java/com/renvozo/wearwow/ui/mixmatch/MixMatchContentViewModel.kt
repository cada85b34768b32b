/*
 * Holds the mix-and-match screen's bottom panel and background state, the queue of stickers on the
 * canvas, and the cut-out outfit photo flow. A closet add request is checked against the queue
 * plus pending reservations under one lock, then reserved and emitted. When the canvas later calls
 * enqueueCanvasData, that reservation is dropped. The cut-out flow runs between
 * tryBeginOutfitImageFlow and endOutfitImageFlow: runOutfitImagePipeline emits an AddSticker
 * event, and applyOutfitImageCanvasData queues the "0" sticker and records its wear image key for
 * saving. applyLaunchArgs takes preselected items and restore data from the entry source's store
 * and parks them in uiState until they are consumed.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.ui.closet.detail.ClothingDetailMixMatchEntryStore
import com.renvozo.wearwow.ui.closet.edit.ClosetSingleItemEditSelectionStore
import com.renvozo.wearwow.ui.closet.model.ClothingItem
import com.renvozo.wearwow.ui.schedule.ScheduleMixMatchEntryStore
import com.renvozo.wearwow.ui.schedule.ScheduleWardrobePickEntryStore
import com.renvozo.wearwow.ui.schedule.toMixMatchClothingItems
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * categoryId and subCategoryId both take clothing.toString(); imgUrl goes to imageUrl.
 */
private fun ClosetClothesItem.toMixMatchClothingItem(): ClothingItem = ClothingItem(
    id = id,
    imageUrl = imgUrl,
    categoryId = clothing.toString(),
    subCategoryId = clothing.toString(),
    usageCount = wearCount,
    purchaseDate = purchaseDate,
)

/**
 * 自由搭配页内容区：底部面板状态、画布数据队列与抠衣服流程。
 */
class MixMatchContentViewModel(
    private val outfitDetailRepository: OutfitDetailRepository,
) : ViewModel() {
    /**
     * 画布入队前的拒绝原因。
     */
    enum class MixMatchCanvasAddRejectReason {
        /** 画布上或待入队项中已有该 [ClosetClothesItem.id] 对应贴纸 */
        DUPLICATE_CLOTHING,

        /** 画布贴纸总数已达上限 10 */
        MAX_TOTAL,

        /** 同大类（[ClosetClothesItem.clothing]）已达 3 件 */
        MAX_PER_CATEGORY,

        /** 已存在抠衣服贴纸（[MixMatchCanvasData.clothId] == "0"） */
        OUTFIT_IMAGE_ALREADY,
        /** 已有抠衣服流程进行中（请稍候） */
        OUTFIT_IMAGE_BUSY,
    }

    /** 自由搭配保存用的穿搭图 key；抠衣服贴纸入画布时写入，移除抠衣服贴纸或清空画布时清空。 */
    private val _wearImageKeyForFreeMatchSave = MutableStateFlow("")
    // Writers are applyLaunchArgs, applyOutfitImageCanvasData, removeCanvasDataByClothId and
    // clearCanvasDataQueue. As with any StateFlow, readers see only the latest value.
    val wearImageKeyForFreeMatchSave: StateFlow<String> = _wearImageKeyForFreeMatchSave.asStateFlow()

    // There is no replay, so an event emitted while nothing collects is dropped. With a collector
    // attached, up to four events are buffered before emit suspends.
    private val _outfitImageUiEvents = MutableSharedFlow<MixMatchOutfitImageUiEvent>(extraBufferCapacity = 4)

    /**
     * 抠衣服流程的 toast 与加贴纸事件。
     */
    val outfitImageUiEvents: SharedFlow<MixMatchOutfitImageUiEvent> = _outfitImageUiEvents.asSharedFlow()

    /**
     * 评估在画布上新增该衣物贴纸是否被拒绝（计入画布队列与 [pendingCanvasAdds]）；调用方需持有 [canvasAddLock]。
     */
    private fun evaluateCanvasAddClothing(item: ClosetClothesItem): MixMatchCanvasAddRejectReason? {
        // Checks run in a fixed order, so a duplicate is reported even when the canvas is also
        // full.
        val snapshot = canvasDataQueue.snapshot()
        if (snapshot.any { it.clothId == item.id }) return MixMatchCanvasAddRejectReason.DUPLICATE_CLOTHING
        // Pending reservations count as if already queued, so two quick requests for the same item
        // cannot both pass.
        if (item.id in pendingCanvasAdds) return MixMatchCanvasAddRejectReason.DUPLICATE_CLOTHING
        // Example: 8 stickers queued plus 2 reserved gives 10, so the next item is refused with
        // MAX_TOTAL. With 9 in total, one more is still allowed.
        if (snapshot.size + pendingCanvasAdds.size >= 10) return MixMatchCanvasAddRejectReason.MAX_TOTAL
        // Example: two queued stickers and one reservation with the same clothing value make 3, so
        // a fourth in that category is refused.
        val sameCat = snapshot.count { it.clothing == item.clothing } +
            pendingCanvasAdds.values.count { it.clothing == item.clothing }
        if (sameCat >= 3) return MixMatchCanvasAddRejectReason.MAX_PER_CATEGORY
        return null
    }

    /**
     * 抠衣服贴纸添加预检：流程进行中、画布已有抠衣服贴纸或总数达 10 时拒绝。
     */
    fun evaluateAddOutfitImage(): MixMatchCanvasAddRejectReason? = synchronized(canvasAddLock) {
        // The busy check comes first, so a running cut-out reports busy even if the canvas is also
        // full. Unlike clothing adds, no per-category limit applies here.
        if (outfitImageFlowInFlight) return MixMatchCanvasAddRejectReason.OUTFIT_IMAGE_BUSY
        // Only one sticker with clothId "0" may be on the canvas at a time.
        if (canvasDataQueue.snapshot().any { it.clothId == "0" }) {
            return MixMatchCanvasAddRejectReason.OUTFIT_IMAGE_ALREADY
        }
        // Reserved clothing adds count toward the limit of 10 here as well.
        if (canvasDataQueue.size + pendingCanvasAdds.size >= 10) {
            return MixMatchCanvasAddRejectReason.MAX_TOTAL
        }
        null
    }

    /** 执行抠衣服管线；出现异常时提示并结束流程。 */
    suspend fun runOutfitImagePipeline(appContext: Context, sourceUri: Uri) {
        // On success the in-flight flag is not cleared here; it stays set until endOutfitImageFlow
        // is called.
        try {
            runOutfitImagePipelineInternal(appContext, sourceUri)
        } catch (e: CancellationException) {
            // The flag is cleared before rethrowing, so a cancelled run does not leave later
            // cut-outs reported as busy. Rethrowing keeps coroutine cancellation propagating.
            endOutfitImageFlow()
            throw e
        } catch (e: Exception) {
            Log.e(TAG_CLOSET_FLOW, "runOutfitImagePipeline", e)
            // Any other exception becomes a toast, with the fixed fallback text passed to
            // toUnifiedNetworkMessage, and then the flow ends.
            _outfitImageUiEvents.emit(
                MixMatchOutfitImageUiEvent.ToastText(e.toUnifiedNetworkMessage("网络异常")),
            )
            endOutfitImageFlow()
        }
    }

    private suspend fun runOutfitImagePipelineInternal(appContext: Context, sourceUri: Uri) {
        // There are two outcomes. Success emits AddSticker and leaves the flow open; failure emits
        // a toast and ends the flow.
        when (
            val out = runOutfitImageMattingPipeline(
                appContext,
                sourceUri,
                outfitDetailRepository,
                "自由搭配页",
                "相册导入",
            )
        ) {
            is OutfitImageMattingPipelineOutcome.Success -> {
                // This only asks the UI to place the sticker. Queuing it and storing the key go
                // through applyOutfitImageCanvasData.
                _outfitImageUiEvents.emit(
                    MixMatchOutfitImageUiEvent.AddSticker(
                        mattingImageUrl = out.mattingImageUrl,
                        wearImageKey = out.wearImageKey,
                    ),
                )
            }
            is OutfitImageMattingPipelineOutcome.Failure -> {
                // emit returns Unit, not null, so the elvis branch runs only when messageText is
                // null. Server text is preferred over the resource id.
                out.messageText?.let { msg ->
                    _outfitImageUiEvents.emit(MixMatchOutfitImageUiEvent.ToastText(msg))
                } ?: _outfitImageUiEvents.emit(MixMatchOutfitImageUiEvent.ToastRes(out.messageRes))
                endOutfitImageFlow()
            }
        }
    }

    /** 发出抠衣服加贴纸事件。 */
    fun emitOutfitImageAddSticker(mattingImageUrl: String, wearImageKey: String) {
        // Launched in viewModelScope so non-suspending callers can emit. The launch is cancelled
        // if the ViewModel is cleared first.
        viewModelScope.launch {
            _outfitImageUiEvents.emit(
                MixMatchOutfitImageUiEvent.AddSticker(
                    mattingImageUrl = mattingImageUrl,
                    wearImageKey = wearImageKey,
                ),
            )
        }
    }

    /**
     * 抠衣服贴纸（clothId 为 "0"）入画布队列，并把 [wearImageKey] 记为 [wearImageKeyForFreeMatchSave]；其它 clothId 忽略。
     */
    fun applyOutfitImageCanvasData(data: MixMatchCanvasData, wearImageKey: String) {
        // Any other clothId returns without touching the key or the queue.
        if (data.clothId != "0") return
        _wearImageKeyForFreeMatchSave.value = wearImageKey
        enqueueCanvasData(data)
    }

    /**
     * 移除与 [clothId] 绑定的待入队占位。
     */
    fun cancelPendingCanvasAdd(clothId: String) {
        // Releases a slot reserved by requestAddClothingSticker when that sticker will not be
        // queued. Removing an unknown id changes nothing.
        synchronized(canvasAddLock) {
            pendingCanvasAdds.remove(clothId)
        }
    }

    /**
     * 仅对照画布队列的预检，不计入 [pendingCanvasAdds]。
     */
    fun evaluateCanvasAddAgainstQueueOnly(item: ClosetClothesItem): MixMatchCanvasAddRejectReason? = synchronized(canvasAddLock) {
        // Reservations in pendingCanvasAdds are ignored, so an item that is reserved but not yet
        // queued is not refused as a duplicate of itself.
        evaluateQueueOnlyLocked(
            itemId = item.id,
            clothing = item.clothing,
        )
    }

    fun evaluateCanvasAddAgainstQueueOnly(item: ClothingItem): MixMatchCanvasAddRejectReason? {
        // For items built by toMixMatchClothingItem, categoryId holds clothing.toString(), so "16"
        // parses back to 16. A non-numeric id such as "abc" falls back to 0 and is counted with
        // clothing 0.
        val clothing = item.categoryId.toIntOrNull() ?: 0
        return synchronized(canvasAddLock) {
            evaluateQueueOnlyLocked(
                itemId = item.id,
                clothing = clothing,
            )
        }
    }

    // The caller must hold canvasAddLock. Checks run in the same order as
    // evaluateCanvasAddClothing: duplicate, total of 10, then 3 per category.
    private fun evaluateQueueOnlyLocked(
        itemId: String,
        clothing: Int,
    ): MixMatchCanvasAddRejectReason? {
        val snapshot = canvasDataQueue.snapshot()
        if (snapshot.any { it.clothId == itemId }) return MixMatchCanvasAddRejectReason.DUPLICATE_CLOTHING
        if (snapshot.size >= 10) return MixMatchCanvasAddRejectReason.MAX_TOTAL
        if (snapshot.count { it.clothing == clothing } >= 3) return MixMatchCanvasAddRejectReason.MAX_PER_CATEGORY
        return null
    }

    /**
     * 批量顺序添加时的预检：合并 [canvasDataQueue] 快照与本批已接受项（id 与大类）。
     */
    fun evaluateCanvasAddForPreloadBatchStep(
        clothId: String,
        clothing: Int,
        acceptedInBatch: List<Pair<String, Int>>,
    ): MixMatchCanvasAddRejectReason? = synchronized(canvasAddLock) {
        // acceptedInBatch holds (clothId, clothing) pairs the caller has already accepted in this
        // batch but not yet queued. Reservations in pendingCanvasAdds are not counted.
        val snapshot = canvasDataQueue.snapshot()
        if (snapshot.any { it.clothId == clothId } || acceptedInBatch.any { it.first == clothId }) {
            return MixMatchCanvasAddRejectReason.DUPLICATE_CLOTHING
        }
        // Example: 7 queued and 3 accepted in the batch give 10, so the batch's next item is
        // refused with MAX_TOTAL.
        if (snapshot.size + acceptedInBatch.size >= 10) return MixMatchCanvasAddRejectReason.MAX_TOTAL
        val sameCat = snapshot.count { it.clothing == clothing } +
            acceptedInBatch.count { it.second == clothing }
        if (sameCat >= 3) return MixMatchCanvasAddRejectReason.MAX_PER_CATEGORY
        return null
    }

    // The when is exhaustive over the enum with no else branch, so a new reason fails to compile
    // until it gets a message here. The two limit reasons reuse closet-edit strings.
    fun mixMatchCanvasAddRejectMessageRes(reason: MixMatchCanvasAddRejectReason): Int = when (reason) {
        MixMatchCanvasAddRejectReason.DUPLICATE_CLOTHING -> {
            R.string.mix_match_canvas_duplicate_clothing
        }
        MixMatchCanvasAddRejectReason.MAX_TOTAL -> {
            R.string.closet_edit_max_total
        }
        MixMatchCanvasAddRejectReason.MAX_PER_CATEGORY -> {
            R.string.closet_edit_max_per_category
        }
        MixMatchCanvasAddRejectReason.OUTFIT_IMAGE_ALREADY -> {
            R.string.mix_match_outfit_image_only_one
        }
        MixMatchCanvasAddRejectReason.OUTFIT_IMAGE_BUSY -> {
            R.string.mix_match_outfit_image_busy
        }
    }

    /**
     * 衣橱请求画布加贴纸：**先查**重复/总数/同大类，命中则只发 [canvasAddRejections]。
     * 通过后把 id 放入 [pendingCanvasAdds]（直到 [enqueueCanvasData] 入队为止计入上限），再 emit 给 [addClothingStickerRequests]。
     */
    fun requestAddClothingSticker(item: ClosetClothesItem) {
        viewModelScope.launch {
            // The check and the rejection log run under the lock; only rejections are logged.
            val rejected = synchronized(canvasAddLock) {
                evaluateCanvasAddClothing(item).also { e ->
                    if (e != null) {
                        Log.d(
                            TAG_CLOSET_FLOW,
                            "requestAddClothingSticker: rejected id=${item.id} reason=$e",
                        )
                    }
                }
            }
            if (rejected != null) {
                // A rejected item gets no reservation and no add request.
                _canvasAddRejections.emit(rejected)
                return@launch
            }
            synchronized(canvasAddLock) {
                // The reservation counts toward the limits until enqueueCanvasData or
                // cancelPendingCanvasAdd removes it, or clearCanvasDataQueue drops all
                // reservations.
                pendingCanvasAdds[item.id] = PendingCanvasAdd(
                    clothId = item.id,
                    clothing = item.clothing,
                )
            }
            // This is emitted after reserving, so checks made while the canvas handles this
            // request already count it.
            _addClothingStickerRequests.emit(item)
        }
    }

    /**
     * 预选衣物中含抠衣服贴纸（id 为 "0"）时，取恢复搭配的 wearImageKey，为空则从贴纸图 URL 提取路径；否则为空串。
     */
    private fun resolveInitialWearImageKeyForSave(
        restoreFeed: HomeFeedItem?,
        preselectedItems: List<ClothingItem>,
    ): String {
        if (restoreFeed == null) return ""
        // Without an item whose id is "0", the result is empty even if the feed carries a key.
        if (!preselectedItems.any { it.id == "0" }) return ""
        // Example: with preselected ids ["12", "0"] and a blank wearImageKey(), the key becomes
        // the path extracted from wearImageStickerUrl(). Either result is then trimmed.
        return restoreFeed.wearImageKey().orEmpty().ifBlank {
            Constants.extractImagePath(restoreFeed.wearImageStickerUrl())
        }.trim()
    }

    /** 通过预检的衣橱加贴纸请求。 */
    private val _addClothingStickerRequests = MutableSharedFlow<ClosetClothesItem>(extraBufferCapacity = 8)
    // Buffer of 8 with no replay, so collectors that attach later miss earlier requests.
    val addClothingStickerRequests: SharedFlow<ClosetClothesItem> = _addClothingStickerRequests.asSharedFlow()

    /**
     * 加贴纸被拒绝的原因；有拒绝时不发 [addClothingStickerRequests]。
     */
    private val _canvasAddRejections = MutableSharedFlow<MixMatchCanvasAddRejectReason>(extraBufferCapacity = 8)
    // Same buffering as addClothingStickerRequests. Each reason reaches only the collectors
    // present when it is emitted.
    val canvasAddRejections: SharedFlow<MixMatchCanvasAddRejectReason> = _canvasAddRejections.asSharedFlow()

    // Starts from the data class defaults: no panel open, a white canvas, and nothing to restore.
    private val _uiState = MutableStateFlow(MixMatchContentUiState())

    val uiState: StateFlow<MixMatchContentUiState> = _uiState.asStateFlow()

    /** 画布数据 FIFO 队列。 */
    private val canvasDataQueue = MixMatchCanvasDataQueue()

    // Guards pendingCanvasAdds and outfitImageFlowInFlight. All limit checks that read them also
    // run under it.
    private val canvasAddLock = Any()

    /** 抠衣服流程是否进行中；由 [canvasAddLock] 保护。 */
    private var outfitImageFlowInFlight: Boolean = false

    /** 已通过预检、尚未经 [enqueueCanvasData] 入队的加贴纸请求；计入总数与同大类上限。 */
    private data class PendingCanvasAdd(val clothId: String, val clothing: Int)

    // Keyed by clothId, which is how the duplicate checks, enqueueCanvasData and
    // cancelPendingCanvasAdd find an entry.
    private val pendingCanvasAdds = LinkedHashMap<String, PendingCanvasAdd>()

    /** 开始抠衣服流程；已在进行中时返回 false。 */
    fun tryBeginOutfitImageFlow(): Boolean = synchronized(canvasAddLock) {
        /**
         * Test and set happen in one locked block, so of two concurrent callers only one gets
         * true.
         */
        if (outfitImageFlowInFlight) return false
        outfitImageFlowInFlight = true
        return true
    }

    // Clears the flag unconditionally; calling it when no flow is running changes nothing.
    fun endOutfitImageFlow() {
        synchronized(canvasAddLock) { outfitImageFlowInFlight = false }
    }

    fun onOneClickLayout() = Unit

    /**
     * 按入口取出预选衣物与待恢复的画布/背景写入 [uiState]，返回排期入口的 [ScheduleMixMatchEntryStore.Pending]。
     */
    fun applyLaunchArgs(
        entrySource: MixMatchEntrySource,
        expandAddSinglePanel: Boolean,
    ): ScheduleMixMatchEntryStore.Pending? {
        // resolvePreselectedClothingItems decides which store each entry source reads.
        val (preselected, schedulePending) = resolvePreselectedClothingItems(entrySource)
        // Only these three sources restore from the pending feed. ScheduleWardrobePick and
        // ScheduleOutfitPhoto can still return a pending value but restore nothing.
        val restoreFeed = if (
            (
                entrySource == MixMatchEntrySource.Schedule ||
                    entrySource == MixMatchEntrySource.OutfitCard ||
                    entrySource == MixMatchEntrySource.OutfitDetail
                ) &&
            schedulePending != null
        ) {
            schedulePending.homeFeedItem
        } else {
            null
        }
        val restoreCanvas = restoreFeed?.let { MixMatchScheduleCanvasRestore.canvasDataJsonOrNull(it) }
        // The background is restored for every restoring source, except OutfitDetail when its
        // pending entry sets skipCanvasBackgroundRestore.
        var restoreBg = if (restoreFeed != null &&
            (
                entrySource != MixMatchEntrySource.OutfitDetail ||
                    schedulePending == null ||
                    !schedulePending.skipCanvasBackgroundRestore
                )
        ) {
            MixMatchScheduleCanvasRestore.parseCanvasBackgroundArgb(restoreFeed)
        } else {
            null
        }
        val firstKey = resolveInitialWearImageKeyForSave(restoreFeed, preselected)
        // This overwrites any key from an earlier canvas, so a launch without a cut-out sticker
        // starts with an empty key.
        _wearImageKeyForFreeMatchSave.value = firstKey
        Log.d(
            TAG_CLOSET_FLOW,
            "applyLaunchArgs: entrySource=$entrySource expandAddSinglePanel=$expandAddSinglePanel " +
                "takenFromStoreCount=${preselected.size} " +
                "ids=${preselected.map { it.id }} " +
                "pendingScheduleAutoOneClickLayout=false " +
                "restoreCanvas=${restoreCanvas != null} initialWearImage=${if (firstKey.isBlank()) "empty" else "present"}",
        )
        // Opening the add-single panel uses tool index 1, as toggleAddSingleBottomPanel and
        // onClosetItemsUploaded do. The auto one-click layout flag is reset to false.
        _uiState.update { state ->
            state.copy(
                bottomPanel = if (expandAddSinglePanel) MixMatchBottomPanel.AddSingleItem else state.bottomPanel,
                selectedBottomToolIndex = if (expandAddSinglePanel) 1 else state.selectedBottomToolIndex,
                closetPreselectedClothingItems = preselected,
                pendingScheduleAutoOneClickLayout = false,
                scheduleRestoreCanvasDataJson = restoreCanvas,
                scheduleRestoreCanvasColorArgb = restoreBg,
            )
        }
        // Returned so the caller can use the rest of the pending entry. It may be non-null even
        // when nothing was restored.
        return schedulePending
    }

    fun applyScheduleRestoredCanvasBackgroundArgb(argb: Int) {
        // The preview is cleared so a later confirmBackgroundPanel cannot apply a stale preview
        // over the restored colour.
        _uiState.update { s ->
            s.copy(
                canvasBackgroundColorArgb = argb,
                backgroundPreviewArgb = null,
            )
        }
    }

    /**
     * 取出并清空待恢复的画布数据与背景色；仅一次。
     */
    fun consumeScheduleRestoreCanvasIfAny(): Pair<String?, Int?> {
        // Read, then clear: the pair is returned once, and later calls get (null, null) until
        // applyLaunchArgs stores new values.
        val s = uiState.value
        val json = s.scheduleRestoreCanvasDataJson
        val bg = s.scheduleRestoreCanvasColorArgb
        if (json != null || bg != null) {
            _uiState.update { st ->
                st.copy(
                    scheduleRestoreCanvasDataJson = null,
                    scheduleRestoreCanvasColorArgb = null,
                )
            }
        }
        return json to bg
    }

    /**
     * 清空 [MixMatchContentUiState.closetPreselectedClothingItems]。
     */
    fun clearClosetPreselectedClothingItems() {
        Log.d(TAG_CLOSET_FLOW, "clearClosetPreselectedClothingItems")
        _uiState.update { s -> s.copy(closetPreselectedClothingItems = emptyList()) }
    }

    fun onBottomToolSelected(index: Int) {
        // Only the highlighted tool changes; the open panel stays as it is.
        _uiState.update { it.copy(selectedBottomToolIndex = index) }
    }

    fun collapseBottomPanel() {
        // Closing discards any background preview without applying it.
        _uiState.update { state ->
            state.copy(
                selectedBottomToolIndex = null,
                bottomPanel = MixMatchBottomPanel.None,
                backgroundPreviewArgb = null,
            )
        }
    }

    fun toggleAddSingleBottomPanel() {
        _uiState.update { state ->
            val isAddSingleExpanded =
                state.bottomPanel == MixMatchBottomPanel.AddSingleItem
            // From any other panel, including Background, this opens AddSingleItem. Toggling it
            // again closes to None with no tool selected.
            val nextPanel = if (isAddSingleExpanded) MixMatchBottomPanel.None else MixMatchBottomPanel.AddSingleItem
            state.copy(
                bottomPanel = nextPanel,
                selectedBottomToolIndex = if (nextPanel == MixMatchBottomPanel.AddSingleItem) 1 else null,
            )
        }
    }

    fun toggleBackgroundBottomPanel() {
        _uiState.update { state ->
            val isBackgroundExpanded =
                state.bottomPanel == MixMatchBottomPanel.Background
            if (isBackgroundExpanded) {
                state.copy(
                    bottomPanel = MixMatchBottomPanel.None,
                    selectedBottomToolIndex = null,
                    backgroundPreviewArgb = null,
                )
            } else {
                // Opening seeds the preview with the current canvas colour, and tool index 2 marks
                // the Background panel.
                state.copy(
                    bottomPanel = MixMatchBottomPanel.Background,
                    selectedBottomToolIndex = 2,
                    backgroundPreviewArgb = state.canvasBackgroundColorArgb,
                )
            }
        }
    }

    /**
     * 仅更新背景预览色 [MixMatchContentUiState.backgroundPreviewArgb]。
     */
    fun setBackgroundPreviewArgb(argb: Int) {
        _uiState.update { it.copy(backgroundPreviewArgb = argb) }
    }

    fun confirmBackgroundPanel() {
        _uiState.update { state ->
            val previewArgb = state.backgroundPreviewArgb ?: state.canvasBackgroundColorArgb
            state.copy(
                bottomPanel = MixMatchBottomPanel.None,
                selectedBottomToolIndex = null,
                backgroundPreviewArgb = null,
                canvasBackgroundColorArgb = previewArgb,
            )
        }
    }

    fun cancelBackgroundPanel() {
        // Cancel drops the preview and leaves canvasBackgroundColorArgb unchanged.
        _uiState.update { state ->
            state.copy(
                bottomPanel = MixMatchBottomPanel.None,
                selectedBottomToolIndex = null,
                backgroundPreviewArgb = null,
            )
        }
    }

    /**
     * 衣物上传后作为预选项展开单品添加面板。
     */
    fun onClosetItemsUploaded(items: List<ClosetClothesItem>) {
        // An empty upload leaves the state untouched.
        if (items.isEmpty()) return
        // Each item copies its clothing value as a string into both category fields, which
        // evaluateCanvasAddAgainstQueueOnly parses back.
        val mapped = items.map { it.toMixMatchClothingItem() }
        Log.d(TAG_CLOSET_FLOW, "onClosetItemsUploaded: count=${mapped.size} ids=${mapped.map { it.id }}")
        // -1L makes shouldSelectAllCategoryInAddSinglePanel true. It stays until
        // consumeRequestedAddSinglePanelCategoryRid is called with -1L.
        _uiState.update { s ->
            s.copy(
                bottomPanel = MixMatchBottomPanel.AddSingleItem,
                selectedBottomToolIndex = 1,
                closetPreselectedClothingItems = mapped,
                requestedAddSinglePanelCategoryRid = -1L,
            )
        }
    }

    /**
     * 请求的单品面板类目与 [categoryRid] 一致时清空该请求。
     */
    fun consumeRequestedAddSinglePanelCategoryRid(categoryRid: Long) {
        // Only a matching value is cleared, so consuming an older category id leaves a newer
        // request in place.
        _uiState.update { s ->
            if (s.requestedAddSinglePanelCategoryRid == categoryRid) {
                s.copy(requestedAddSinglePanelCategoryRid = null)
            } else {
                s
            }
        }
    }

    fun consumePendingScheduleAutoOneClickLayout(): Boolean {
        // Returns true at most once per time the flag is set, and writes state only when the flag
        // was true.
        val v = uiState.value.pendingScheduleAutoOneClickLayout
        if (v) _uiState.update { it.copy(pendingScheduleAutoOneClickLayout = false) }
        return v
    }

    /** 按 clothId 移除首条画布数据；移除抠衣服贴纸时清空 [wearImageKeyForFreeMatchSave]。 */
    fun removeCanvasDataByClothId(clothId: String): Boolean {
        // Only the first matching entry is removed, and reservations are left untouched.
        val removed = canvasDataQueue.removeFirstByClothId(clothId)
        // The save key belongs to the cut-out sticker, so removing that sticker clears it.
        if (removed && clothId == "0") {
            _wearImageKeyForFreeMatchSave.value = ""
        }
        return removed
    }

    fun clearCanvasDataQueue() {
        // Reservations are cleared too, so requests still in flight stop counting toward the
        // limits.
        synchronized(canvasAddLock) { pendingCanvasAdds.clear() }
        canvasDataQueue.clear()
        _wearImageKeyForFreeMatchSave.value = ""
    }

    /** 入队并移除对应的待入队占位。 */
    fun enqueueCanvasData(data: MixMatchCanvasData) {
        // The reservation is dropped as the real entry is added, so the item is not counted twice.
        synchronized(canvasAddLock) { pendingCanvasAdds.remove(data.clothId) }
        canvasDataQueue.enqueue(data)
    }

    /** 出队一条。 */
    fun dequeueCanvasData(): MixMatchCanvasData? = canvasDataQueue.dequeue()

    /** 画布队列快照。 */
    fun canvasDataSnapshot(): List<MixMatchCanvasData> = canvasDataQueue.snapshot()

    fun canvasDataQueueSize(): Int = canvasDataQueue.size

    private fun resolvePreselectedClothingItems(
        entrySource: MixMatchEntrySource,
    ): Pair<List<ClothingItem>, ScheduleMixMatchEntryStore.Pending?> {
        // These three sources take the pending schedule entry and build preselected items from its
        // feed. A missing entry gives an empty list.
        if (entrySource == MixMatchEntrySource.Schedule ||
            entrySource == MixMatchEntrySource.OutfitCard ||
            entrySource == MixMatchEntrySource.OutfitDetail
        ) {
            val pending = ScheduleMixMatchEntryStore.take()
            val feed = pending?.homeFeedItem
            val fromFeed = feed?.toMixMatchClothingItems().orEmpty()
            return fromFeed to pending
        }
        // ClosetFab, HomeAddSheet and ClosetOutfitTab fall into else and get no items.
        val list = when (entrySource) {
            MixMatchEntrySource.ClosetSingleItemTab -> {
                ClosetSingleItemEditSelectionStore.takeSelectedClothingItems()
            }
            MixMatchEntrySource.ClothingDetail,
            MixMatchEntrySource.SingleItemOutfitSheet,
            -> {
                ClothingDetailMixMatchEntryStore.take()
            }
            MixMatchEntrySource.ScheduleWardrobePick -> {
                ScheduleWardrobePickEntryStore.take()
            }
            MixMatchEntrySource.ScheduleOutfitPhoto -> {
                emptyList()
            }
            else -> emptyList()
        }
        // The two schedule pick sources also take the pending schedule entry. It is returned to
        // applyLaunchArgs but not used to restore a canvas.
        val pending = when (entrySource) {
            MixMatchEntrySource.ScheduleWardrobePick,
            MixMatchEntrySource.ScheduleOutfitPhoto,
            -> ScheduleMixMatchEntryStore.take()
            else -> null
        }
        return list to pending
    }

    companion object {
        private const val TAG_CLOSET_FLOW = "MixMatchClosetFlow"
    }
}
