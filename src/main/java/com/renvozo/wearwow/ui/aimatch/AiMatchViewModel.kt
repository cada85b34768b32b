/*
 * Holds the state for a screen that fetches AI-suggested matching items for one clothing item,
 * saves outfits and toggles favorites, and exposes all of it as StateFlows. setCurrentClothing
 * must run before loadRecombination, because the load reads the stored clothes id. Each successful
 * load replaces matchList, and toggleCollect later edits entries in that same list. Repository
 * calls run on Dispatchers.IO inside viewModelScope coroutines. Toasts, the save result, collect
 * feedback and dialog events stay set until the UI calls the matching clear method.
 */
package com.renvozo.wearwow.ui.aimatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.repository.FavoritesRepository
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AiMatchViewModel(
    private val tryOnRepository: TryOnRepository,
    private val outfitDetailRepository: OutfitDetailRepository,
    private val favoritesRepository: FavoritesRepository
) : ViewModel() {

    private val _currentClothesId = MutableStateFlow("")
    val currentClothesId: StateFlow<String> = _currentClothesId.asStateFlow()

    private val _currentImageUrl = MutableStateFlow("")
    val currentImageUrl: StateFlow<String> = _currentImageUrl.asStateFlow()

    private val _matchList = MutableStateFlow<List<PersonalWardrobeItem>>(emptyList())
    val matchList: StateFlow<List<PersonalWardrobeItem>> = _matchList.asStateFlow()

    private val _isGlobalLoading = MutableStateFlow(false)
    val isGlobalLoading: StateFlow<Boolean> = _isGlobalLoading.asStateFlow()

    private val _toastMessage = MutableStateFlow<ToastMessage?>(null)
    val toastMessage: StateFlow<ToastMessage?> = _toastMessage.asStateFlow()

    private val _saveOutfitSuccess = MutableStateFlow<Boolean?>(null)
    val saveOutfitSuccess: StateFlow<Boolean?> = _saveOutfitSuccess.asStateFlow()

    private val _shouldFinishOnApiError = MutableStateFlow(false)
    val shouldFinishOnApiError: StateFlow<Boolean> = _shouldFinishOnApiError.asStateFlow()

    private val _shouldFinishWithAuthDialog = MutableStateFlow(false)
    val shouldFinishWithAuthDialog: StateFlow<Boolean> = _shouldFinishWithAuthDialog.asStateFlow()
    private val _vipDialogEvent = MutableStateFlow<Pair<Boolean, Boolean>?>(null)
    val vipDialogEvent: StateFlow<Pair<Boolean, Boolean>?> = _vipDialogEvent.asStateFlow()
    /**
     * Compared against response.code in loadRecombination to pick the dialog branch instead of the
     * normal success or failure handling.
     */
    private val VIP_ERROR_CODE = 400002

    private val _collectError = MutableStateFlow<String?>(null)
    val collectError: StateFlow<String?> = _collectError.asStateFlow()

    private val _collectSuccessType = MutableStateFlow<Boolean?>(null)
    val collectSuccessType: StateFlow<Boolean?> = _collectSuccessType.asStateFlow()

    private val _isCollecting = MutableStateFlow(false)
    val isCollecting: StateFlow<Boolean> = _isCollecting.asStateFlow()

    private val _isUploadingForSchedule = MutableStateFlow(false)
    val isUploadingForSchedule: StateFlow<Boolean> = _isUploadingForSchedule.asStateFlow()

    fun setUploadingForSchedule(uploading: Boolean) {
        _isUploadingForSchedule.value = uploading
    }

    /**
     * Every clothesId from a successful load is appended and never removed here. After a first
     * load returns a and b, the second request sends "a,b"; if it returns c, the third sends
     * "a,b,c".
     */
    private val allExposedIds = mutableListOf<String>()

    /**
     * Coroutine of the latest loadRecombination call. Its finally block compares against it by
     * identity, and cancelLoad sets it to null.
     */
    private var loadJob: Job? = null

    fun setCurrentClothing(clothesId: String, imageUrl: String) {
        _currentClothesId.value = clothesId
        _currentImageUrl.value = imageUrl
    }

    fun loadRecombination() {
        // A new request replaces any load still in flight, so only the newest coroutine writes
        // matchList.
        loadJob?.cancel()
        _isGlobalLoading.value = true
        loadJob = viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    // Sends the current clothes id, an empty second argument and the comma-joined
                    // history of ids already shown.
                    tryOnRepository.recombination(_currentClothesId.value, "", allExposedIds.joinToString(","))
                }
                if (response.code == VIP_ERROR_CODE) {
                    // If nothing is shown yet, the page is asked to close with an auth dialog.
                    // Otherwise the earlier results stay and only the dialog event fires. The
                    // finally block still clears the loading flag after this return.
                    if (_matchList.value.isEmpty()) {
                        _shouldFinishWithAuthDialog.value = true
                    } else {
                        _vipDialogEvent.value = true to false
                    }
                    return@launch
                }
                val data = response.data
                val list = data?.list
                // A successful response whose list is null or empty falls into the failure branch
                // below.
                if (response.isSuccess && !list.isNullOrEmpty()) {
                    allExposedIds.addAll(list.map { it.clothesId })
                    val itemIds = list.map { it.clothesId }.joinToString(",")
                    MainReporter.trackBotCreateClothes(itemIds, "AI搭配页")
                    _matchList.value = list
                    _toastMessage.value = null
                } else {
                    // Server text is used only when the call itself failed. A successful but empty
                    // result always gets the generic retry string.
                    _toastMessage.value = if (!response.isSuccess) {
                        response.messageText?.let { ToastMessage.Text(it) } ?: ToastMessage.Res(R.string.ai_match_failed_retry)
                    } else {
                        ToastMessage.Res(R.string.ai_match_failed_retry)
                    }
                    // Closing is requested only when no earlier results exist; otherwise the
                    // previous list stays on screen.
                    if (_matchList.value.isEmpty()) {
                        _shouldFinishOnApiError.value = true
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling a superseded load is not reported as a failure
                // toast.
                throw e
            } catch (e: Exception) {
                _toastMessage.value = ToastMessage.Res(R.string.ai_match_failed_retry)
                if (_matchList.value.isEmpty()) {
                    _shouldFinishOnApiError.value = true
                }
            } finally {
                // A cancelled older load may run its finally block after a newer one has started.
                // The identity check stops it from clearing the loading flag the newer load still
                // needs.
                if (loadJob === coroutineContext[Job]) {
                    _isGlobalLoading.value = false
                }
            }
        }
    }

    /** @param outfitId 套装 ID；无法解析为正整数时 success=false */
    fun saveOutfit(outfitId: String) {
        viewModelScope.launch {
            try {
                // Unparsable or non-positive ids never reach the repository: "abc" becomes 0 and
                // fails, while "12" becomes 12 and is sent.
                val addOutfitId = outfitId.toLongOrNull() ?: 0L
                if (addOutfitId <= 0L) {
                    _saveOutfitSuccess.value = false
                    return@launch
                }
                val response = withContext(Dispatchers.IO) {
                    outfitDetailRepository.addOutfitToUser(addOutfitId)
                }
                // This is set on both outcomes so the UI can react to either;
                // clearSaveOutfitSuccess resets it to null.
                _saveOutfitSuccess.value = response.isSuccess
                if (!response.isSuccess) {
                    _toastMessage.value = response.messageText?.let { ToastMessage.Text(it) } ?: ToastMessage.Res(R.string.error_save_retry)
                }
            } catch (e: Exception) {
                _saveOutfitSuccess.value = false
                _toastMessage.value = e.message?.let { ToastMessage.Text(it) } ?: ToastMessage.Res(R.string.error_save_retry)
            }
        }
    }

    fun clearToastMessage() {
        _toastMessage.value = null
    }

    fun clearSaveOutfitSuccess() {
        _saveOutfitSuccess.value = null
    }

    fun toggleCollect(outfitId: String, currentCollected: Boolean) {
        if (outfitId.isEmpty()) return
        viewModelScope.launch {
            _isCollecting.value = true
            _collectError.value = null
            // Requests the opposite of the state the caller reports, so the caller's view decides
            // the direction.
            val targetState = !currentCollected
            try {
                val response = withContext(Dispatchers.IO) {
                    favoritesRepository.collectOutfit(outfitId, targetState, source = "aimatch")
                }
                if (response.isSuccess) {
                    _collectSuccessType.value = targetState
                    // Items are matched by clothesId against outfitId. Building a new list gives
                    // the flow a changed value, so collectors re-render only the toggled item's
                    // isCollected (1 or 0).
                    _matchList.value = _matchList.value.map { item ->
                        if (item.clothesId == outfitId) {
                            item.copy(isCollected = if (targetState) 1 else 0)
                        } else {
                            item
                        }
                    }
                } else {
                    // A fixed fallback text is used when the server sends no message.
                    _collectError.value = response.messageText ?: "操作失败"
                }
            } catch (e: Exception) {
                _collectError.value = e.toUnifiedNetworkMessage("网络异常")
            } finally {
                // Cleared on success, failure or exception alike, so the UI collecting indicator
                // cannot stay on.
                _isCollecting.value = false
            }
        }
    }

    fun clearCollectFeedback() {
        _collectError.value = null
        _collectSuccessType.value = null
    }

    fun cancelLoad() {
        loadJob?.cancel()
        loadJob = null
        // With loadJob now null, the cancelled coroutine's identity check fails, so the flag is
        // cleared here directly.
        _isGlobalLoading.value = false
    }

    fun clearVipDialogEvent() {
        _vipDialogEvent.value = null
    }

    fun clearFinishWithAuthDialog() {
        _shouldFinishWithAuthDialog.value = false
    }
}
