/*
 * Holds the state of one clothing item's detail screen and turns user edits into repository calls.
 * loadDetail fills detailData, and almost every other action reads the item id from it, so actions
 * called before a successful load return without doing anything. Edits go through saveClothes or
 * changeClothesStatus. On success, refreshDetailAfterSave reloads the item while keeping its image
 * fields and any pending cover. Two outfit-match histories are paged into parallel sets of flows:
 * one for source "1" and one for any other source. Results for the caller (new cover, wear count,
 * deleted id) are kept in plain properties and read back through the get…IfAny methods.
 */
package com.renvozo.wearwow.ui.closet.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.data.model.ClothesDetailData
import com.renvozo.wearwow.data.model.MatchOutfitItem
import com.renvozo.wearwow.data.repository.CategoryRepository
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.ui.closet.ClosetViewModel
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ClothingDetailViewModel(
    private val closetRepository: ClosetRepository,
    private val categoryRepository: CategoryRepository,
    private val inspoRepository: InspoRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * The loaded item, null until loadDetail succeeds. Every change replaces it with a copy rather
     * than mutating it, so collectors see each update.
     */
    private val _detailData = MutableStateFlow<ClothesDetailData?>(null)
    val detailData: StateFlow<ClothesDetailData?> = _detailData.asStateFlow()

    /**
     * Set only when loadDetail fails. Saves report through saveError, and outfit requests through
     * outfitMatchError.
     */
    private val _loadError = MutableStateFlow<String?>(null)
    val loadError: StateFlow<String?> = _loadError.asStateFlow()

    private val _isLoadingDetail = MutableStateFlow(false)
    val isLoadingDetail: StateFlow<Boolean> = _isLoadingDetail.asStateFlow()

    private val _saveError = MutableStateFlow<String?>(null)
    val saveError: StateFlow<String?> = _saveError.asStateFlow()

    /**
     * True only while requestFlattenOnly runs, and both flatten entry points refuse to start while
     * it is set. The image-type switches in toggleFlattenOrRequest never set it.
     */
    private val _isLoadingFlatten = MutableStateFlow(false)
    val isLoadingFlatten: StateFlow<Boolean> = _isLoadingFlatten.asStateFlow()

    private val _isDeleting = MutableStateFlow(false)
    val isDeleting: StateFlow<Boolean> = _isDeleting.asStateFlow()

    /**
     * Shared by all field saves. It stays true across both the save request and the reload that
     * follows it.
     */
    private val _isSavingDetail = MutableStateFlow(false)
    val isSavingDetail: StateFlow<Boolean> = _isSavingDetail.asStateFlow()

    /**
     * Cover url the caller should show after leaving. It is set by toggleFlattenOrRequest and
     * requestFlattenOnly and never cleared in this class.
     */
    var pendingCoverUrl: String? = null
        private set
    /**
     * Kept beside deleteSuccess because a SharedFlow with no replay drops an emission when nobody
     * collects it. The id stays readable through getDeletedResultIfAny.
     */
    var pendingDeletedClothingId: String? = null
        private set

    private val _deleteSuccess = MutableSharedFlow<Unit>()
    val deleteSuccess: SharedFlow<Unit> = _deleteSuccess

    /**
     * Suffix 1 flows serve source "1" and suffix 2 flows serve every other source string. The
     * private page numbers hold the next page to fetch.
     */
    private val _outfitList1 = MutableStateFlow<List<MatchOutfitItem>>(emptyList())
    val outfitList1: StateFlow<List<MatchOutfitItem>> = _outfitList1.asStateFlow()
    private val _outfitList2 = MutableStateFlow<List<MatchOutfitItem>>(emptyList())
    val outfitList2: StateFlow<List<MatchOutfitItem>> = _outfitList2.asStateFlow()
    private val _outfitTotal1 = MutableStateFlow(0)
    val outfitTotal1: StateFlow<Int> = _outfitTotal1.asStateFlow()
    private val _outfitTotal2 = MutableStateFlow(0)
    val outfitTotal2: StateFlow<Int> = _outfitTotal2.asStateFlow()
    private val _outfitPage1 = MutableStateFlow(1)
    private val _outfitPage2 = MutableStateFlow(1)
    private val _outfitLoading1 = MutableStateFlow(false)
    val outfitLoading1: StateFlow<Boolean> = _outfitLoading1.asStateFlow()
    private val _outfitLoading2 = MutableStateFlow(false)
    val outfitLoading2: StateFlow<Boolean> = _outfitLoading2.asStateFlow()
    private val _outfitLoadMore1 = MutableStateFlow(false)
    val outfitLoadMore1: StateFlow<Boolean> = _outfitLoadMore1.asStateFlow()
    private val _outfitLoadMore2 = MutableStateFlow(false)
    val outfitLoadMore2: StateFlow<Boolean> = _outfitLoadMore2.asStateFlow()
    /**
     * Becomes true once the last page is reached, after which loadMoreOutfitMatch stops
     * requesting.
     */
    private val _outfitNoMore1 = MutableStateFlow(false)
    val outfitNoMore1: StateFlow<Boolean> = _outfitNoMore1.asStateFlow()
    private val _outfitNoMore2 = MutableStateFlow(false)
    val outfitNoMore2: StateFlow<Boolean> = _outfitNoMore2.asStateFlow()
    /**
     * One error slot shared by both sources and by deleteOutfitMatch.
     */
    private val _outfitMatchError = MutableStateFlow<String?>(null)
    val outfitMatchError: StateFlow<String?> = _outfitMatchError.asStateFlow()
    /**
     * Null hides the flatten VIP dialog; any non-null number opens it with that value.
     */
    private val _showFlattenVipDialog = MutableStateFlow<Int?>(null)
    val showFlattenVipDialog: StateFlow<Int?> = _showFlattenVipDialog.asStateFlow()
    private val _showAiMatchVipDialog = MutableStateFlow(false)
    val showAiMatchVipDialog: StateFlow<Boolean> = _showAiMatchVipDialog.asStateFlow()

    /**
     * Response code that opens a VIP dialog instead of setting an error. It is checked for
     * second-source outfit history and for the flatten request.
     */
    private val VIP_ERROR_CODE = 400002

    /** 返回当前封面更新结果（若有） */
    fun getCoverResultIfAny(): Pair<String, String>? {
        // Both a loaded item and a pending cover are required, otherwise null.
        val id = _detailData.value?.id?.toString() ?: return null
        val url = pendingCoverUrl ?: return null
        return id to url
    }

    /** 返回当前详情数据（id、待更新封面、穿着次数） */
    fun getDetailResultIfAny(): Triple<String, String?, Int>? {
        // Returns a result whenever the detail is loaded, even without a pending cover. The wear
        // count includes changes made by updateWearCountLocally.
        val data = _detailData.value ?: return null
        return Triple(data.id.toString(), pendingCoverUrl, data.wearCount)
    }

    /**
     * 分页加载某来源的搭配记录列表，refresh 时从第一页开始。
     */
    fun loadOutfitMatch(source: String, refresh: Boolean = false) {
        // Any source other than "1" is treated as the second list.
        val id = _detailData.value?.id?.toString() ?: return
        val isSource1 = source == "1"
        if (refresh) {
            if (isSource1) _outfitPage1.value = 1 else _outfitPage2.value = 1
        }
        val page = if (isSource1) _outfitPage1.value else _outfitPage2.value
        // Page 1 shows the full loading state and later pages show the load-more state. Both are
        // cleared in finally on every path.
        if (page == 1) {
            if (isSource1) _outfitLoading1.value = true else _outfitLoading2.value = true
        } else {
            if (isSource1) _outfitLoadMore1.value = true else _outfitLoadMore2.value = true
        }
        _outfitMatchError.value = null
        viewModelScope.launch {
            try {
                // The page size 20 must match the 20 used in the end-of-list checks below.
                val response = closetRepository.getOutfitMatchHistory(id, page, 20, source)
                // Only the second source checks the VIP code. For source "1" the same code falls
                // through to the isSuccess check.
                if (!isSource1 && response.code == VIP_ERROR_CODE) {
                    _showAiMatchVipDialog.value = true
                    _outfitLoading2.value = false
                    _outfitLoadMore2.value = false
                    return@launch
                }
                // Returning here keeps the current list and page unchanged, and finally still
                // clears the loading flags.
                if (!response.isSuccess()) {
                    _outfitMatchError.value = response.messageText ?: "加载失败"
                    return@launch
                }
                val data = response.data
                val list = data?.list ?: emptyList()
                val total = data?.total ?: 0
                if (isSource1) {
                    _outfitTotal1.value = total
                    // Page 1 replaces the list and later pages append to it.
                    _outfitList1.value = if (page == 1) list else _outfitList1.value + list
                    // Example: with total 45, pages return 20, 20 and 5 items. After page 2 the
                    // list holds 40, which is below 45, so more remain. Page 3 returns 5 < 20, so
                    // noMore becomes true. An empty page also ends the list.
                    _outfitNoMore1.value = list.size < 20 || _outfitList1.value.size >= total
                    // After page 1 the next page is 2; after page n it is n + 1.
                    _outfitPage1.value = if (page > 1) page + 1 else 2
                } else {
                    _outfitTotal2.value = total
                    _outfitList2.value = if (page == 1) list else _outfitList2.value + list
                    _outfitNoMore2.value = list.size < 20 || _outfitList2.value.size >= total
                    _outfitPage2.value = if (page > 1) page + 1 else 2
                }
                if (!response.isSuccess()) _outfitMatchError.value = response.messageText ?: "加载失败"
            } catch (e: Exception) {
                // Any exception becomes a message through toUnifiedNetworkMessage, given "网络错误" as
                // its argument.
                _outfitMatchError.value = e.toUnifiedNetworkMessage("网络错误")
            } finally {
                if (isSource1) { _outfitLoading1.value = false; _outfitLoadMore1.value = false }
                else { _outfitLoading2.value = false; _outfitLoadMore2.value = false }
            }
        }
    }

    fun loadMoreOutfitMatch(source: String) {
        val isSource1 = source == "1"
        // Returns when the end is reached or a request for the same source is already running, so
        // repeated scroll triggers cannot request the same page twice.
        if ((_outfitNoMore1.value && isSource1) || (_outfitNoMore2.value && !isSource1)) return
        if ((if (isSource1) _outfitLoading1.value else _outfitLoading2.value) ||
            (if (isSource1) _outfitLoadMore1.value else _outfitLoadMore2.value)) return
        loadOutfitMatch(source, false)
    }

    /** 删除单条搭配记录，成功后从对应列表移除并更新计数 */
    fun deleteOutfitMatch(outfitId: String, source: String) {
        // The loaded item's id is sent together with the outfit id.
        val id = _detailData.value?.id?.toString() ?: return
        viewModelScope.launch {
            val response = closetRepository.deleteOutfitMatchHistory(id, outfitId)
            if (response.isSuccess()) {
                val isSource1 = source == "1"
                if (isSource1) {
                    val list = _outfitList1.value
                    // Entries are matched by comparing their id as a string with the outfitId
                    // argument.
                    _outfitList1.value = list.filter { it.id.toString() != outfitId }
                    // The total and the item's outfitCount each drop by one, clamped at zero, even
                    // when no list entry matched.
                    _outfitTotal1.value = (_outfitTotal1.value - 1).coerceAtLeast(0)
                } else {
                    val list = _outfitList2.value
                    _outfitList2.value = list.filter { it.id.toString() != outfitId }
                    _outfitTotal2.value = (_outfitTotal2.value - 1).coerceAtLeast(0)
                }
                _detailData.value = _detailData.value?.copy(
                    outfitCount = (_detailData.value!!.outfitCount - 1).coerceAtLeast(0)
                )
            } else {
                _outfitMatchError.value = response.messageText ?: "删除失败"
            }
        }
    }

    fun clearOutfitMatchError() {
        _outfitMatchError.value = null
    }

    fun toggleFlattenOrRequest() {
        // Branches are tried in order: switch back from type 2, switch to an existing flat image,
        // check remaining uses, or flatten straight away.
        if (_isLoadingFlatten.value) return
        val detail = _detailData.value ?: return
        val id = detail.id

        // 选图类型为 2 时切换为 smooth_image=1，封面优先使用抠图
        if (detail.imgChooseType == 2) {
            // pendingCoverUrl is assigned before the request and stays set whether or not the save
            // succeeds. An empty matting url falls back to imgUrl.
            pendingCoverUrl = detail.imgMattingUrl.ifEmpty { detail.imgUrl }
            viewModelScope.launch {
                _saveError.value = null
                val params = mapOf(
                    "id" to id,
                    "smooth_image" to 1L
                )
                val response = closetRepository.saveClothes(params)
                if (response.isSuccess()) {
                    // On success only imgChooseType changes locally, and no reload follows.
                    _detailData.value = _detailData.value?.copy(imgChooseType = 1)
                } else {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                }
            }
            return
        }
        // 已有平铺图时切换为 smooth_image=2
        if (detail.imgTryoffUrl.isNotEmpty()) {
            // Reuses the existing flat image as the cover and marks type 2 on success, without
            // generating a new image.
            pendingCoverUrl = detail.imgTryoffUrl
            viewModelScope.launch {
                _saveError.value = null
                val params = mapOf(
                    "id" to id,
                    "smooth_image" to 2L
                )
                val response = closetRepository.saveClothes(params)
                if (response.isSuccess()) {
                    _detailData.value = _detailData.value?.copy(imgChooseType = 2)
                } else {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                }
            }
            return
        }
        // 还没有平铺图：无权限时先查询剩余次数，否则直接请求变平铺
        if (detail.haveAuth == 0) {
            viewModelScope.launch {
                _saveError.value = null
                val authResponse = userRepository.getAuth("2")
                if (authResponse.isSuccess() && authResponse.data != null) {
                    val authData = authResponse.data!!
                    if (authData.freeNum > 0) {
                        requestFlattenOnly()
                    } else {
                        // With no free uses left, the dialog gets totalNum when it is positive,
                        // otherwise 2.
                        _showFlattenVipDialog.value = if (authData.totalNum > 0) authData.totalNum else 2
                    }
                } else {
                    _saveError.value = authResponse.messageText ?: "网络错误请重试"
                }
            }
            return
        }
        requestFlattenOnly()
    }

    /**
     * Public, and skips the quota check that toggleFlattenOrRequest performs when haveAuth is 0.
     */
    fun requestFlattenOnly() {
        val detail = _detailData.value ?: return
        val id = detail.id
        if (_isLoadingFlatten.value) return
        _isLoadingFlatten.value = true
        viewModelScope.launch {
            try {
                _saveError.value = null
                // Works in two steps: generate the flat image, then save smooth_image=2 so the
                // item uses it.
                val flattenResponse = inspoRepository.clothesUploadV2Flatten(id.toString())
                if (flattenResponse.code == VIP_ERROR_CODE) {
                    _showFlattenVipDialog.value = 2
                    return@launch
                }
                // Takes the first returned item's img_url. It falls back to img_matting_url when
                // img_url is null or empty, and yields null when there is no list or both urls are
                // empty.
                val newUrl = flattenResponse.data?.list?.firstOrNull()?.let { item ->
                    val url = item.img_url
                    if (url.isNullOrEmpty()) item.img_matting_url?.takeIf { it.isNotEmpty() } else url
                }
                if (flattenResponse.isSuccess() && !newUrl.isNullOrEmpty()) {
                    val editParams = mapOf(
                        "id" to id,
                        "smooth_image" to 2L
                    )
                    val editResponse = closetRepository.saveClothes(editParams)
                    // pendingCoverUrl must be set before refreshDetailAfterSave, which reads it to
                    // overwrite imgUrl and, unless the server reports type 1, imgTryoffUrl.
                    if (editResponse.isSuccess()) {
                        pendingCoverUrl = newUrl
                        refreshDetailAfterSave()
                    } else {
                        _saveError.value = editResponse.messageText ?: "编辑失败请重试"
                    }
                } else {
                    _saveError.value = flattenResponse.messageText ?: "变平铺失败请重试"
                }
            } catch (e: Exception) {
                // Exceptions become a message through toUnifiedNetworkMessage, and finally
                // releases the flatten lock in every case.
                _saveError.value = e.toUnifiedNetworkMessage("变平铺失败请重试")
            } finally {
                _isLoadingFlatten.value = false
            }
        }
    }

    fun dismissFlattenVipDialog() {
        _showFlattenVipDialog.value = null
    }

    fun dismissAiMatchVipDialog() {
        _showAiMatchVipDialog.value = false
    }

    fun clearSaveError() {
        _saveError.value = null
    }

    /**
     * Clears any earlier load error first. On failure detailData keeps its previous value.
     */
    fun loadDetail(clothingId: String) {
        viewModelScope.launch {
            _loadError.value = null
            _isLoadingDetail.value = true
            try {
                val response = closetRepository.getClothesDetail(clothingId)
                if (response.isSuccess() && response.data != null) {
                    _detailData.value = response.data
                } else {
                    _loadError.value = response.messageText ?: "网络错误，请重试"
                }
            } finally {
                _isLoadingDetail.value = false
            }
        }
    }

    /**
     * Called only inside the save coroutines, after their save has succeeded. A failed reload
     * leaves detailData unchanged and sets no error.
     */
    private suspend fun refreshDetailAfterSave() {
        val current = _detailData.value ?: return
        val id = current.id.toString()
        val prevImgUrl = current.imgUrl
        val prevImgKey = current.imgKey
        val prevImage = current.image
        val response = closetRepository.getClothesDetail(id)
        if (response.isSuccess() && response.data != null) {
            val data = response.data!!
            // 保留原有图片信息，若有待更新封面则优先使用
            val pending = pendingCoverUrl
            // imgKey and image always keep their pre-save values. imgUrl takes the pending cover
            // when there is one; otherwise it keeps its old value. imgTryoffUrl takes the server's
            // value when the server reports image type 1; otherwise the pending cover when there is one.
            _detailData.value = data.copy(
                imgUrl = pending ?: prevImgUrl,
                imgKey = prevImgKey,
                image = prevImage,
                imgTryoffUrl = if (data.imgChooseType == 1) data.imgTryoffUrl else pending ?: data.imgTryoffUrl
            )
        }
    }

    /**
     * 将价格小数位截断为最多两位并去掉末尾的 0：1.0 -> 1，1.21 -> 1.21，1.345 -> 1.34，1.12345678 -> 1.12
     */
    private fun normalizePriceDecimals(price: String): String {
        // Examples: " 12.50" becomes "12.5", "3." becomes "3", "7" is unchanged, and ".5" keeps
        // its empty integer part and stays ".5". Digits past the second are cut, not rounded.
        val trimmed = price.trim()
        if (trimmed.isEmpty()) return trimmed
        val dotIndex = trimmed.indexOf('.')
        if (dotIndex < 0) return trimmed
        val integerPart = trimmed.substring(0, dotIndex)
        val decimalPart = trimmed.substring(dotIndex + 1)
        val normalizedDecimal = if (decimalPart.length > 2) decimalPart.take(2) else decimalPart
        val trimmedDecimal = normalizedDecimal.trimEnd('0')
        return if (trimmedDecimal.isEmpty()) integerPart else "$integerPart.$trimmedDecimal"
    }

    fun savePrice(price: String) {
        val id = _detailData.value?.id ?: return
        val normalizedPrice = normalizePriceDecimals(price)
        viewModelScope.launch {
            _isSavingDetail.value = true
            _saveError.value = null
            try {
                val params = mapOf("id" to id, "price" to (normalizedPrice.toDoubleOrNull() ?: 0.0))
                val response = closetRepository.saveClothes(params)
                if (!response.isSuccess()) {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                } else {
                    refreshDetailAfterSave()
                }
            } finally {
                _isSavingDetail.value = false
            }
        }
    }

    /**
     * Changes local state only; saveWearCount is what persists the value.
     */
    fun updateWearCountLocally(count: Int) {
        _detailData.value = _detailData.value?.copy(
            wearCount = count
        )
    }

    /**
     * Each single-field save follows the same order: mark saving, clear the old error, send the id
     * with one field, then reload on success.
     */
    fun saveWearCount(count: Int) {
        val id = _detailData.value?.id ?: return
        viewModelScope.launch {
            _isSavingDetail.value = true
            _saveError.value = null
            try {
                val params = mapOf("id" to id, "wear_count" to count)
                val response = closetRepository.saveClothes(params)
                if (!response.isSuccess()) {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                } else {
                    refreshDetailAfterSave()
                }
            } finally {
                _isSavingDetail.value = false
            }
        }
    }

    fun saveBrand(value: String) {
        val id = _detailData.value?.id ?: return
        viewModelScope.launch {
            _isSavingDetail.value = true
            _saveError.value = null
            try {
                val response = closetRepository.saveClothes(mapOf("id" to id, "brand" to value))
                if (!response.isSuccess()) {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                } else {
                    refreshDetailAfterSave()
                }
            } finally {
                _isSavingDetail.value = false
            }
        }
    }

    fun saveStorageLocation(value: String) {
        val id = _detailData.value?.id ?: return
        viewModelScope.launch {
            _isSavingDetail.value = true
            _saveError.value = null
            try {
                val response = closetRepository.saveClothes(mapOf("id" to id, "storage_location" to value))
                if (!response.isSuccess()) {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                } else {
                    refreshDetailAfterSave()
                }
            } finally {
                _isSavingDetail.value = false
            }
        }
    }

    fun savePurchaseDate(value: String) {
        val id = _detailData.value?.id ?: return
        viewModelScope.launch {
            _isSavingDetail.value = true
            _saveError.value = null
            try {
                val response = closetRepository.saveClothes(mapOf("id" to id, "purchase_date" to value))
                if (!response.isSuccess()) {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                } else {
                    refreshDetailAfterSave()
                }
            } finally {
                _isSavingDetail.value = false
            }
        }
    }

    /**
     * The cost is sent as the raw string, unlike savePrice, which normalizes it and converts it to
     * a number.
     */
    fun saveAvgCost(cost: String) {
        val id = _detailData.value?.id ?: return
        viewModelScope.launch {
            _isSavingDetail.value = true
            _saveError.value = null
            try {
                val response = closetRepository.saveClothes(mapOf("id" to id, "avg_cost" to cost))
                if (!response.isSuccess()) {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                } else {
                    refreshDetailAfterSave()
                }
            } finally {
                _isSavingDetail.value = false
            }
        }
    }

    /**
     * Deletion is a status change to 2 through changeClothesStatus. The id is stored before the
     * event is emitted, so it stays readable even if no collector receives the event.
     */
    fun deleteClothing() {
        val data = _detailData.value ?: return
        val id = data.id.toString()
        viewModelScope.launch {
            _saveError.value = null
            _isDeleting.value = true
            try {
                val response = closetRepository.changeClothesStatus(id, 2)
                if (response.isSuccess()) {
                    pendingDeletedClothingId = id
                    _deleteSuccess.emit(Unit)
                } else {
                    _saveError.value = response.messageText ?: "删除失败请重试"
                }
            } finally {
                _isDeleting.value = false
            }
        }
    }

    fun getDeletedResultIfAny(): String? = pendingDeletedClothingId

    /**
     * Uses the same endpoint as deleteClothing but reloads the item instead of signalling
     * deletion.
     */
    fun saveStatus(statusInt: Int) {
        val data = _detailData.value ?: return
        val id = data.id.toString()
        viewModelScope.launch {
            _isSavingDetail.value = true
            _saveError.value = null
            try {
                val response = closetRepository.changeClothesStatus(id, statusInt)
                if (!response.isSuccess()) {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                } else {
                    refreshDetailAfterSave()
                }
            } finally {
                _isSavingDetail.value = false
            }
        }
    }

    /**
     * Returns before starting if tags are missing or the index is out of range. Only brand and
     * storage_location tags are saved; any other type leaves the coroutine before a request, and
     * finally still clears the saving flag.
     */
    fun saveDetailFieldValue(fieldIndex: Int, value: String) {
        val data = _detailData.value ?: return
        val children = data.tags?.children ?: return
        if (fieldIndex !in children.indices) return
        val tag = children[fieldIndex]
        val id = data.id
        viewModelScope.launch {
            _isSavingDetail.value = true
            _saveError.value = null
            try {
                val params = mutableMapOf<String, Any>("id" to id)
                when (tag.type) {
                    "brand" -> params["brand"] = value
                    "storage_location" -> params["storage_location"] = value
                    else -> return@launch
                }
                val response = closetRepository.saveClothes(params)
                if (!response.isSuccess()) {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                } else {
                    refreshDetailAfterSave()
                    // A brand edit also refreshes the category configuration after the reload.
                    if (tag.type == "brand") refreshCategoryConfig()
                }
            } finally {
                _isSavingDetail.value = false
            }
        }
    }

    fun saveDetailFieldChildren(fieldIndex: Int, newChildren: List<ClosetCategoryInfo>) {
        val data = _detailData.value ?: return
        val children = data.tags?.children ?: return
        if (fieldIndex !in children.indices) return
        val tag = children[fieldIndex]
        val id = data.id
        viewModelScope.launch {
            _isSavingDetail.value = true
            _saveError.value = null
            try {
                val params = mutableMapOf<String, Any>("id" to id)
                // Selected options are sent by rid.
                val tagIds = newChildren.map { it.rid }
                // 分类写入 category_id，其他标签写入 tag_type 与 tag_ids
                if (tag.type == "category") {
                    // category_id carries the full rid list rather than a single id.
                    params["category_id"] = tagIds
                } else {
                    params["tag_type"] = tag.type
                    params["tag_ids"] = tagIds
                }
                
                val response = closetRepository.saveClothes(params)
                if (!response.isSuccess()) {
                    _saveError.value = response.messageText ?: "编辑失败请重试"
                } else {
                    refreshDetailAfterSave()
                    // A category change also refreshes the category configuration and calls
                    // ClosetViewModel.requestRefresh.
                    if (tag.type == "category") {
                        refreshCategoryConfig()
                        ClosetViewModel.requestRefresh()
                    }
                }
            } finally {
                _isSavingDetail.value = false
            }
        }
    }

    /**
     * Writes to local state only. The tag at fieldIndex gets one child with rid 0 that holds the
     * value as both name and value, and for brand or storage_location tags the value is also
     * copied into the matching top-level field.
     */
    private fun applyDetailFieldValue(fieldIndex: Int, value: String) {
        val data = _detailData.value ?: return
        val tags = data.tags ?: return
        val children = tags.children?.toMutableList() ?: return
        if (fieldIndex !in children.indices) return
        val tag = children[fieldIndex]
        children[fieldIndex] = tag.copy(
            children = listOf(ClosetCategoryInfo(rid = 0L, name = value, value = value, type = tag.type))
        )
        var updatedData = data.copy(tags = tags.copy(children = children))
        when (tag.type) {
            "brand" -> updatedData = updatedData.copy(brand = value)
            "storage_location" -> updatedData = updatedData.copy(storageLocation = value)
        }
        _detailData.value = updatedData
    }

    /**
     * Replaces the chosen tag's children in local state only. It returns without change for a bad
     * index or missing tags.
     */
    private fun applyDetailFieldChildren(fieldIndex: Int, newChildren: List<ClosetCategoryInfo>) {
        val data = _detailData.value ?: return
        val tags = data.tags ?: return
        val children = tags.children?.toMutableList() ?: return
        if (fieldIndex !in children.indices) return
        children[fieldIndex] = children[fieldIndex].copy(children = newChildren)
        _detailData.value = data.copy(tags = tags.copy(children = children))
    }

    /**
     * The result is discarded. This call passes true, while getOptionsForTag passes false.
     */
    private suspend fun refreshCategoryConfig() {
        categoryRepository.getCategories(true)
    }

    /** 获取某 tag 的可选项列表：分类直接返回整棵分类配置，其他标签从树中找 rid 对应节点的 children */
    suspend fun getOptionsForTag(tag: ClosetCategoryInfo): List<ClosetCategoryInfo> {
        // Category tags get the whole top-level list. A response without data yields an empty
        // list.
        if (tag.type == "category") {
            return categoryRepository.getCategories(false).data ?: emptyList()
        }
        val rootCategories = categoryRepository.getCategories(false).data ?: return emptyList()
        // 在分类树中查找与 tag.rid 匹配的节点
        return findOptionsByRid(rootCategories, tag.rid)
    }

    /**
     * Depth-first search in list order, where the first node whose rid matches returns its
     * children. A match with no children also returns empty, which looks the same as no match, so
     * the search continues and a later node with the same rid can be returned instead.
     */
    private fun findOptionsByRid(
        config: List<ClosetCategoryInfo>,
        rid: Long
    ): List<ClosetCategoryInfo> {
        for (item in config) {
            if (item.rid == rid) return item.children ?: emptyList()
            val found = findOptionsByRid(item.children ?: emptyList(), rid)
            if (found.isNotEmpty()) return found
        }
        return emptyList()
    }
}
