/*
 * Loading and Error use Nothing, so covariance lets them stand for any UiState<T>.
 */
package com.renvozo.wearwow.base

/**
 * UI状态密封类
 */
sealed class UiState<out T> {
    object Loading : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    data class Error(val message: String, val throwable: Throwable? = null) : UiState<Nothing>()
}
