/*
 * Drives the save step of the mix-and-match screen. It checks the canvas, then either asks the
 * host to show the occasion sheet or saves at once. Each save uploads a composite image and then
 * writes it to the backend. applyScheduleCardEditIfNeeded and applyLaunchConfig must run first:
 * together they pick one of four save paths, which are updating a schedule day's card, updating an
 * existing outfit, creating an outfit and binding it to a date, or creating a plain outfit.
 * Results reach the host through the success and toast flows, and the loading flags bracket the
 * work.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.outfitIdForScheduleMatch
import com.renvozo.wearwow.data.repository.AddMatchV2Info
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.ui.schedule.ScheduleMixMatchEntryStore
import com.renvozo.wearwow.utils.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 搭配保存流程 ViewModel：宿主通过 [saveEvents] 接收保存相关请求。
 */
class MixMatchViewModel(
    private val outfitDetailRepository: OutfitDetailRepository,
    private val scheduleRepository: ScheduleRepository,
) : ViewModel() {

    /**
     * Values shared by all save paths. DEFAULT_SCENE_RID is the fallback scene id wherever the
     * entry data gives none or a non-positive one.
     */
    private companion object {
        /** 未指定有效场合时使用的默认场合 rid */
        private const val DEFAULT_SCENE_RID = 7L
        /** 调试用：上传后保留本地合成 JPEG，仅打印其路径。 */
        private const val KEEP_COMPOSITE_JPEG_AFTER_UPLOAD_FOR_DEBUG = true
        private const val TAG = "MixMatchViewModel"

        /**
         * Entry sources allowed to bind a newly created outfit to a schedule date. The date must
         * also be non-blank for that path to run in runFreeMatchSave.
         */
        private val SCHEDULE_BIND_AFTER_CREATE_SOURCES = setOf(
            MixMatchEntrySource.Schedule,
            MixMatchEntrySource.ScheduleWardrobePick,
            MixMatchEntrySource.ScheduleOutfitPhoto,
        )
    }

    /**
     * Occasion values carried into a save: the scene id sent in the scene list, the display text,
     * and the remark.
     */
    private data class SaveOccasionParams(
        val sceneRid: Long,
        val sceneShow: String,
        val remark: String,
    )

    /** 直接「保存」：不弹出场合面板 */
    private fun shouldDirectSaveWithoutSheets(): Boolean {
        /**
         * Only a Schedule entry that already has a card to edit skips the occasion sheet. A
         * Schedule entry without a card still emits Requested.
         */
        if (launchConfig.entrySource != MixMatchEntrySource.Schedule) return false
        return scheduleCardEdit != null
    }

    /**
     * Keeps the parsed display text and remark but replaces a non-positive scene id. For example,
     * an initial sceneRid of 0 becomes DEFAULT_SCENE_RID.
     */
    private fun resolveDirectSaveOccasion(): SaveOccasionParams {
        val init = initialSaveOccasion
        val rid = if (init.sceneRid > 0L) init.sceneRid else DEFAULT_SCENE_RID
        return init.copy(sceneRid = rid)
    }

    /**
     * The title starts empty until setScreenTitle runs. entrySource is copied in by
     * applyLaunchConfig.
     */
    private val _uiState = MutableStateFlow(MixMatchUiState(title = ""))
    val uiState: StateFlow<MixMatchUiState> = _uiState.asStateFlow()

    /**
     * With no subscribers and no replay, an emit here is dropped. The single buffer slot only
     * covers a collector that is briefly slow.
     */
    private val _saveEvents = MutableSharedFlow<MixMatchSaveEvent>(extraBufferCapacity = 1)
    val saveEvents: SharedFlow<MixMatchSaveEvent> = _saveEvents.asSharedFlow()

    /** 自由搭配上传+后端写入成功。 */
    private val _freeMatchSaveSuccess =
        MutableSharedFlow<MixMatchFreeMatchSaveSuccess>(extraBufferCapacity = 8)
    /**
     * The host learns about a finished save only through this flow, and only after both the upload
     * and the backend write succeed.
     */
    val freeMatchSaveSuccess: SharedFlow<MixMatchFreeMatchSaveSuccess> =
        _freeMatchSaveSuccess.asSharedFlow()

    /**
     * Stays true for the whole runFreeMatchSave call, including every early return.
     */
    private val _isGlobalSaveLoading = MutableStateFlow(false)
    val isGlobalSaveLoading: StateFlow<Boolean> = _isGlobalSaveLoading.asStateFlow()

    /**
     * Set only by the host through setOutfitImagePipelineLoading. Nothing in this class reads it.
     */
    private val _isOutfitImagePipelineLoading = MutableStateFlow(false)
    val isOutfitImagePipelineLoading: StateFlow<Boolean> =
        _isOutfitImagePipelineLoading.asStateFlow()

    /** 保存流程中需要展示的 Toast 事件。 */
    private val _freeMatchUiEvents =
        MutableSharedFlow<MixMatchFreeMatchUiEvent>(extraBufferCapacity = 8)
    /**
     * Toasts from failed uploads or backend writes. Failures are reported here before the perform
     * methods return null or false.
     */
    val freeMatchUiEvents: SharedFlow<MixMatchFreeMatchUiEvent> = _freeMatchUiEvents.asSharedFlow()

    /**
     * Two readers use this. runFreeMatchSave and shouldDirectSaveWithoutSheets read entrySource
     * from here, while shouldEnforceMinimumOutfitRuleOnSave reads the copy in uiState.
     */
    private var launchConfig: MixMatchLaunchConfig = MixMatchLaunchConfig()
    /** 由入口数据解析出的初始保存场合；直接保存时使用 */
    private var initialSaveOccasion: SaveOccasionParams = SaveOccasionParams(DEFAULT_SCENE_RID, "", "")
    /**
     * 日程已有卡片：保存时直接更新当日搭配。
     */
    private var scheduleCardEdit: ScheduleCardEditParams? = null

    /**
     * 有日程日期但无 outfit_id：先创建搭配拿到 outfit_id，再绑定到该日程日期。
     */
    private var scheduleBindAfterCreateDate: String? = null

    /**
     * 搭配详情：编辑已有穿搭且无日程日期时，保存时更新该穿搭。
     */
    private var outfitDetailEditOutfitId: String? = null

    /** 由宿主注入：生成保存所需的输入；返回 null 时放弃保存。 */
    var freeMatchSavePrepare: (suspend (
        sceneRid: Long,
        sceneShow: String,
        remark: String,
    ) -> MixMatchFreeMatchSaveInput?)? = null

    /**
     * 画布上是否有可保存的衣物；为 false 时保存会提示先选衣物。
     */
    var hasCanvasClothesForSave: () -> Boolean = { false }

    /**
     * 自由搭配保存是否满足最少搭配规则。
     * 默认返回 true，具体判定由宿主注入。
     */
    var freeMatchMeetsMinimumOutfitRule: () -> Boolean = { true }

    /**
     * Clears all three edit modes, then sets at most one of them from the pending entry. A blank
     * date with an outfit id selects outfit-detail editing. A non-blank date with an id selects
     * the schedule card update. A non-blank date without an id selects bind-after-create. A null
     * pending leaves every mode cleared, but the initial occasion is still reset to the defaults.
     */
    fun applyScheduleCardEditIfNeeded(pending: ScheduleMixMatchEntryStore.Pending?) {
        scheduleCardEdit = null
        scheduleBindAfterCreateDate = null
        outfitDetailEditOutfitId = null
        initialSaveOccasion = resolveInitialSaveOccasion(pending?.homeFeedItem)
        if (pending == null) return
        // A blank outfit id counts as none, so a blank id with a date leads to bind-after-create,
        // not to a card update.
        val existingOutfitId = pending.homeFeedItem?.outfitIdForScheduleMatch()?.takeIf { it.isNotBlank() }
        // The date is trimmed, so a date made only of spaces is treated as absent.
        val date = pending.scheduleDate.trim()
        if (date.isEmpty()) {
            if (existingOutfitId != null) {
                outfitDetailEditOutfitId = existingOutfitId
            }
            return
        }
        if (existingOutfitId != null) {
            scheduleCardEdit = ScheduleCardEditParams(date, existingOutfitId)
        } else {
            scheduleBindAfterCreateDate = date
        }
    }

    /**
     * Call this before saving. The save path and the minimum-rule check read entrySource from this
     * config and from uiState respectively.
     */
    fun applyLaunchConfig(config: MixMatchLaunchConfig) {
        launchConfig = config
        _uiState.update { it.copy(entrySource = config.entrySource) }
    }

    fun setOutfitImagePipelineLoading(show: Boolean) {
        _isOutfitImagePipelineLoading.value = show
    }

    fun setScreenTitle(title: String) {
        _uiState.update { it.copy(title = title) }
    }

    /**
     * The three schedule entry sources skip the minimum-outfit rule. Every other source, including
     * the default, enforces it.
     */
    private fun shouldEnforceMinimumOutfitRuleOnSave(): Boolean =
        when (_uiState.value.entrySource) {
            MixMatchEntrySource.Schedule,
            MixMatchEntrySource.ScheduleOutfitPhoto,
            MixMatchEntrySource.ScheduleWardrobePick -> false
            else -> true
        }

    /**
     * Checks run in a fixed order: empty canvas first, then the minimum rule, then the choice
     * between a direct save and a sheet. Only the first failing check emits an event.
     */
    fun onSaveClicked() {
        viewModelScope.launch {
            if (!hasCanvasClothesForSave()) {
                _saveEvents.emit(MixMatchSaveEvent.NeedSelectClothes)
                return@launch
            }
            if (shouldEnforceMinimumOutfitRuleOnSave() && !freeMatchMeetsMinimumOutfitRule()) {
                _saveEvents.emit(MixMatchSaveEvent.NeedMinimumOutfitComposition)
                return@launch
            }
            // A direct save uses the occasion parsed from the entry. Otherwise Requested goes to
            // the host, and emitFreeMatchOccasionRemark later runs the save with the chosen
            // values.
            if (shouldDirectSaveWithoutSheets()) {
                val o = resolveDirectSaveOccasion()
                runFreeMatchSave(
                    sceneRid = o.sceneRid,
                    sceneShow = o.sceneShow,
                    remark = o.remark,
                )
            } else {
                _saveEvents.emit(MixMatchSaveEvent.Requested)
            }
        }
    }

    /**
     * tryEmit fails only when the eight-slot buffer is full. In that case a coroutine waits to
     * emit instead, so the event is delayed but not lost while the ViewModel scope is alive.
     */
    fun emitFreeMatchUi(event: MixMatchFreeMatchUiEvent) {
        if (!_freeMatchUiEvents.tryEmit(event)) {
            viewModelScope.launch { _freeMatchUiEvents.emit(event) }
        }
    }

    fun emitFreeMatchOccasionRemark(sceneRid: Long, sceneShow: String, remark: String) {
        viewModelScope.launch {
            runFreeMatchSave(sceneRid, sceneShow, remark)
        }
    }

    /**
     * Runs the save path that the current mode and entry source select. The finally block clears
     * the global loading flag on success, on any early return, and on cancellation.
     */
    private suspend fun runFreeMatchSave(
        sceneRid: Long,
        sceneShow: String,
        remark: String,
    ) {
        _isGlobalSaveLoading.value = true
        try {
            // A missing prepare hook, or a hook that returns null, ends the save with no toast and
            // no success event.
            val prepare = freeMatchSavePrepare ?: return
            val input = prepare(sceneRid, sceneShow, remark) ?: return
            // Each edit mode also needs a matching entry source. For example, a stored
            // scheduleCardEdit is ignored unless the entry source is Schedule.
            val scheduleEdit = scheduleCardEdit.takeIf { launchConfig.entrySource == MixMatchEntrySource.Schedule }
            val outfitDetailEdit = outfitDetailEditOutfitId.takeIf {
                launchConfig.entrySource == MixMatchEntrySource.OutfitDetail
            }
            val scheduleBindDate = scheduleBindAfterCreateDate?.takeIf {
                it.isNotBlank() && launchConfig.entrySource in SCHEDULE_BIND_AFTER_CREATE_SOURCES
            }
            // Precedence is schedule card update, then outfit-detail update, then
            // bind-after-create, then plain create. Only the first mode that is set runs.
            if (scheduleEdit != null) {
                val backend = performScheduleDayOutfitUpdate(input, scheduleEdit, sceneRid)
                    ?: return
                // The arguments are positional. The two flags and the date must line up with the
                // order of the MixMatchSaveEvent success constructor.
                emitFreeMatchSuccessPayload(
                    sceneRid, sceneShow, remark, input, backend,
                    true, scheduleEdit.scheduleDate, true,
                )
            } else if (outfitDetailEdit != null) {
                val backend = performUpdateExistingOutfit(input, outfitDetailEdit) ?: return
                emitFreeMatchSuccessPayload(
                    sceneRid, sceneShow, remark, input, backend,
                    false, null, false,
                )
            } else if (scheduleBindDate != null) {
                // The bind runs only after the create succeeds. If the bind fails, no success is
                // emitted, even though the create call has already returned.
                val created = performFreeMatchSave(input) ?: return
                val bindOk = performScheduleBindAfterCreate(input, created, scheduleBindDate, sceneRid)
                if (!bindOk) return
                emitFreeMatchSuccessPayload(
                    sceneRid, sceneShow, remark, input, created,
                    true, scheduleBindDate, false,
                )
            } else {
                val backend = performFreeMatchSave(input) ?: return
                emitFreeMatchSuccessPayload(
                    sceneRid, sceneShow, remark, input, backend,
                    false, null, false,
                )
            }
        } finally {
            _isGlobalSaveLoading.value = false
        }
    }

    private suspend fun emitFreeMatchSuccessPayload(
        sceneRid: Long,
        sceneShow: String,
        remark: String,
        input: MixMatchFreeMatchSaveInput,
        backend: FreeMatchBackendResult,
        directBackToSchedule: Boolean,
        editedScheduleDate: String?,
        directFinishWithoutSheet: Boolean,
    ) {
        // backend supplies the stored image key, the access URL and the outfit id. Everything else
        // comes from the prepared input or the chosen occasion.
        _freeMatchSaveSuccess.emit(
            MixMatchFreeMatchSaveSuccess(
                sceneRid,
                sceneShow,
                remark,
                backend.imageKey,
                backend.imageAccessUrl,
                backend.outfitId,
                directBackToSchedule,
                input.clothesIds,
                input.wearImage,
                input.canvasDataJson,
                input.canvasColorHex,
                directBackToSchedule,
                editedScheduleDate,
                directFinishWithoutSheet,
            ),
        )
    }

    /** @return 是否成功；失败已 [emitFreeMatchUi] 提示。 */
    private suspend fun performScheduleBindAfterCreate(
        input: MixMatchFreeMatchSaveInput,
        created: FreeMatchBackendResult,
        scheduleDate: String,
        sceneRid: Long,
    ): Boolean {
        // The bind cannot proceed without an id from the create response. A null or blank id is
        // reported as a generic save failure.
        val outfitId = created.outfitId?.takeIf { it.isNotBlank() }
        if (outfitId == null) {
            emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
            return false
        }
        // Both image fields go through extractImagePath before posting, including the key already
        // returned by the upload.
        val imagePath = Constants.extractImagePath(created.imageKey)
        val wearPath = Constants.extractImagePath(input.wearImage)
        // Blank ids are dropped and duplicates collapsed. For example, ["a", "", "a", "b"] becomes
        // ["a", "b"]. An empty result is replaced by a list holding the outfit id, so clothes_ids
        // is never empty.
        val clothesForPost = input.clothesIds.filter { it.isNotBlank() }.distinct()
            .ifEmpty { listOf(outfitId) }
        val params = mapOf<String, Any?>(
            "date" to scheduleDate,
            "image_url" to imagePath,
            "outfit_id" to outfitId,
            "clothes_ids" to clothesForPost,
            "scene" to listOf(sceneRid.toString()),
            "canvas_data" to input.canvasDataJson,
            "canvas_color" to input.canvasColorHex,
            "wear_image" to wearPath,
        )
        // The repository call runs on the IO dispatcher and resumes here before the response is
        // checked.
        val response = withContext(Dispatchers.IO) {
            scheduleRepository.addOutfitToSchedule(params)
        }
        // A non-blank server message is shown as it is. Otherwise the generic save-failed string
        // is used. The create and update paths repeat this pattern.
        if (!response.isSuccess) {
            val msg = response.messageText?.takeIf { it.isNotBlank() }
            if (msg != null) {
                emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastText(msg))
            } else {
                emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
            }
            return false
        }
        return true
    }

    /** @return 更新日程当日搭配成功时的结果；失败已 [emitFreeMatchUi] 提示并返回 null。 */
    private suspend fun performScheduleDayOutfitUpdate(
        input: MixMatchFreeMatchSaveInput,
        edit: ScheduleCardEditParams,
        sceneRid: Long,
    ): FreeMatchBackendResult? {
        // The finally block below only logs this file's path. Nothing in this method deletes it.
        val file = input.compositeImageFile
        try {
            val uploadResult = withContext(Dispatchers.IO) {
                ScheduleDayOutfitUpdateUpload(file)()
            }
            if (!uploadResult.success) {
                emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
                return null
            }
            val key = uploadResult.key
            // The upload must yield either a key or a URL. When both are empty the save fails even
            // though the upload reported success.
            if (key.isNullOrEmpty() && uploadResult.url.isNullOrEmpty()) {
                emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
                return null
            }
            // The upload key is preferred as is. Only when the key is empty is a path derived from
            // the URL.
            val imagePath = if (!key.isNullOrEmpty()) key else {
                Constants.extractImagePath(uploadResult.url)
            }
            val wearPath = Constants.extractImagePath(input.wearImage)
            // Same filtering as in the bind path, but the fallback is the edited card's outfit id.
            val clothesForPost = input.clothesIds.filter { it.isNotBlank() }.distinct()
                .ifEmpty { listOf(edit.outfitId) }
            val params = mapOf<String, Any?>(
                "date" to edit.scheduleDate,
                "image_url" to imagePath,
                "outfit_id" to edit.outfitId,
                "clothes_ids" to clothesForPost,
                "scene" to listOf(sceneRid.toString()),
                "canvas_data" to input.canvasDataJson,
                "canvas_color" to input.canvasColorHex,
                "wear_image" to wearPath,
            )
            val response = withContext(Dispatchers.IO) {
                scheduleRepository.addOutfitToSchedule(params)
            }
            if (!response.isSuccess) {
                val msg = response.messageText?.takeIf { it.isNotBlank() }
                if (msg != null) {
                    emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastText(msg))
                } else {
                    emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
                }
                return null
            }
            // The returned outfit id is always the card's existing id. This path does not read an
            // id from the response.
            return FreeMatchBackendResult(imagePath, uploadResult.url, edit.outfitId)
        } finally {
            Log.d(TAG, "保留本地上传用合成图: ${file.absolutePath}")
        }
    }

    /** @return 成功返回结果（供 emit）；失败已 [emitFreeMatchUi] 提示并返回 null */
    private suspend fun performFreeMatchSave(
        input: MixMatchFreeMatchSaveInput,
    ): FreeMatchBackendResult? {
        val file = input.compositeImageFile
        try {
            val uploadResult = withContext(Dispatchers.IO) {
                // Same upload, key and URL rules as the schedule update. Unlike the schedule
                // paths, clothesIds and wearImage go to the repository unfiltered and unconverted.
                FreeMatchSaveUpload(file)()
            }
            if (!uploadResult.success) {
                emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
                return null
            }
            val key = uploadResult.key
            if (key.isNullOrEmpty() && uploadResult.url.isNullOrEmpty()) {
                emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
                return null
            }
            val imagePath = if (!key.isNullOrEmpty()) {
                key
            } else {
                Constants.extractImagePath(uploadResult.url)
            }
            val response = withContext(Dispatchers.IO) {
                outfitDetailRepository.addMatchV2CreateFreeMatch(
                    date = "",
                    imageUrl = imagePath,
                    clothesIds = input.clothesIds,
                    remark = input.remark,
                    sceneRids = listOf(input.sceneRid.toString()),
                    canvasDataJson = input.canvasDataJson,
                    canvasColorHex = input.canvasColorHex,
                    wearImage = input.wearImage,
                )
            }
            if (!response.isSuccess) {
                val msg = response.messageText?.takeIf { it.isNotBlank() }
                if (msg != null) {
                    emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastText(msg))
                } else {
                    emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
                }
                return null
            }
            // The outfit id here can be null. The plain-create path emits it anyway, and only
            // bind-after-create rejects a missing id.
            val info: AddMatchV2Info? = response.data?.info
            val outfitId = info?.outfitIdOrNull()
            return FreeMatchBackendResult(imagePath, uploadResult.url, outfitId)
        } finally {
            Log.d(TAG, "保留本地上传用合成图: ${file.absolutePath}")
        }
    }

    /**
     * @return 已更新穿搭时 [FreeMatchBackendResult.outfitId]；失败已 [emitFreeMatchUi] 并返回 null
     */
    private suspend fun performUpdateExistingOutfit(
        input: MixMatchFreeMatchSaveInput,
        outfitId: String,
    ): FreeMatchBackendResult? {
        val file = input.compositeImageFile
        try {
            val uploadResult = withContext(Dispatchers.IO) {
                // Same upload and image-path rules as the other two save paths.
                UpdateExistingOutfitUpload(file)()
            }
            if (!uploadResult.success) {
                emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
                return null
            }
            val key = uploadResult.key
            if (key.isNullOrEmpty() && uploadResult.url.isNullOrEmpty()) {
                emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
                return null
            }
            val imagePath = if (!key.isNullOrEmpty()) key else {
                Constants.extractImagePath(uploadResult.url)
            }
            val response = withContext(Dispatchers.IO) {
                outfitDetailRepository.addMatchV2UpdateExistingOutfit(
                    outfitId = outfitId,
                    imageUrl = imagePath,
                    clothesIds = input.clothesIds,
                    remark = input.remark,
                    sceneRids = listOf(input.sceneRid.toString()),
                    canvasDataJson = input.canvasDataJson,
                    canvasColorHex = input.canvasColorHex,
                    wearImage = input.wearImage,
                )
            }
            if (!response.isSuccess) {
                val msg = response.messageText?.takeIf { it.isNotBlank() }
                if (msg != null) {
                    emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastText(msg))
                } else {
                    emitFreeMatchUi(MixMatchFreeMatchUiEvent.ToastRes(R.string.mix_match_save_failed))
                }
                return null
            }
            // A non-blank id in the response wins. Otherwise the id that was passed in is
            // returned, so this path always yields a non-null outfit id.
            val respId = response.data?.info?.outfitIdOrNull()?.takeIf { it.isNotBlank() }
            return FreeMatchBackendResult(imagePath, uploadResult.url, respId ?: outfitId)
        } finally {
            Log.d(TAG, "保留本地上传用合成图: ${file.absolutePath}")
        }
    }

    /**
     * Builds the occasion that a direct save uses. Missing feed fields become empty strings after
     * trimming.
     */
    private fun resolveInitialSaveOccasion(feed: HomeFeedItem?): SaveOccasionParams {
        if (feed == null) {
            return SaveOccasionParams(DEFAULT_SCENE_RID, "", "")
        }
        // Only the first scene entry is used. A value of 0 or below, an empty list, or a null list
        // all give DEFAULT_SCENE_RID.
        val firstRid = feed.scene?.firstOrNull()?.toLong()?.takeIf { it > 0L }
            ?: DEFAULT_SCENE_RID
        return SaveOccasionParams(
            sceneRid = firstRid,
            sceneShow = feed.scene_show.orEmpty().trim(),
            remark = feed.remark.orEmpty().trim(),
        )
    }

    /**
     * The date and outfit id of an existing schedule card, set only by
     * applyScheduleCardEditIfNeeded when both are present.
     */
    private data class ScheduleCardEditParams(
        val scheduleDate: String,
        val outfitId: String,
    )

    /**
     * Passed from the perform methods into emitFreeMatchSuccessPayload. imageKey is the path that
     * was posted to the backend, not necessarily the raw upload key.
     */
    private data class FreeMatchBackendResult(
        val imageKey: String,
        val imageAccessUrl: String?,
        val outfitId: String?,
    )
}
