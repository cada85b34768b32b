/*
 * Uploads a batch of images and, once every upload has finished, sends one backend request chosen
 * by scan mode. Local URIs go through PuffManager, while remote URLs are treated as already
 * uploaded. Per-item status is published as snapshots in a StateFlow, and one-shot results and
 * errors go out as events on a SharedFlow. With a single image, the scan animation starts after
 * upload and the API is called only when the UI reports the animation finished through
 * onScanAnimationCompleted. With several images, the API is called right after uploads while a
 * timer advances currentScanIndex every 3 s. The flags cancelledByUser, hasCalledApi and
 * apiCallCompleted are shared by these coroutines to block duplicate calls and any work after
 * cancellation.
 */
package com.renvozo.wearwow.ui.imagescan

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PuffManager
import com.renvozo.wearwow.utils.UploadResult
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * Built through Factory below. Items are ordered with all URI sources first, then all URL sources,
 * and that position is the index used by every status update.
 */
class ImageScanViewModel(
    private val imageUris: List<Uri>,
    private val imageUrls: List<String>,
    private val scanMode: ScanMode = ScanMode.ADD_CLOSET,
    private val skipClothesUploadV3: Boolean = false
) : ViewModel() {

    /**
     * Resolved from the global Koin container at construction, so Koin must already be started
     * when this ViewModel is created.
     */
    internal val repository: InspoRepository = GlobalContext.get().get<InspoRepository>()

    /** 上报用的 upload_type（试同款 / 相册导入） */
    var trackingUploadType: String = if (scanMode == ScanMode.TRY_INSPO) "试同款" else "相册导入"
        /**
         * Read at each reporting call, so a value set before startUploadAndScan is used by the
         * flow-start report and every later report.
         */
        set

    /** 上报用的 entrance_id（未传则为空） */
    var trackingEntrance: String = ""
        set

    /**
     * Holds snapshot copies of imageItems plus scan flags; collectors never see the mutable list
     * itself.
     */
    private val _state = MutableStateFlow(ImageScanState())
    val state: StateFlow<ImageScanState> = _state.asStateFlow()

    /**
     * Has no replay, so an event emitted while nothing collects is lost, and emit suspends until
     * active collectors take it; that is why emits from non-suspending code are wrapped in launch.
     */
    private val _events = MutableSharedFlow<ImageScanEvent>()
    val events: SharedFlow<ImageScanEvent> = _events.asSharedFlow()

    /**
     * Holds one job per image, kept so cancelScan and onCleared can stop uploads still in flight.
     */
    private val uploadJobs = mutableListOf<Job>()
    /**
     * Mutable master list; an item is replaced by copy at its index and never removed.
     */
    private val imageItems = mutableListOf<ImageScanItem>()

    /** API 调用是否已完成 */
    private var apiCallCompleted = false

    /** 是否已经发起过 API 调用（防止重复调用） */
    private var hasCalledApi = false

    /** 是否被用户主动取消（取消后不再触发后续流程） */
    private var cancelledByUser = false

    /** 正在进行的 API 协程 Job，取消时一并取消防止回调继续触发路由跳转 */
    private var apiJob: Job? = null

    /** 扫描动画定时任务 Job（切换到下一张），在取消/API完成时取消 */
    private var scanAnimationJob: Job? = null

    init {
        // Items must exist before startUploadAndScan, because the flow-start report reads the item
        // count.
        initializeImages()
    }

    private fun initializeImages() {
        // For example, two URIs and one URL give ids uri_0, uri_1 and url_0, and the URL item sits
        // at index 2.
        imageUris.forEachIndexed { index, uri ->
            imageItems.add(
                ImageScanItem(
                    id = "uri_$index",
                    uri = uri,
                    url = null,
                    uploadStatus = UploadStatus.Pending,
                    uploadedKey = null
                )
            )
        }

        imageUrls.forEachIndexed { index, url ->
            imageItems.add(
                ImageScanItem(
                    id = "url_$index",
                    uri = null,
                    url = url,
                    uploadStatus = UploadStatus.Pending,
                    uploadedKey = null
                )
            )
        }

        // Counts both sources together; this flag picks the single or multi branch in
        // checkUploadCompletion and onScanAnimationCompleted.
        val isSingleImage = imageItems.size == 1

        _state.update {
            it.copy(
                items = imageItems.toList(),
                isSingleImage = isSingleImage,
                totalCount = imageItems.size,
                currentScanIndex = 0
            )
        }
    }

    /**
     * 开始上传扫描
     */
    fun startUploadAndScan() {
        // Resetting the flags lets a new run reach the API again after an earlier cancel or
        // finished call.
        cancelledByUser = false
        apiCallCompleted = false
        hasCalledApi = false

        // 上报上传流程开始
        MainReporter.trackUploadFlowStart(
            picNum = imageItems.size.toString(),
            uploadType = trackingUploadType,
            entrance = trackingEntrance
        )

        // All uploads start from one coroutine. Each upload then runs as its own child of
        // viewModelScope.
        viewModelScope.launch {
            startParallelUpload()
        }
    }

    private fun startParallelUpload() {
        imageItems.forEachIndexed { index, item ->
            val job = viewModelScope.launch {
                uploadImage(index, item)
            }
            uploadJobs.add(job)
        }
    }

    private suspend fun uploadImage(index: Int, item: ImageScanItem) {
        // Uploading is not a terminal status, so isAllUploadsCompleted stays false until this item
        // ends as Success or Failed.
        updateItemStatus(index, UploadStatus.Uploading)

        try {
            val result = when {
                // A URL item skips uploading, and its URL becomes both the key and the display
                // URL.
                item.uri != null -> PuffManager.upload(item.uri)
                item.url != null -> UploadResult(success = true, key = item.url, url = item.url)
                else -> UploadResult(success = false, error = "无效的图片源")
            }

            // 用户已取消扫描页，不再处理结果，避免后续扫描页等流程执行
            if (cancelledByUser) return

            val key = result.key
            // A result that reports success but carries a null key is still marked Failed.
            if (result.success && key != null) {
                updateItemStatus(
                    index = index,
                    status = UploadStatus.Success,
                    uploadedKey = key,
                    uploadedUrl = result.url
                )
                Log.d("ImageScanViewModel", "图片 $index 上传成功: key=$key, url=${result.url}")
                // Each image is reported on its own, with a count of "1".
                MainReporter.trackUploadSuccess("1", trackingUploadType, trackingEntrance)
            } else {
                updateItemStatus(index, UploadStatus.Failed)
                Log.e("ImageScanViewModel", "图片 $index 上传失败: ${result.error}")
                MainReporter.trackUploadFail("1", trackingUploadType, trackingEntrance)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled job ends quietly instead of being marked
            // Failed and reported.
            if (e is kotlinx.coroutines.CancellationException) throw e
            updateItemStatus(index, UploadStatus.Failed)
            Log.e("ImageScanViewModel", "图片 $index 上传异常", e)
            MainReporter.trackUploadFail("1", trackingUploadType, trackingEntrance)
        }

        // Every finished upload runs this check, but only the one that finds all items terminal
        // goes further. An upload that returned early because of cancellation never reaches it.
        checkUploadCompletion()
    }

    /**
     * Passing null for key or URL keeps the item's earlier value, so marking an item Failed never
     * erases a URL item's address. An out-of-range index is ignored.
     */
    private fun updateItemStatus(
        index: Int,
        status: UploadStatus,
        uploadedKey: String? = null,
        uploadedUrl: String? = null
    ) {
        if (index >= imageItems.size) return

        imageItems[index] = imageItems[index].copy(
            uploadStatus = status,
            uploadedKey = uploadedKey ?: imageItems[index].uploadedKey,
            url = uploadedUrl ?: imageItems[index].url
        )

        // toList publishes a copy, so later in-place replacements don't change a snapshot
        // collectors already hold.
        _state.update { it.copy(items = imageItems.toList()) }
    }

    private fun checkUploadCompletion() {
        // After cancelScan, a late upload finishing must not start animation or an API call.
        if (cancelledByUser) return

        val allCompleted = isAllUploadsCompleted()

        if (!allCompleted) return

        Log.d("ImageScanViewModel", "checkUploadCompletion: 所有图片上传完成")

        // 单图扫描：等待动画完成后再调用接口
        // 多图扫描：等待上传完成后立即调用接口，动画单独跑
        if (_state.value.isSingleImage) {
            // 单图模式：启动扫描动画
            checkAndStartSingleImageScan()
        } else {
            // 多图模式：上传完成后立即调用接口
            val successItems = imageItems.filter { it.uploadStatus == UploadStatus.Success }
            // When every upload failed in multi mode, only an error is emitted, and hasCalledApi
            // stays false.
            if (successItems.isEmpty()) {
                viewModelScope.launch {
                    _events.emit(ImageScanEvent.ShowError("没有成功上传的图片"))
                }
                return
            }
            
            // 调用接口（防止重复调用）
            if (!hasCalledApi) {
                // The flag is set before the request starts, so a second pass through this branch
                // cannot send another request.
                hasCalledApi = true
                // TRY_INSPO sends only the first successful item. After the request is launched,
                // the animation sequence starts alongside it.
                when (scanMode) {
                    ScanMode.ADD_CLOSET -> {
                        callClothesUploadApi(successItems)
                    }
                    ScanMode.TRY_INSPO -> {
                        // 多图模式下只用第一张图调用
                        callInspoApi(successItems.first())
                    }
                }

                // 上传完成后启动扫描动画展示（从第 2 张开始逐张切换）
                startMultiImageScanSequence()
            }
        }
    }

    /**
     * 多图扫描序列：从第 2 张开始每 3s 切换到下一张，直到最后一张或 API 返回。
     */
    private fun startMultiImageScanSequence() {
        // Cancelling an earlier sequence keeps a single timer driving currentScanIndex.
        scanAnimationJob?.cancel()
        scanAnimationJob = viewModelScope.launch {
            val totalImages = imageItems.size
            // Index 0 is shown from the start, so switching begins at 1. For example, with 3
            // images and a 7 s API call, index 1 shows at 3 s, index 2 at 6 s, and the loop ends
            // because 3 is not below 3.
            var nextIndex = 1
            while (nextIndex < totalImages && !apiCallCompleted) {
                delay(3000)
                // The flag may have flipped during the wait. The API coroutine also cancels this
                // job, which interrupts delay directly.
                if (apiCallCompleted) break
                _state.update { it.copy(currentScanIndex = nextIndex) }
                // The UI receives the new index as an event to start its animation there, in
                // addition to the state change.
                _events.emit(ImageScanEvent.StartScanAt(nextIndex))
                Log.d("ImageScanViewModel", "多图扫描：切换到第 ${nextIndex + 1} 张图")
                nextIndex++
            }
            Log.d("ImageScanViewModel", "多图扫描序列结束：apiCallCompleted=$apiCallCompleted, currentIndex=$nextIndex")
        }
    }

    /**
     * 单图扫描：上传完成后启动扫描动画展示
     */
    private fun checkAndStartSingleImageScan() {
        // Single mode has one item, so this finds that item only if its upload succeeded.
        if (cancelledByUser) return
        val successItem = imageItems.firstOrNull { it.uploadStatus == UploadStatus.Success }
        if (successItem == null) {
            viewModelScope.launch {
                _events.emit(ImageScanEvent.ShowError("图片上传失败"))
            }
            return
        }
        
        // 启动扫描动画
        viewModelScope.launch {
            _state.update {
                it.copy(
                    currentScanIndex = 0,
                    isScanning = true
                )
            }
            _events.emit(ImageScanEvent.StartScanAt(0))
        }
    }

    /**
     * Pending and Uploading both count as incomplete. With no items, no upload job runs, so this
     * check is never reached.
     */
    private fun isAllUploadsCompleted(): Boolean {
        return imageItems.all {
            it.uploadStatus == UploadStatus.Success ||
                    it.uploadStatus == UploadStatus.Failed
        }
    }

    /**
     * 动画完成回调
     */
    fun onScanAnimationCompleted(index: Int) {
        // In multi mode this callback only logs, because the API was already called after uploads.
        Log.d("ImageScanViewModel", "onScanAnimationCompleted: index=$index")
        
        // 单图扫描：动画完成后检查并调用接口
        if (_state.value.isSingleImage) {
            // 单图模式：标记当前图片动画完成
            if (index < imageItems.size) {
                // Out-of-range indexes skip this marking, but the API check below still runs.
                imageItems[index] = imageItems[index].copy(hasScanned = true)
                _state.update { it.copy(items = imageItems.toList(), isScanning = false) }
            }
            
            // 有成功上传的图片则调用接口
            val successItems = imageItems.filter { it.uploadStatus == UploadStatus.Success }
            // hasCalledApi stops a repeated animation callback from sending a second request.
            if (successItems.isNotEmpty() && !hasCalledApi) {
                hasCalledApi = true
                when (scanMode) {
                    ScanMode.ADD_CLOSET -> {
                        callClothesUploadApi(successItems)
                    }
                    ScanMode.TRY_INSPO -> {
                        callInspoApi(successItems.first())
                    }
                }
            }
        }
    }

    /**
     * 调用 clothes_upload_v2 接口
     */
    private fun callClothesUploadApi(successItems: List<ImageScanItem>) {
        // Cancelling any earlier request keeps a single response able to emit navigation or
        // errors.
        apiJob?.cancel()
        apiJob = viewModelScope.launch {
            _state.update { it.copy(isCallingApi = true) }

            try {
                // 拼接所有成功上传的图必须带 key
                val keyList = successItems.mapNotNull { it.uploadedKey }
                // Successful keys are comma-joined; for example, keys a and b give "a,b".
                val imgUrls = keyList.joinToString(",")

                Log.d("ImageScanViewModel", "调用 clothes_upload_v2 接口: img_urls=$imgUrls")

                // Suspends until the repository responds. Cancellation during the wait lands in
                // the CancellationException branch.
                val response = repository.clothesUploadV2(imgUrls)

                // 用户已取消扫描页，不再处理结果
                if (cancelledByUser) return@launch

                // API 调用完成
                apiCallCompleted = true
                // The response ends the animation sequence at whatever image it has reached.
                scanAnimationJob?.cancel()

                // A response whose data list is empty is handled as a failure, the same as missing
                // data.
                if (response.data != null && response.data.list.isNotEmpty()) {
                    // The returned clothes ids are comma-joined for the success report.
                    val closetIds = response.data.list.joinToString(",") { it.clothes_id }
                    Log.d("ImageScanViewModel", "接口返回成功: ${response.data.list.size} 件衣服")
                    MainReporter.trackClothesCreateSuccess(closetIds, trackingUploadType, trackingEntrance)
                    _state.update { it.copy(isCallingApi = false) }
                    // Navigation carries both the returned list and the keys that were sent.
                    _events.emit(ImageScanEvent.NavigateToSelect(response.data.list, keyList))
                } else {
                    Log.e("ImageScanViewModel", "接口返回失败: ${response.message}")
                    MainReporter.trackClothesCreateFail(trackingUploadType, trackingEntrance)
                    _state.update { it.copy(isCallingApi = false) }
                    _events.emit(ImageScanEvent.ShowError(response.message ?: "接口调用失败"))
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Rethrown so cancellation is not reported to the user as a network error.
                throw e
            } catch (e: Exception) {
                // 异常时也标记为已完成
                apiCallCompleted = true
                // Failure also stops the animation so the sequence doesn't keep advancing after
                // the error.
                scanAnimationJob?.cancel()
                
                Log.e("ImageScanViewModel", "接口调用异常", e)
                _state.update { it.copy(isCallingApi = false) }
                // The message comes from toUnifiedNetworkMessage with "网络异常" as the fallback text.
                _events.emit(ImageScanEvent.ShowError(e.toUnifiedNetworkMessage("网络异常")))
            }
        }
    }

    /**
     * 调用 inspo 接口（与 clothes_upload_v3 并行）
     * skipClothesUploadV3=true 时跳过 clothes_upload_v3
     */
    private fun callInspoApi(item: ImageScanItem) {
        // Same rule as callClothesUploadApi: only one request job stays alive.
        apiJob?.cancel()
        apiJob = viewModelScope.launch {
            _state.update { it.copy(isCallingApi = true) }

            try {
                val imgUrl = item.uploadedKey
                // A missing key ends the flow with an error and sends no request.
                if (imgUrl == null) {
                    apiCallCompleted = true
                    scanAnimationJob?.cancel()
                    _state.update { it.copy(isCallingApi = false) }
                    _events.emit(ImageScanEvent.ShowError("上传的图片 key 为空"))
                    return@launch
                }

                // Used only when the server response has no img_url of its own.
                val displayUrl = item.url ?: ""
                Log.d("ImageScanViewModel", "调用试同款接口: img_url=$imgUrl")

                // coroutineScope waits for both children. If either fails, the other is cancelled
                // and the exception reaches the catch below.
                val inspoResponse = coroutineScope {
                    val inspoDeferred = async { repository.addInspo(imgUrl) }

                    // 与 inspo 并行触发 clothes_upload_v3，并等待其完成
                    if (!skipClothesUploadV3) {
                        // Started after addInspo is already running, so both requests are in
                        // flight together, and the result of this one is discarded.
                        val clothesUploadV3Deferred = async {
                            repository.clothesUploadV3(imgUrl)
                            Log.d("ImageScanViewModel", "抠图加入衣橱接口调用成功（异步）")
                        }
                        // Awaiting here only delays reading the inspo result; total time is the
                        // longer of the two requests.
                        clothesUploadV3Deferred.await()
                    }

                    inspoDeferred.await()
                }

                // 用户已取消扫描页，不再处理结果
                if (cancelledByUser) return@launch

                // API 调用完成
                apiCallCompleted = true
                scanAnimationJob?.cancel()

                // Success needs both a success status and a non-empty closet_id.
                if (inspoResponse.isSuccess() && inspoResponse.data?.closet_id?.isNotEmpty() == true) {
                    // The check above guarantees data and closet_id are non-null here.
                    val closetId = inspoResponse.data!!.closet_id!!
                    val serverImgUrl = inspoResponse.data!!.img_url ?: displayUrl
                    Log.d("ImageScanViewModel", "试同款成功: closet_id=$closetId, img_url=$serverImgUrl")
                    // The report always uses "试同款" here, not trackingUploadType.
                    MainReporter.trackClothesCreateSuccess(closetId, "试同款", trackingEntrance)

                    // The server image URL fills both of the first two URL positions, and the
                    // uploaded key goes last.
                    val closetItem = ClosetClothItem(
                        closetId,
                        serverImgUrl,
                        serverImgUrl,
                        null,
                        null,
                        null,
                        null,
                        imgUrl
                    )

                    _state.update { it.copy(isCallingApi = false) }
                    _events.emit(ImageScanEvent.InspoSuccess(closetItem))
                } else {
                    Log.e("ImageScanViewModel", "试同款接口失败: ${inspoResponse.messageText}")
                    _state.update { it.copy(isCallingApi = false) }
                    // Uses the server message, falling back to "试同款失败" when it is null.
                    _events.emit(ImageScanEvent.ShowError(inspoResponse.messageText ?: "试同款失败"))
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                // 异常时也标记为已完成
                apiCallCompleted = true
                scanAnimationJob?.cancel()
                
                Log.e("ImageScanViewModel", "试同款接口调用异常", e)
                _state.update { it.copy(isCallingApi = false) }
                _events.emit(ImageScanEvent.ShowError(e.toUnifiedNetworkMessage("网络异常")))
            }
        }
    }

    /**
     * Flags are set before jobs are cancelled, so any coroutine that resumes sees them.
     * apiCallCompleted also ends the animation loop.
     */
    fun cancelScan() {
        cancelledByUser = true
        apiCallCompleted = true
        // The list is cleared so cancelled jobs are not cancelled again later.
        uploadJobs.forEach { it.cancel() }
        uploadJobs.clear()
        apiJob?.cancel()
        apiJob = null
        scanAnimationJob?.cancel()
        scanAnimationJob = null
        viewModelScope.launch {
            // Emitted through launch because emitting suspends.
            _events.emit(ImageScanEvent.Cancelled)
        }
    }

    /**
     * viewModelScope is cancelled on clear anyway. These calls also drop the references, and no
     * Cancelled event is sent.
     */
    override fun onCleared() {
        super.onCleared()
        uploadJobs.forEach { it.cancel() }
        uploadJobs.clear()
        apiJob?.cancel()
        apiJob = null
        scanAnimationJob?.cancel()
        scanAnimationJob = null
    }

    /**
     * Needed because this ViewModel takes constructor arguments, which the provider cannot supply
     * itself.
     */
    class Factory(
        private val imageUris: List<Uri>,
        private val imageUrls: List<String>,
        private val scanMode: ScanMode = ScanMode.ADD_CLOSET,
        private val skipClothesUploadV3: Boolean = false
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any other requested class throws IllegalArgumentException.
            if (modelClass.isAssignableFrom(ImageScanViewModel::class.java)) {
                return ImageScanViewModel(imageUris, imageUrls, scanMode, skipClothesUploadV3) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
