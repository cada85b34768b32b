/*
 * Drives a screen where scanned clothing images are shown, selected and optionally flattened
 * before being added to the closet. Items come from one of two sources chosen by the factory:
 * already-recognised clothes, which start selected, or local Uris and remote URLs, which start
 * Scanning and get random results from simulateScan. Every change goes through _state.update,
 * which builds a new item list and matches items by id, and each selection change is followed by
 * updateSelectionState to refresh the counts. One-off messages go out on events. Flatten requests
 * are tracked per item id in flattenJobs, and pendingFlattenItem carries an item across the
 * membership prompt until retryFlattenAfterAuth runs.
 */
package com.renvozo.wearwow.ui.scanimageselect

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.data.model.ClothesItem
import com.renvozo.wearwow.data.model.ClothesUploadV2Response
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 扫描图片选择页面 ViewModel
 *
 * 职责：
 * 1. 管理图片列表状态
 * 2. 处理选择/取消选择逻辑
 * 3. 模拟扫描过程
 * 4. 管理变平铺状态
 * 5. 暴露 UI 事件流
 */
class ScanImageSelectViewModel private constructor(
    private val clothesList: List<ClothesItem>?,
    private val uploadKeys: List<String>?,           // 与 clothesList 一一对应的 index->uploadKey（index 对应全局索引）
    private val imageUris: List<Uri>?,
    private val imageUrls: List<String>?
) : ViewModel(), KoinComponent {

    /**
     * Injected lazily through Koin on first access; it is internal, so code in the same module can
     * use it, as it can _state and _events.
     */
    internal val closetRepository: ClosetRepository by inject()

    /**
     * Both repositories are resolved lazily from Koin: inspoRepository serves the recognition and
     * flatten calls, and userRepository serves the flatten authorisation check.
     */
    private val inspoRepository: InspoRepository by inject()
    private val userRepository: UserRepository by inject()

    /** 待发起变平铺的项（授权成功后重试） */
    private var pendingFlattenItem: ScanImageItem? = null

    /** 变平铺请求 Job，按项 id 保存，便于取消 */
    private val flattenJobs = mutableMapOf<String, Job>()

    /**
     * Single source of UI state; every writer goes through update, so each change is applied to
     * the latest value rather than to a stale copy held by another coroutine.
     */
    internal val _state = MutableStateFlow(ScanImageSelectState.Initial)
    val state: StateFlow<ScanImageSelectState> = _state.asStateFlow()

    /**
     * Created with no replay and no buffer, so an event emitted while nothing collects is dropped,
     * and with a collector present emit suspends until the event is taken.
     */
    internal val _events = MutableSharedFlow<ScanImageSelectEvent>()

    val events: SharedFlow<ScanImageSelectEvent> = _events.asSharedFlow()

    /** 变平铺接口返回该错误码时需要开通会员 */
    private val vipErrorCode = 400002

    /**
     * Runs on construction, so the item list starts building as soon as a factory creates the
     * ViewModel.
     */
    init {
        initializeItems()
    }

    /**
     * 初始化图片项目
     */
    private fun initializeItems() {
        // A non-empty clothesList takes priority and returns early; otherwise Uri items are
        // appended first, then URL items, in list order.
        viewModelScope.launch {
            val items = mutableListOf<ScanImageItem>()
            // uploadKeys?.getOrNull(i) gives null for a missing key instead of throwing, so with 3
            // clothes and 2 keys the third item gets a null uploadKey.
            if (!clothesList.isNullOrEmpty()) {
                clothesList.forEachIndexed { i, clothesItem ->
                    items.add(ScanImageItem.fromClothesItem(clothesItem, i, uploadKeys?.getOrNull(i)))
                }
                _state.update { it.copy(items = items, isLoading = false) }
                // 默认全选
                selectAll()
                // Returning here skips simulateScan, so recognised clothes never go through the
                // random scan.
                return@launch
            }
            // 处理本地 Uri
            imageUris?.forEachIndexed { idx, uri ->
                items.add(
                    ScanImageItem(
                        id = "uri_$idx",
                        originalUri = uri,
                        status = ScanImageStatus.Scanning
                    )
                )
            }

            // The separate "uri_" and "url_" prefixes keep ids distinct even when both lists have
            // an index 0, and every later lookup by id depends on that.
            imageUrls?.forEachIndexed { idx, url ->
                items.add(
                    ScanImageItem(
                        id = "url_$idx",
                        originalUrl = url,
                        status = ScanImageStatus.Scanning
                    )
                )
            }
            _state.update { it.copy(items = items, isLoading = false) }
            // 模拟扫描过程：逐个更新状态
            if (items.isNotEmpty()) {
                // Only the Uri/URL path reaches here, and only when at least one item was built.
                simulateScan()
            }
        }
    }

    /**
     * 选中所有可选项
     */
    private fun selectAll() {
        // Items that are not selectable are left unchanged.
        _state.update { state ->
            val items = state.items.map { item ->
                if (item.isSelectable) {
                    item.copy(isSelected = true)
                } else {
                    item
                }
            }
            state.copy(items = items)
        }
        updateSelectionState()
    }

    /**
     * 模拟扫描过程（演示用）
     */
    private fun simulateScan() {
        viewModelScope.launch {
            // The snapshot is taken once. Each step updates only its own item in the current state.
            val items = _state.value.items.toMutableList()

            // Items are visited one after another, each after a wait of 1000 to 2000 ms, so n
            // items finish after roughly n to 2n seconds; items that enter the state after the
            // snapshot are never visited.
            items.forEachIndexed { index, item ->
                // 模拟扫描延时 (1-2秒)
                delay((Math.random() * 1000 + 1000).toLong())

                // 随机分配状态 (演示用)
                val status = when {
                    // About 80% of items become Normal and the rest FailedRetry; isTryOn can be
                    // true only for Normal items, so roughly 0.8 × 0.3 = 24% of all items get it.
                    Math.random() > 0.2 -> ScanImageStatus.Normal
                    else -> ScanImageStatus.FailedRetry
                }

                // 随机决定是否显示试穿效果 (仅当识别正常时)
                val isTryOn = Math.random() > 0.7 && status is ScanImageStatus.Normal

                // 更新状态并更新 UI
                _state.update { state ->
                    state.copy(items = state.items.map { curr ->
                        if (curr.id == item.id && curr.status is ScanImageStatus.Scanning) {
                            // The Scanning check leaves alone any item whose status changed during
                            // the wait, for example one set to FailedRetry by cancelScan.
                            curr.copy(
                                status = status,
                                isTron = isTryOn,
                                // 识别失败时清空 imageUrl
                                processedUrl = if (status is ScanImageStatus.Normal) {
                                    "https://picsum.photos/200/200?random=$index"
                                } else {
                                    null
                                }
                            )
                        } else curr
                    })
                }

                // 更新选中状态
                updateSelectionState()
            }
        }
    }

    /**
     * 切换单个图片选择状态
     */
    fun toggleSelection(item: ScanImageItem) {
        // Taps on items that are not selectable are ignored.
        if (!item.isSelectable) return

        _state.update { state ->
            val newItems = state.items.map { currentItem ->
                if (currentItem.id == item.id) {
                    currentItem.copy(isSelected = !currentItem.isSelected)
                } else {
                    currentItem
                }
            }
            state.copy(items = newItems)
        }

        updateSelectionState()
    }

    /**
     * 切换全选/取消全选
     */
    fun toggleSelectAll() {
        // The decision is made from the current value: if every selectable item is selected, the
        // call clears them all, and otherwise it selects them all. With 2 of 3 selected, all 3
        // become selected; with 3 of 3, none stay selected. With no selectable items, all() is
        // true, so nothing changes.
        val currentState = _state.value
        val selectableItems = currentState.items.filter { it.isSelectable }
        val shouldSelectAll = !selectableItems.all { it.isSelected }

        _state.update { state ->
            val newItems = state.items.map { item ->
                if (item.isSelectable) {
                    item.copy(isSelected = shouldSelectAll)
                } else {
                    item
                }
            }
            state.copy(items = newItems)
        }

        updateSelectionState()
    }

    /**
     * 更新选择计数和全选状态
     */
    private fun updateSelectionState() {
        // Only selectable items are counted. The isNotEmpty guard is needed because all() on an
        // empty list is true, which would report everything selected when there is nothing to
        // select.
        _state.update { state ->
            val selectableItems = state.items.filter { it.isSelectable }
            val selectedCount = selectableItems.count { it.isSelected }
            val allSelected = selectableItems.isNotEmpty() && selectableItems.all { it.isSelected }

            state.copy(
                selectedCount = selectedCount,
                isAllSelected = allSelected,
                canAddToCloset = selectedCount > 0
            )
        }
    }

    /**
     * 取消单个图片扫描
     */
    fun cancelScan(item: ScanImageItem) {
        // Only the status changes and no coroutine is stopped; simulateScan then skips this item
        // because it is no longer Scanning.
        _state.update { state ->
            val newItems = state.items.map { currentItem ->
                if (currentItem.id == item.id) {
                    currentItem.copy(status = ScanImageStatus.FailedRetry)
                } else {
                    currentItem
                }
            }
            state.copy(items = newItems)
        }
    }

    /**
     * 切换变平铺显示状态，或在未切换时请求变平铺
     */
    fun toggleFlattenOrRequest(item: ScanImageItem) {
        // Only Normal items can flatten. If the flatten image is showing, it is hidden; if a
        // flattenUrl is already cached, it is shown without a network call; otherwise a request is
        // made, after an authorisation check when haveAuth is 0.
        if (item.status !is ScanImageStatus.Normal) return
        if (item.isShowingFlatten) {
            _state.update { state ->
                state.copy(items = state.items.map { curr ->
                    if (curr.id == item.id) curr.copy(isShowingFlatten = false) else curr
                })
            }
        } else {
            if (!item.flattenUrl.isNullOrEmpty()) {
                _state.update { state ->
                    state.copy(items = state.items.map { curr ->
                        if (curr.id == item.id) curr.copy(isShowingFlatten = true) else curr
                    })
                }
            } else {
                val clothesId = item.clothesId
                if (clothesId.isNullOrEmpty()) {
                    // Emitting is done in a coroutine because emit is a suspending call.
                    viewModelScope.launch { _events.emit(ScanImageSelectEvent.ShowError("无法获取衣服ID")) }
                    return
                }
                // The item is stored as pending before the check. It stays pending when the
                // membership prompt is shown, so retryFlattenAfterAuth can resume it, and it is
                // cleared when a free use remains or when the check fails. The prompt receives
                // totalNum, or 2 when totalNum is 0 or less.
                if (item.haveAuth==0) {
                    // 未授权：先查是否还有剩余次数
                    pendingFlattenItem = item
                    viewModelScope.launch {
                        val authResp = userRepository.getAuth("2")
                        val authData = authResp.data
                        if (authResp.isSuccess && authData != null) {
                            if (authData.freeNum > 0) {
                                // 有剩余次数，直接发起变平铺请求
                                pendingFlattenItem = null
                                requestFlattenForItem(item)
                            } else {
                                // 无剩余次数：显示开通提示
                                val remainingTimes = if (authData.totalNum > 0) authData.totalNum else 2
                                _events.emit(ScanImageSelectEvent.ShowFlattenVipAuth(remainingTimes))
                            }
                        } else {
                            pendingFlattenItem = null
                            _events.emit(ScanImageSelectEvent.ShowError(authResp.messageText ?: "网络错误请重试"))
                        }
                    }
                    return
                }
                // Items whose haveAuth is anything other than 0 go straight to the request.
                requestFlattenForItem(item)
            }
        }
    }

    /**
     * 发起变平铺请求（已确认有 clothesId 和授权信息可用时调用）
     */
    private fun requestFlattenForItem(item: ScanImageItem) {
        // A null clothesId returns without any message, because the callers check the id first.
        val clothesId = item.clothesId ?: return
        // Cancelling an earlier job for the same item keeps at most one flatten request per item
        // in flight.
        flattenJobs[item.id]?.cancel()
        val job = viewModelScope.launch {
            // The loading flag is set inside the coroutine, and each exit path below clears it
            // again.
            _state.update { state ->
                state.copy(items = state.items.map { curr ->
                    if (curr.id == item.id) curr.copy(isLoadingFlatten = true) else curr
                })
            }
            // A cancelled request only resets isLoadingFlatten and emits no error. Any other exception
            // also logs and emits a message.
            try {
                val resp = inspoRepository.clothesUploadV2Flatten(clothesId)
                // The VIP code is checked before isSuccess. The item is stored as pending so
                // retryFlattenAfterAuth can repeat the request after the prompt.
                if (resp.code == vipErrorCode) {
                    pendingFlattenItem = item
                    _state.update { state ->
                        state.copy(items = state.items.map { curr ->
                            if (curr.id == item.id) curr.copy(isLoadingFlatten = false) else curr
                        })
                    }
                    _events.emit(ScanImageSelectEvent.ShowFlattenVipAuth(2))
                    return@launch
                }
                val list = if (resp.isSuccess) {
                    (resp.data as? ClothesUploadV2Response)?.list
                } else {
                    null
                }
                // A failed or empty response goes to the else branch. Otherwise the result is
                // matched by clothes_id, so a list without this id, or an empty img_url, leaves
                // flattenUrl null: loading stops, nothing is shown and an error is emitted.
                // haveAuth becomes 1 in both cases, so the next attempt skips the authorisation
                // check.
                if (!list.isNullOrEmpty()) {
                    val matched = list.find { it.clothes_id == clothesId }
                    val flattenUrl = matched?.img_url?.takeIf { it.isNotEmpty() }
                    _state.update { state ->
                        state.copy(items = state.items.map { curr ->
                            if (curr.id == item.id) {
                                curr.copy(
                                    flattenUrl = flattenUrl,
                                    isShowingFlatten = !flattenUrl.isNullOrEmpty(),
                                    isLoadingFlatten = false,
                                    haveAuth = 1
                                )
                            } else curr
                        })
                    }
                    if (flattenUrl.isNullOrEmpty()) {
                        _events.emit(ScanImageSelectEvent.ShowError("变平铺失败请重试"))
                    }
                } else {
                    _state.update { state ->
                        state.copy(items = state.items.map { curr ->
                            if (curr.id == item.id) curr.copy(isLoadingFlatten = false) else curr
                        })
                    }
                    _events.emit(ScanImageSelectEvent.ShowError(resp.messageText ?: "变平铺失败请重试"))
                }
            } catch (e: CancellationException) {
                // 请求被取消：仅恢复该项的变平铺状态
                if (flattenJobs[item.id].let { it == null || it === coroutineContext[Job] }) {
                    _state.update { state ->
                        state.copy(items = state.items.map { curr ->
                            if (curr.id == item.id) curr.copy(isLoadingFlatten = false) else curr
                        })
                    }
                }
            } catch (e: Exception) {
                // Any other failure is logged, clears the loading flag and emits the message from
                // toUnifiedNetworkMessage, with the given text as fallback.
                Log.e("ScanImageSelectViewModel", "变平铺请求异常", e)
                _state.update { state ->
                    state.copy(items = state.items.map { curr ->
                        if (curr.id == item.id) curr.copy(isLoadingFlatten = false) else curr
                    })
                }
                _events.emit(ScanImageSelectEvent.ShowError(e.toUnifiedNetworkMessage("变平铺失败请重试")))
            } finally {
                // The entry is removed only if it still belongs to this job, so an older job
                // finishing late does not drop the newer job's handle.
                if (flattenJobs[item.id] === coroutineContext[Job]) flattenJobs.remove(item.id)
            }
        }
        // The handle is registered after launch; the identity checks in the catch and finally
        // blocks compare against it.
        flattenJobs[item.id] = job
    }

    /**
     * 授权成功后重新请求待处理项的变平铺接口
     */
    fun retryFlattenAfterAuth() {
        // Pending is cleared before the lookups, so a vanished item or id does not stay pending.
        // The item is re-read from the current state so that newer fields are used, and the
        // request is sent directly, without another authorisation check.
        val item = pendingFlattenItem ?: return
        pendingFlattenItem = null
        val current = _state.value.items.find { it.id == item.id } ?: return
        val clothesId = current.clothesId ?: return
        if (clothesId.isEmpty()) return
        requestFlattenForItem(current)
    }

    /**
     * 取消正在进行的变平铺请求
     */
    fun cancelFlattenRequest(item: ScanImageItem) {
        // The entry is removed before the cancelled coroutine reaches its catch block, so that
        // block sees no registered job and also resets the flag; the update below clears it at
        // once regardless.
        flattenJobs[item.id]?.cancel()
        flattenJobs.remove(item.id)
        _state.update { state ->
            state.copy(items = state.items.map { curr ->
                if (curr.id == item.id) curr.copy(isLoadingFlatten = false) else curr
            })
        }
    }

    /**
     * 重新扫描某项（失败重试）：拿完整 uploadKey 再次请求识别
     * 优先使用该项保存的 uploadKey，否则用 originalUrl
     */
    fun retryScan(item: ScanImageItem) {
        // A non-blank stored uploadKey is preferred, then a non-blank originalUrl; a Uri-only item
        // with neither ends at the error below.
        val uploadKey = item.uploadKey?.takeIf { it.isNotBlank() } ?: item.originalUrl?.takeIf { it.isNotBlank() }
        if (uploadKey == null) {
            viewModelScope.launch {
                _events.emit(ScanImageSelectEvent.ShowError("无法获取图片信息，请返回重新上传"))
            }
            return
        }
        viewModelScope.launch {
            _state.update { state ->
                state.copy(items = state.items.map { curr ->
                    if (curr.id == item.id) curr.copy(status = ScanImageStatus.Scanning) else curr
                })
            }
            try {
                val resp = inspoRepository.clothesUploadV2(uploadKey)
                val list = if (resp.isSuccess) (resp.data as? ClothesUploadV2Response)?.list else null
                if (!list.isNullOrEmpty()) {
                    // Only the first recognised entry is used, even if the list has more.
                    val clothesItem = list.first()
                    // The item's position in the current list, or 0 if it is no longer present, is
                    // passed to fromClothesItem.
                    val idx = _state.value.items.indexOfFirst { it.id == item.id }.takeIf { it >= 0 } ?: 0
                    val newUploadKey = item.uploadKey ?: uploadKey
                    // copy(id = item.id) keeps the old id, so later lookups by id, including the
                    // map just below, still find this item.
                    val newItem = ScanImageItem.fromClothesItem(clothesItem, idx, newUploadKey).copy(id = item.id)
                    _state.update { state ->
                        state.copy(items = state.items.map { curr ->
                            if (curr.id == item.id) newItem else curr
                        })
                    }
                    // Counts are refreshed because the rebuilt item may now be selectable.
                    updateSelectionState()
                } else {
                    _state.update { state ->
                        state.copy(items = state.items.map { curr ->
                            if (curr.id == item.id) curr.copy(status = ScanImageStatus.FailedRetry) else curr
                        })
                    }
                    _events.emit(ScanImageSelectEvent.ShowError(resp.messageText ?: "重新识别失败，请重试"))
                }
            } catch (e: Exception) {
                Log.e("ScanImageSelectViewModel", "重新识别异常", e)
                _state.update { state ->
                    state.copy(items = state.items.map { curr ->
                        if (curr.id == item.id) curr.copy(status = ScanImageStatus.FailedRetry) else curr
                    })
                }
                _events.emit(ScanImageSelectEvent.ShowError(e.toUnifiedNetworkMessage("重新识别失败，请重试")))
            }
        }
    }

    /**
     * 获取所有项的衣服ID（按展示顺序，以逗号拼接）
     */
    fun getAllClothesIds(): String {
        // Items without a clothesId are skipped: ids "a", null and "b" give "a,b", and no ids at
        // all give an empty string.
        return _state.value.items
            .mapNotNull { it.clothesId }
            .joinToString(",")
    }

    /**
     * 添加到衣橱：对已选中的项执行添加
     */
    fun addToCloset() {
        // The selection is read once here, so changes made after the call do not affect this run;
        // nothing is launched when nothing is selected.
        val selectedItems = _state.value.items.filter { it.isSelected }
        if (selectedItems.isEmpty()) return
        viewModelScope.launch {
            addSelectedToCloset(selectedItems)
        }
    }

    /**
     * 试穿并添加到衣橱：对已选中的项执行
     */
    fun tryOnAndAddToCloset() {
        // The same snapshot rule applies here; this calls the overload that takes a list, not
        // itself.
        val selectedItems = _state.value.items.filter { it.isSelected }
        if (selectedItems.isEmpty()) return
        viewModelScope.launch {
            tryOnAndAddToCloset(selectedItems)
        }
    }

    /**
     * ViewModel Factory
     */
    class Factory(
        private val imageUris: List<Uri>,
        private val imageUrls: List<String>
    ) : ViewModelProvider.Factory {
        /**
         * Builds the Uri/URL variant: clothesList is null, so initializeItems creates Scanning
         * items and runs simulateScan.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any class that ScanImageSelectViewModel cannot be assigned to is rejected with
            // IllegalArgumentException.
            if (modelClass.isAssignableFrom(ScanImageSelectViewModel::class.java)) {
                return ScanImageSelectViewModel(
                    clothesList = null,
                    uploadKeys = null,
                    imageUris = imageUris,
                    imageUrls = imageUrls
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * ViewModel Factory - 支持 ClothesItem 列表
     * @param clothesList 衣服列表，可为空（与 uploadKeys 一一对应）
     * @param uploadKeys 与 clothesList 一一对应的 index->uploadKey，用于失败重试时重新识别，可空
     */
    class ClothesFactory(
        private val clothesList: List<ClothesItem>,
        private val uploadKeys: List<String> = emptyList()
    ) : ViewModelProvider.Factory {
        /**
         * uploadKeys defaults to an empty list, which gives every item a null uploadKey, so
         * retryScan falls back to originalUrl.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ScanImageSelectViewModel::class.java)) {
                return ScanImageSelectViewModel(
                    clothesList = clothesList,
                    uploadKeys = uploadKeys,
                    imageUris = null,
                    imageUrls = null
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
