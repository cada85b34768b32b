/*
 * Submit outcomes the activity renders; only Error carries data, its toast message.
 */
package com.renvozo.wearwow.ui.userinfo

sealed class UserInfoUiState {
    object Idle : UserInfoUiState()
    object Loading : UserInfoUiState()
    object Success : UserInfoUiState()
    data class Error(val message: String) : UserInfoUiState()
}
