/*
 * Uploads a picked image, then registers its key through the inspo repository, and publishes the
 * outcome and a progress value as state flows for a UI to observe. The upload's own progress fills
 * the first half of the bar, and fixed marks follow after the upload succeeds. Each call resets
 * both flows before starting.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.utils.PuffManager
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UploadInspoViewModel(
    private val inspoRepository: InspoRepository
) : ViewModel() {

    /**
     * Starts as Loading, so an observer sees Loading even before any upload is requested.
     */
    private val _uploadInspoState = MutableStateFlow<UiState<ClosetClothItem>>(UiState.Loading)
    val uploadInspoState: StateFlow<UiState<ClosetClothItem>> = _uploadInspoState.asStateFlow()

    private val _uploadProgress = MutableStateFlow(0.0)
    val uploadProgress: StateFlow<Double> = _uploadProgress.asStateFlow()

    /**
     * 上传图片并试同款
     */
    fun uploadImageAndTryInspo(uri: Uri) {
        viewModelScope.launch {
            // Both flows are reset on every call, so a retry starts again from Loading and 0.
            _uploadInspoState.value = UiState.Loading
            _uploadProgress.value = 0.0
            
            try {
                Log.d("UploadInspoViewModel", "开始上传图片...")
                
                // 1. 上传图片到 puff (实时监听进度，占50%)
                val uploadTask = PuffManager.uploadWithProgress(uri, true)
                
                // 订阅上传进度
                launch { 
                    // The upload's progress is scaled into the first half of the bar: a reported
                    // 0.6 shows as 0.3.
                    uploadTask.progress.collect { p -> _uploadProgress.value = p * 0.5 } 
                }
                
                val uploadResult = uploadTask.result
                
                if (!uploadResult.success) {
                    _uploadInspoState.value = UiState.Error(uploadResult.error ?: "上传图片失败")
                    return@launch
                }
                
                // If the upload reports success without a key, this throws; the catch below turns
                // that into an Error state.
                val uploadedKey = uploadResult.key!!
                val uploadedUrl = uploadResult.url ?: ""
                
                Log.d("UploadInspoViewModel", "图片上传成功: key=$uploadedKey, url=$uploadedUrl")
                // Progress is pinned to 0.5 here, even if the last reported upload progress was
                // lower.
                _uploadProgress.value = 0.5
                
                // 2. 调用试同款接口
                Log.d("UploadInspoViewModel", "调用试同款接口...")
                val inspoResponse = inspoRepository.addInspo(uploadedKey)
                
                // Success needs both a successful response and a non-empty closet_id; otherwise
                // the response message, or a default text, becomes the error.
                if (inspoResponse.isSuccess && inspoResponse.data?.closet_id.isNullOrEmpty().not()) {
                    val closetId = inspoResponse.data!!.closet_id!!
                    Log.d("UploadInspoViewModel", "试同款成功: closet_id=$closetId")
                    _uploadProgress.value = 0.8
                    
                    // 3. 创建 ClosetClothItem 并返回
                    val clothItem = ClosetClothItem(
                        id = closetId,
                        img_url = uploadedUrl,
                        image_url = uploadedUrl,
                        null,
                        null,
                        null,
                        null,
                        key = uploadedKey
                    )
                    
                    _uploadProgress.value = 1.0
                    _uploadInspoState.value = UiState.Success(clothItem)
                } else {
                    _uploadInspoState.value = UiState.Error(
                        inspoResponse.messageText ?: "试同款失败"
                    )
                }
                
            } catch (e: Exception) {
                Log.e("UploadInspoViewModel", "上传图片试同款流程失败", e)
                // Any exception, including one from the upload, ends in Error, and progress stays
                // where it had reached.
                _uploadInspoState.value = UiState.Error(e.toUnifiedNetworkMessage("上传图片试同款失败"))
            }
        }
    }
}
