/*
 * Drives the mix-and-match content area. init wires ViewModel flows and button clicks to a sticker
 * canvas. It also installs lambdas on the activity ViewModel, so the save flow can ask whether the
 * canvas holds clothes, whether it meets the minimum outfit rule, and for the prepared save input.
 * The canvas is usable only after the ImageKit initializer succeeds and its manager becomes
 * non-null; until then preselected items stay in the ViewModel and single-item adds poll for about
 * five seconds. Each sticker put on the canvas is matched by a MixMatchCanvasData entry in the
 * content ViewModel, which save and one-click layout read. releaseStickerCanvas resets what init
 * installed.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.util.ui.widgets.MTToast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.databinding.FragmentMixMatchContentBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.imagekit.mixmatch.MixMatchImageKitInitializer
import com.renvozo.wearwow.imagekit.mixmatch.MixMatchStickerCanvas
import com.renvozo.wearwow.ui.closet.model.ClothingItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 搭配组合页内容区控制器：负责画布、保存、背景、底部面板等。
 */
class MixMatchContentController(
    private val fragment: Fragment,
    private val binding: FragmentMixMatchContentBinding,
    private val viewModel: MixMatchContentViewModel,
    val activityViewModel: MixMatchViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val ensureBottomPanelFragment: (MixMatchBottomPanel) -> Unit,
) {
    /**
     * Last panel actually shown. It lets applyBottomPanel tell a first open from GONE (animated
     * slide-in) apart from a tab switch (no animation), and skip a hide when nothing is showing.
     */
    private var lastAppliedBottomPanel: MixMatchBottomPanel = MixMatchBottomPanel.None

    /** 「添加搭配图片」按钮的处理控制器。 */
    private val addOutfitImageController = MixMatchAddOutfitImageController(fragment, viewModel, activityViewModel, lifecycleOwner)

    /** 贴纸画布（binding.canvasCard）。 */
    private val stickerCanvas: MixMatchStickerCanvas
        get() = binding.canvasCard

    /**
     * Each observe step launches its own coroutine in lifecycleOwner's lifecycleScope, so calling
     * init twice on one controller would start duplicate collectors and register the add-outfit
     * controller twice.
     */
    fun init() {
        addOutfitImageController.register()
        // These lambdas read canvasDataSnapshot at call time, so the activity ViewModel always
        // sees the current canvas contents rather than a copy taken during init.
        activityViewModel.hasCanvasClothesForSave = { !viewModel.canvasDataSnapshot().isEmpty() }
        activityViewModel.freeMatchMeetsMinimumOutfitRule = {
            MixMatchFreeMatchOutfitRule.meetsMinimumSaveComposition(viewModel.canvasDataSnapshot())
        }
        observeFreeMatchUiEvents()
        registerFreeMatchSavePrepare()
        setupClicks()
        observeContentState()
        observeCanvasBackgroundColor()
        observeClosetPreselectedClothingItems()
        observeCanvasAddRejections()
        observeAddClothingStickerRequests()
        observeOutfitImageUiEvents()
        // Runs last and asynchronously; until it succeeds the canvas manager stays null, which is
        // why the observers above and the save path check manager before touching the canvas.
        launchImageKitAndAttachCanvas()
    }

    /** 处理 Free Match 保存相关的 UI 事件（Toast 等）。 */
    private fun observeFreeMatchUiEvents() {
        // Only ToastRes events are acted on here; any other event type reaching this collector is
        // ignored.
        lifecycleOwner.lifecycleScope.launch {
            activityViewModel.freeMatchUiEvents.collect { event ->
                if (event is MixMatchFreeMatchUiEvent.ToastRes) {
                    MTToast.show(binding.root.context.getString(event.resId))
                }
            }
        }
    }

    /** 注册 Free Match 保存时的导出参数准备逻辑（依赖画布与内容 ViewModel）。 */
    private fun registerFreeMatchSavePrepare() {
        // The activity ViewModel invokes this suspending lambda when saving; whenever it yields
        // null, a toast event has already been emitted explaining why.
        activityViewModel.freeMatchSavePrepare = { sceneRid, sceneShow, remark ->
            prepareFreeMatchSaveInput(sceneRid, sceneShow, remark)
        }
    }

    /**
     * 校验场景、画布、是否满足组合最低条件后，导出临时 PNG 并组装提交参数。
     * 失败时通过 activityViewModel 发 Toast 事件并返回 null。
     */
    private suspend fun prepareFreeMatchSaveInput(
        sceneRid: Long,
        sceneShow: String?,
        remark: String,
    ): MixMatchFreeMatchSaveInput? {
        val context = binding.root.context
        val vm = activityViewModel
        // A scene rid of 0 is treated as no scene selected, and the save stops before any canvas
        // work.
        if (sceneRid == 0L) {
            vm.emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_scene_required))
            return null
        }
        val canvas = stickerCanvas
        // A null manager means initStickerCanvasIfNeeded has not run, either because ImageKit is
        // still initializing or because its initialization failed.
        if (canvas.manager == null) {
            vm.emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_canvas_not_ready))
            return null
        }
        val data = viewModel.canvasDataSnapshot()
        // The three schedule entry sources skip the minimum-composition check below, so they can
        // save whatever the canvas holds; every other source must pass
        // MixMatchFreeMatchOutfitRule.
        val isSchedule = when (vm.uiState.value.entrySource) {
            MixMatchEntrySource.Schedule,
            MixMatchEntrySource.ScheduleOutfitPhoto,
            MixMatchEntrySource.ScheduleWardrobePick,
            -> true
            else -> false
        }
        if (!isSchedule && !MixMatchFreeMatchOutfitRule.meetsMinimumSaveComposition(data)) {
            vm.emitFreeMatchUi(
                MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_need_minimum_outfit_composition),
            )
            return null
        }
        val stateSnapshot = viewModel.uiState.value
        // The preview colour wins over the committed colour when set, the same precedence used by
        // applyCurrentCanvasBackgroundTo and observeCanvasBackgroundColor, so the saved colour
        // matches what the canvas shows.
        val colorArgb = stateSnapshot.backgroundPreviewArgb ?: stateSnapshot.canvasBackgroundColorArgb
        val bgColorParam = canvasColorParamFromArgb(colorArgb)
        val canvasDataJson = canvas.buildCanvasDataJsonString(data)
        // Entries with cloth id "0" come from the outfit-photo matting path and are left out of
        // the cloth id list; for example ids ["12", "0", "34"] give ["12", "34"], while
        // canvasDataJson still covers all three.
        val clothIdsForSave = data.filter { it.clothId != "0" }.map { it.clothId }
        val wearImageKey = viewModel.wearImageKeyForFreeMatchSave.value
        // The composite is captured on the calling thread; a null bitmap ends the save with the
        // save-failed toast and no file is written.
        val bitmap = canvas.captureCompositeBitmap()
        if (bitmap == null) {
            vm.emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
            return null
        }
        // The millisecond timestamp gives each save its own file name in the cache directory.
        val file = File(context.cacheDir, "mix_match_save_${System.currentTimeMillis()}.png")
        try {
            // PNG encoding and the disk write run on the IO dispatcher; PNG is lossless, so the
            // quality argument of 100 has no effect.
            withContext(Dispatchers.IO) {
                file.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            }
        } finally {
            // The bitmap is recycled whether or not writing succeeded; an exception from the write
            // still propagates to the caller, after recycling.
            if (!bitmap.isRecycled) bitmap.recycle()
        }
        // The PNG file stays in the cache directory and is handed to the caller together with the
        // JSON, colour, cloth ids and wear image key.
        return MixMatchFreeMatchSaveInput(
            sceneRid,
            remark,
            canvasDataJson,
            bgColorParam,
            clothIdsForSave,
            wearImageKey,
            file,
        )
    }

    /** 初始化 ImageKit 场景后再初始化贴纸画布。 */
    private fun launchImageKitAndAttachCanvas() {
        Log.d(TAG_CLOSET_FLOW, "ImageKit: initialize() starting")
        lifecycleOwner.lifecycleScope.launch {
            // On failure only logs are written; the canvas never gets a manager, so saves report
            // canvas-not-ready and single-item adds give up after their polling window.
            runCatching {
                MixMatchImageKitInitializer().initialize(binding.root.context)
            }.onSuccess {
                initStickerCanvasIfNeeded()
            }.onFailure { e ->
                Log.e(TAG, "ImageKit 场景初始化失败，画布未挂载", e)
                Log.e(TAG_CLOSET_FLOW, "ImageKit: initialize FAILED — 预选贴纸不会挂载", e)
            }
        }
    }

    /** ImageKit 就绪后只初始化一次贴纸画布，再应用预选单品与当前底色。 */
    private fun initStickerCanvasIfNeeded() {
        // Guards initCanvas so repeated calls leave an existing canvas and its callbacks
        // untouched.
        if (stickerCanvas.manager != null) {
            Log.d(TAG_CLOSET_FLOW, "initStickerCanvasIfNeeded: skip (canvas already initialized)")
            return
        }
        Log.d(TAG_CLOSET_FLOW, "initStickerCanvasIfNeeded: init canvas + apply preselected stickers")
        stickerCanvas.initCanvas()
        // Keeps the ViewModel's data queue consistent when the user deletes a sticker on the
        // canvas, keyed by the same cloth id the sticker was added with.
        stickerCanvas.onStickerDeleted = { clothId ->
            viewModel.removeCanvasDataByClothId(clothId)
        }
        // Preselected items that arrived while the canvas had no manager were skipped by
        // observeClosetPreselectedClothingItems and are applied here; the background is then set
        // once the canvas exists.
        applyPreselectedClothingStickers()
        applyCurrentCanvasBackgroundTo(stickerCanvas)
    }

    /** 将当前底色（预览色优先）应用到画布。 */
    private fun applyCurrentCanvasBackgroundTo(canvas: MixMatchStickerCanvas) {
        val state = viewModel.uiState.value
        val argb = state.backgroundPreviewArgb ?: state.canvasBackgroundColorArgb
        // The card view and the canvas get the same colour so both layers agree.
        binding.canvasCard.setBackgroundColor(argb)
        canvas.applyCanvasBackgroundColor(argb)
    }

    /** 画布底图颜色与 ViewModel 同步。 */
    private fun observeCanvasBackgroundColor() {
        lifecycleOwner.lifecycleScope.launch {
            // distinctUntilChanged stops unrelated state updates from reapplying an unchanged
            // colour. This can fire before the canvas is initialized, which is why
            // initStickerCanvasIfNeeded applies the colour again.
            viewModel.uiState
                .map { it.backgroundPreviewArgb ?: it.canvasBackgroundColorArgb }
                .distinctUntilChanged()
                .collect { argb ->
                    binding.canvasCard.setBackgroundColor(argb)
                    stickerCanvas.applyCanvasBackgroundColor(argb)
                }
        }
    }

    /** 预选单品列表变化时贴到画布。 */
    private fun observeClosetPreselectedClothingItems() {
        lifecycleOwner.lifecycleScope.launch {
            // Lists arriving before the canvas has a manager are left in the ViewModel for
            // initStickerCanvasIfNeeded. applyPreselectedClothingStickers launches its own
            // coroutine, so collectLatest cannot cancel a batch already in progress.
            viewModel.uiState
                .map { it.closetPreselectedClothingItems }
                .distinctUntilChanged()
                .collectLatest { items ->
                    if (items.isNotEmpty() && stickerCanvas.manager != null) {
                        applyPreselectedClothingStickers()
                    }
                }
        }
    }

    /** 将预选单品依次下载、按规则校验后加入画布与数据队列，并清空预选列表与规则状态。 */
    private fun applyPreselectedClothingStickers() {
        // The item list is read synchronously; downloading and placement happen in the coroutine
        // below, and the list is cleared in the ViewModel only after that work ends.
        val state = viewModel.uiState.value
        val items = state.closetPreselectedClothingItems
        val itemCount = items.size
        Log.d(TAG_CLOSET_FLOW, "applyPreselectedClothingStickers: vm itemCount=$itemCount ids=${items.map { it.id }}")
        if (items.isEmpty()) {
            Log.d(TAG_CLOSET_FLOW, "applyPreselectedClothingStickers: skip (no items in ViewModel)")
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            // Items whose image failed to download are missing from the returned (item, local
            // path) pairs, so pairs can be shorter than items.
            val downloadedRaw = MixMatchStickerImageDownloader.downloadClothingItemsToLocalPaths(
                binding.root.context,
                items,
            )
            // 按贴纸添加顺序调整图层
            val pairs = MixMatchPreselectPinLayerOrder.reorderDownloadedPairsForStickerAddChain(downloadedRaw)
            Log.d(
                TAG_CLOSET_FLOW,
                "applyPreselectedClothingStickers: download done pairCount=${pairs.size} expected=${items.size} pinLayerReordered=${pairs !== downloadedRaw}",
            )
            // Each early exit runs the same three ViewModel clean-ups as the success path, so the
            // preselection, the pending auto-layout flag and any restore payload are consumed and
            // not applied again.
            if (pairs.isEmpty()) {
                Log.w(TAG_CLOSET_FLOW, "applyPreselectedClothingStickers: all downloads failed, clear VM")
                viewModel.clearClosetPreselectedClothingItems()
                viewModel.consumePendingScheduleAutoOneClickLayout()
                viewModel.consumeScheduleRestoreCanvasIfAny()
                return@launch
            }
            val accepted = mutableListOf<Pair<ClothingItem, String>>()
            val occupiedForBatch = mutableListOf<Pair<String, Int>>()
            // Each item is evaluated against the items already accepted in this batch via
            // occupiedForBatch; for example, when two items share a category, the second is
            // checked with the first already listed.
            for ((item, path) in pairs) {
                // A category id that is not numeric is treated as 0 for both the rule check and
                // the occupied list.
                val catId = item.categoryId.toIntOrNull() ?: 0
                val reason = viewModel.evaluateCanvasAddForPreloadBatchStep(item.id, catId, occupiedForBatch)
                if (reason != null) {
                    Log.w(TAG_CLOSET_FLOW, "applyPreselectedClothingStickers: skip id=${item.id} reason=$reason")
                    continue
                }
                accepted.add(item to path)
                occupiedForBatch.add(item.id to catId)
            }
            if (accepted.isEmpty()) {
                Log.w(TAG_CLOSET_FLOW, "applyPreselectedClothingStickers: none accepted after queue rules, clear VM")
                viewModel.clearClosetPreselectedClothingItems()
                viewModel.consumePendingScheduleAutoOneClickLayout()
                viewModel.consumeScheduleRestoreCanvasIfAny()
                return@launch
            }
            val paths = accepted.map { it.second }
            val clothIds = accepted.map { it.first.id }
            // Paths and cloth ids are parallel lists in accepted order, and the data entries are
            // queued in the same order so canvas and queue line up.
            stickerCanvas.addStickersFromLocalPaths(paths, clothIds)
            for ((item, path) in accepted) {
                val (dw, dh) = decodeImageBounds(path)
                viewModel.enqueueCanvasData(item.toMixMatchCanvasData(path, dw, dh))
            }
            Log.d(
                TAG_CLOSET_FLOW,
                "applyPreselectedClothingStickers: addStickers + dataQueue ok accepted=${accepted.size}/${pairs.size}",
            )
            viewModel.clearClosetPreselectedClothingItems()
            viewModel.consumePendingScheduleAutoOneClickLayout()
            // The restore payload is consumed only after the stickers exist, since restoring
            // positions needs them on the canvas.
            val (restoreCanvasJson, restoreBgArgb) = viewModel.consumeScheduleRestoreCanvasIfAny()
            var restoredLocateCount = 0
            if (!restoreCanvasJson.isNullOrBlank()) {
                // Width-to-height ratio per cloth id; an image decoded as 300 by 600 gives 0.5.
                // The map goes to applyRestoredCanvasDataJson together with the saved JSON.
                val aspectMap = buildMap<String, Float> {
                    for ((item, path) in accepted) {
                        val (dw, dh) = decodeImageBounds(path)
                        put(item.id, dw / dh)
                    }
                }
                // The returned count of stickers located by the saved layout decides below whether
                // the one-click fallback runs.
                restoredLocateCount = stickerCanvas.applyRestoredCanvasDataJson(restoreCanvasJson, aspectMap)
                Log.d(TAG_CLOSET_FLOW, "applyPreselectedClothingStickers: restored canvas_data locateCount=$restoredLocateCount")
            }
            if (restoreBgArgb != null) {
                // Any saved background colour is pushed into the ViewModel, which drives
                // observeCanvasBackgroundColor to repaint the canvas.
                viewModel.applyScheduleRestoredCanvasBackgroundArgb(restoreBgArgb)
            }
            maybeApplyScheduleEntryOneClickFallback(
                restoreCanvasJson = restoreCanvasJson,
                restoredLocateCount = restoredLocateCount,
                acceptedClothingStickerCount = accepted.size,
            )
        }
    }

    /**
     * 贴纸上画布后，若入口（[MixMatchUiState.entrySource]）为 Schedule/OutfitDetail/OutfitCard，
     * 且没有可用的已保存画布或已保存布局未覆盖全部入口贴纸，则自动执行一键布局（不弹失败 Toast）。
     */
    private fun maybeApplyScheduleEntryOneClickFallback(
        restoreCanvasJson: String?,
        restoredLocateCount: Int,
        acceptedClothingStickerCount: Int,
    ) {
        val entrySource = activityViewModel.uiState.value.entrySource
        val needOneClickFallbackForEntry =
            entrySource == MixMatchEntrySource.Schedule ||
                entrySource == MixMatchEntrySource.OutfitDetail ||
                entrySource == MixMatchEntrySource.OutfitCard
        // Only Schedule, OutfitDetail and OutfitCard entries qualify, and only when at least one
        // sticker was accepted.
        if (!needOneClickFallbackForEntry || acceptedClothingStickerCount <= 0) return
        val noSavedCanvasOrUnusable = restoreCanvasJson.isNullOrBlank()
        val savedCanvasMissingEntryStickers =
            restoredLocateCount <= 0 || restoredLocateCount < acceptedClothingStickerCount
        if (!noSavedCanvasOrUnusable && !savedCanvasMissingEntryStickers) return
        Log.d(
            TAG_CLOSET_FLOW,
            "maybeApplyScheduleEntryOneClickFallback: noSaved=$noSavedCanvasOrUnusable restored=$restoredLocateCount expected=$acceptedClothingStickerCount -> oneClick",
        )
        // Failure toasts are suppressed because the user did not ask for a layout.
        performOneClickLayout(showFailureToasts = false)
    }

    /**
     * 执行一键布局（算法在 [MixMatchOneClickLayoutEngine]）。
     * @param showFailureToasts 为 true 时，未就绪、无单品、分类重复等失败根因会 Toast（用户手动点「一键布局」）；
     *   false 用于进入页时自动兜底。
     */
    private fun performOneClickLayout(showFailureToasts: Boolean) {
        // The ViewModel is notified before the engine lays out the current snapshot of canvas
        // data.
        viewModel.onOneClickLayout()
        val ctx = binding.root.context
        // Every Result case is listed; Success needs no feedback, and the three failures map to
        // their own message only when showFailureToasts is true.
        when (MixMatchOneClickLayoutEngine.apply(stickerCanvas, viewModel.canvasDataSnapshot())) {
            MixMatchOneClickLayoutEngine.Result.Success -> Unit
            MixMatchOneClickLayoutEngine.Result.CanvasNotReady -> {
                if (showFailureToasts) MTToast.show(ctx.getString(R.string.mix_match_canvas_not_ready))
            }
            MixMatchOneClickLayoutEngine.Result.NeedAtLeastOneItem -> {
                if (showFailureToasts) MTToast.show(ctx.getString(R.string.mix_match_need_select_clothes))
            }
            MixMatchOneClickLayoutEngine.Result.DuplicateCategoryCannotLayout -> {
                if (showFailureToasts) MTToast.show(ctx.getString(R.string.mix_match_one_click_duplicate_category))
            }
        }
    }

    /** 释放画布及相关回调与数据。 */
    fun releaseStickerCanvas() {
        // The lambdas are reset to neutral answers (no clothes, rule met, no prepare function), so
        // the activity ViewModel stops calling into this controller once the canvas is released.
        activityViewModel.hasCanvasClothesForSave = { false }
        activityViewModel.freeMatchMeetsMinimumOutfitRule = { true }
        activityViewModel.freeMatchSavePrepare = null
        // The data queue is cleared before the canvas is released, so neither keeps entries the
        // other no longer has.
        viewModel.clearCanvasDataQueue()
        stickerCanvas.release()
    }

    /** 底部操作按钮点击。 */
    private fun setupClicks() {
        // A manual tap shows failure toasts, unlike the automatic fallback on entry.
        binding.btnOneClickLayout.setOnBlockClick { performOneClickLayout(showFailureToasts = true) }
        binding.btnAddOutfitImage.setOnBlockClick { addOutfitImageController.onAddOutfitImageClick() }
        binding.btnAddSingleItem.setOnBlockClick { viewModel.toggleAddSingleBottomPanel() }
        binding.btnBackground.setOnBlockClick { viewModel.toggleBackgroundBottomPanel() }
    }

    /** 监听内容区状态变化并刷新底部面板。 */
    private fun observeContentState() {
        // collectLatest with distinctUntilChanged means only the newest distinct panel value is
        // applied.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .map { it.bottomPanel }
                .distinctUntilChanged()
                .collectLatest { panel -> applyBottomPanel(panel) }
        }
    }

    /** 收集画布添加被拒事件并提示。 */
    private fun observeCanvasAddRejections() {
        lifecycleOwner.lifecycleScope.launch {
            // Each rejection reason is turned into a string resource by the ViewModel and shown as
            // a toast.
            viewModel.canvasAddRejections.collect { reason ->
                MTToast.show(binding.root.context.getString(viewModel.mixMatchCanvasAddRejectMessageRes(reason)))
            }
        }
    }

    /** 收集添加单品贴纸请求并贴到画布。 */
    private fun observeAddClothingStickerRequests() {
        lifecycleOwner.lifecycleScope.launch {
            // Requests are collected in order, but each one launches its own coroutine, so their
            // downloads can finish and land on the canvas in a different order.
            viewModel.addClothingStickerRequests.collect { item -> addStickerFromClosetItem(item) }
        }
    }

    /** 单品上传流程：识别抠图 URL 加贴纸。 */
    private fun observeOutfitImageUiEvents() {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.outfitImageUiEvents.collect { event ->
                if (event is MixMatchOutfitImageUiEvent.AddSticker) {
                    addStickerFromOutfitMattingUrl(event)
                }
            }
        }
    }

    /**
     * 识别流程成功：下载抠图 URL 到本地 → [MixMatchStickerCanvas.addStickersFromLocalPaths]。
     */
    private fun addStickerFromOutfitMattingUrl(ev: MixMatchOutfitImageUiEvent.AddSticker) {
        // The finally block ends the outfit-image flow and clears the activity's loading state on
        // every exit path, including download failure, canvas timeout and cancellation.
        lifecycleOwner.lifecycleScope.launch {
            try {
                val ctx = binding.root.context
                // This path downloads first and only then waits for the canvas, the reverse of
                // addStickerFromClosetItem.
                val paths = MixMatchStickerImageDownloader.downloadToLocalPaths(ctx, listOf(ev.mattingImageUrl))
                if (paths.isEmpty()) {
                    MTToast.show(ctx.getString(R.string.mix_match_outfit_image_recognize_failed))
                    return@launch
                }
                val canvas = awaitStickerCanvasReady()
                if (canvas == null) {
                    MTToast.show(ctx.getString(R.string.mix_match_canvas_not_ready))
                    return@launch
                }
                val localPath = paths.first()
                // The sticker is added with cloth id "0", the same id the canvas data uses, and
                // the entry goes to applyOutfitImageCanvasData together with the wear image key
                // instead of enqueueCanvasData.
                canvas.addStickersFromLocalPaths(paths, listOf("0"))
                val (dw, dh) = decodeImageBounds(localPath)
                viewModel.applyOutfitImageCanvasData(
                    MixMatchCanvasData("0", 9999, 0, dw, dh, localPath),
                    ev.wearImageKey,
                )
            } finally {
                viewModel.endOutfitImageFlow()
                activityViewModel.setOutfitImagePipelineLoading(false)
            }
        }
    }

    /**
     * 衣柜单品（[ClosetClothesItem]）：下载其图片并上画布（cloth_id 与衣柜 id 一致）。
     */
    private fun addStickerFromClosetItem(item: ClosetClothesItem) {
        val url = item.imgUrl
        // A blank URL cancels the pending add right away, so the ViewModel does not keep waiting
        // for an item that will never appear.
        if (url.isBlank()) {
            Log.w(TAG, "addStickerFromClosetItem: empty image url id=${item.id}")
            viewModel.cancelPendingCanvasAdd(item.id)
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            // Every failure below calls cancelPendingCanvasAdd with the item id, mirroring the
            // blank-URL case.
            val canvas = awaitStickerCanvasReady()
            if (canvas == null) {
                Log.w(TAG, "addStickerFromClosetItem: canvas not ready, skip id=${item.id}")
                viewModel.cancelPendingCanvasAdd(item.id)
                return@launch
            }
            val ctx = binding.root.context
            val paths = MixMatchStickerImageDownloader.downloadToLocalPaths(ctx, listOf(url))
            if (paths.isEmpty()) {
                Log.w(TAG, "addStickerFromClosetItem: download failed id=${item.id}")
                viewModel.cancelPendingCanvasAdd(item.id)
                return@launch
            }
            val localPath = paths.first()
            // The sticker's cloth id equals the closet item id, so onStickerDeleted can later
            // remove the matching queued entry.
            canvas.addStickersFromLocalPaths(paths, listOf(item.id))
            val (dw, dh) = decodeImageBounds(localPath)
            viewModel.enqueueCanvasData(
                MixMatchCanvasData(item.id, item.clothing, item.part, dw, dh, localPath),
            )
            Log.d(TAG_CLOSET_FLOW, "addStickerFromClosetItem: ok id=${item.id}")
        }
    }

    /** 等待贴纸画布可用：最多轮询 50 次，每次间隔 100ms。 */
    private suspend fun awaitStickerCanvasReady(): MixMatchStickerCanvas? {
        // Fifty checks 100 ms apart give roughly five seconds for ImageKit and
        // initStickerCanvasIfNeeded to finish.
        repeat(50) {
            if (stickerCanvas.manager != null) return stickerCanvas
            delay(100)
        }
        // One last check after the final delay; null means the caller must report or cancel.
        return stickerCanvas.takeIf { it.manager != null }
    }

    /** 根据面板类型显示/隐藏容器、添加对应 Fragment，并以上滑动画从底部弹出。 */
    private fun applyBottomPanel(panel: MixMatchBottomPanel) {
        val container = binding.containerMixMatchBottomPanel
        // Nothing is done when a hide is requested and nothing is showing.
        if (panel == MixMatchBottomPanel.None &&
            lastAppliedBottomPanel == MixMatchBottomPanel.None &&
            container.visibility != View.VISIBLE
        ) {
            return
        }
        val isHiding = panel == MixMatchBottomPanel.None
        // 画布区域与顶部距离：展开底部面板时缩小 margin，收起时还原
        val currentMarginTop = (binding.canvasCard.layoutParams as ConstraintLayout.LayoutParams).topMargin
        // In-flight panel and margin animations are cancelled first, so a quick toggle starts from
        // the present position instead of two animations competing.
        container.animate().cancel()
        canvasMarginAnimator?.cancel()
        if (isHiding) {
            // 收起底部面板：还原画布上边距并下滑隐藏容器
            lastAppliedBottomPanel = MixMatchBottomPanel.None
            animateCanvasTopMargin(currentMarginTop, marginCollapsedPx)
            // A height of 0 means the container was never measured, so it is hidden at once with
            // no slide.
            if (container.visibility == View.VISIBLE && container.height > 0) {
                val endY = container.height.toFloat()
                container.animate()
                    .translationY(endY)
                    .setDuration(PANEL_TRANSITION_MS)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction {
                        container.visibility = View.GONE
                        // translationY is reset so the next show starts from a known position.
                        container.translationY = 0f
                    }
                    .start()
            } else {
                container.visibility = View.GONE
                container.translationY = 0f
            }
            return
        }
        // 展开底部面板：确保对应的 Fragment 已添加
        ensureBottomPanelFragment(panel)
        // 画布区域与顶部距离：展开底部面板时缩小 margin
        animateCanvasTopMargin(currentMarginTop, marginExpandedPx)
        val wasHidden = lastAppliedBottomPanel == MixMatchBottomPanel.None
        lastAppliedBottomPanel = panel
        container.visibility = View.VISIBLE
        container.alpha = 1f
        // Switching between two open panels just shows the target with no entry animation.
        if (!wasHidden) {
            // 切换 Tab 时直接显示目标面板，不重播入场动画
            container.translationY = 0f
            return
        }
        // 首次从 GONE 展开：等容器布局完成后再做上滑入场，避免 height 为 0
        val startAnimation = {
            val h = container.height
            if (h > 0) {
                container.translationY = h.toFloat()
                container.animate()
                    .translationY(0f)
                    .setDuration(PANEL_TRANSITION_MS)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }
        }
        // If layout is complete and none is pending, height is valid now; otherwise the one-shot
        // listener removes itself on the next layout and then animates, so the slide-in runs once.
        if (container.isLaidOut && !container.isLayoutRequested) {
            startAnimation()
        } else {
            container.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                    ) {
                        container.removeOnLayoutChangeListener(this)
                        startAnimation()
                    }
                },
            )
        }
    }

    /**
     * Converted from dp on each read; at density 3.0 the expanded margin is 36 px and the
     * collapsed one 192 px.
     */
    private val marginExpandedPx get() = (CANVAS_MARGIN_TOP_EXPANDED_DP *
        binding.root.resources.displayMetrics.density).toInt()
    private val marginCollapsedPx get() = (CANVAS_MARGIN_TOP_COLLAPSED_DP *
        binding.root.resources.displayMetrics.density).toInt()
    /**
     * Kept so applyBottomPanel can cancel a running margin animation before starting another.
     */
    private var canvasMarginAnimator: ValueAnimator? = null

    /** 画布 margin 变化动画，与底部面板同时长同曲线。 */
    private fun animateCanvasTopMargin(from: Int, to: Int) {
        // Equal values skip the animator and set the margin directly.
        if (from == to) {
            val lp = (binding.canvasCard.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = to
            }
            binding.canvasCard.layoutParams = lp
            return
        }
        // Each frame reassigns layoutParams so the new margin triggers a relayout; duration and
        // curve match the panel slide so both move together.
        canvasMarginAnimator = ValueAnimator.ofInt(from, to).apply {
            duration = PANEL_TRANSITION_MS
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { anim ->
                val margin = anim.animatedValue as Int
                val lp = (binding.canvasCard.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = margin
                }
                binding.canvasCard.layoutParams = lp
            }
            start()
        }
    }

    companion object {
        /** 收起底部面板时画布与顶部的间距（dp）。 */
        private const val CANVAS_MARGIN_TOP_COLLAPSED_DP = 64
        /** 展开底部面板时画布与顶部的间距（dp）。 */
        private const val CANVAS_MARGIN_TOP_EXPANDED_DP = 12
        /** 底部面板过渡动画时长。 */
        private const val PANEL_TRANSITION_MS = 300L
        /**
         * General tag for warnings and errors; the closet-flow tag below groups the sticker and
         * ImageKit steps.
         */
        private const val TAG = "MixMatchContentController"
        /** 组合灵感流程日志 tag，便于在 logcat 中过滤。 */
        private const val TAG_CLOSET_FLOW = "MixMatchClosetFlow"
    }

}
