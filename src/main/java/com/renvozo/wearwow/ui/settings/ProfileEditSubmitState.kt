/*
 * Describes where a profile edit submission stands: idle, loading, succeeded, or failed with a
 * message.
 */
package com.renvozo.wearwow.ui.settings

/**
 * 提交状态
 */
sealed class ProfileEditSubmitState {
    object Idle : ProfileEditSubmitState()
    object Loading : ProfileEditSubmitState()
    object Success : ProfileEditSubmitState()
    data class Error(val message: String) : ProfileEditSubmitState()
}
