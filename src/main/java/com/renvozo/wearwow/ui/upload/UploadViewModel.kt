/*
 * Uploads one or several image Uris through PuffManager and publishes the outcome as a
 * UiState<String> and as a progress value from 0.0 to 1.0, both as read-only StateFlows. Each
 * upload runs in viewModelScope and first resets both flows. It then collects the task's progress
 * in a child coroutine while it reads the task's result. Loading also serves as the idle state,
 * since it is the initial value and the value resetState restores.
 */
package com.renvozo.wearwow.ui.upload

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.utils.PuffManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UploadViewModel : ViewModel() {
    
    private val _uploadState = MutableStateFlow<UiState<String>>(UiState.Loading)
    val uploadState: StateFlow<UiState<String>> = _uploadState.asStateFlow()

    private val _uploadProgress = MutableStateFlow(0.0)
    val uploadProgress: StateFlow<Double> = _uploadProgress.asStateFlow()

    fun uploadImage(uri: Uri) {
        viewModelScope.launch {
            _uploadState.value = UiState.Loading
            _uploadProgress.value = 0.0
            
            val task = PuffManager.uploadWithProgress(uri)
            // A child of the upload coroutine, so the outer job finishes only after this
            // collection ends.
            launch {
                task.progress.collect { progress ->
                    _uploadProgress.value = progress
                }
            }
            val result = task.result

            // Success needs both the flag and a URL; otherwise the task's error text is shown, or
            // a generic failure message when there is none.
            if (result.success && result.url != null) {
                _uploadState.value = UiState.Success(result.url)
            } else {
                _uploadState.value = UiState.Error(result.error ?: "上传失败")
            }
        }
    }

    fun uploadImages(uris: List<Uri>) {
        viewModelScope.launch {
            _uploadState.value = UiState.Loading
            _uploadProgress.value = 0.0
            
            if (uris.isEmpty()) {
                _uploadState.value = UiState.Error("未选择图片")
                return@launch
            }
            
            var successCount = 0
            val urls = mutableListOf<String>()
            var completed = 0
            
            // Files upload one after another, and completed counts each finished task whether it
            // succeeded or failed.
            uris.forEachIndexed { index, uri ->
                val task = PuffManager.uploadWithProgress(uri)
                launch {
                    task.progress.collect { progress ->
                        val overallProgress = (completed.toDouble() + progress) / uris.size.toDouble()
                        _uploadProgress.value = overallProgress.coerceIn(0.0, 1.0)
                    }
                }
                val result = task.result
                completed++

                if (result.success && result.url != null) {
                    successCount++
                    urls.add(result.url!!)
                }
            }
            
            // Any failure turns the whole batch into an error carrying a count such as (2/3), and
            // full success reports only the first URL.
            if (successCount == uris.size) {
                _uploadState.value = UiState.Success(urls.firstOrNull() ?: "")
            } else {
                _uploadState.value = UiState.Error("部分图片上传失败 ($successCount/${uris.size})")
            }
        }
    }
    
    fun resetState() {
        _uploadState.value = UiState.Loading
        _uploadProgress.value = 0.0
    }
    
    companion object {
        val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored, so this factory only suits requests for UploadViewModel.
                return UploadViewModel() as T
            }
        }
    }
}
