/*
 * Holds the signed-in user's profile as a UiState flow that starts at Loading and is fetched once
 * when the view model is built. loadProfile sets the state back to Loading and asks the repository
 * for the profile. It publishes Success only when the result reports success and carries data; any
 * other outcome becomes Error with the repository's message or a fixed fallback. Factory builds
 * the view model from the repository registered in Koin.
 */
package com.renvozo.wearwow.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * 个人资料ViewModel
 */
class ProfileViewModel(
    private val userRepository: UserRepository
) : ViewModel() {

    private val _profileState = MutableStateFlow<UiState<UserInfo>>(UiState.Loading)
    val profileState: StateFlow<UiState<UserInfo>> = _profileState.asStateFlow()

    init {
        loadProfile()
    }

    /**
     * 加载用户资料
     */
    fun loadProfile() {
        viewModelScope.launch {
            _profileState.value = UiState.Loading
            val result = userRepository.getUserInfo()
            // A successful result with null data falls through to Error, so Success never wraps a
            // null profile.
            if (result.isSuccess && result.data != null) {
                _profileState.value = UiState.Success(result.data!!)
            } else {
                _profileState.value = UiState.Error(result.messageText ?: "加载个人资料失败")
            }
        }
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        loadProfile()
    }

    companion object {
        /**
         * Factory：使用 Koin 创建 ViewModel
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The repository comes from Koin's root scope, so Koin must already be started.
                // modelClass is ignored: a ProfileViewModel is returned whatever class is
                // requested.
                val userRepository = GlobalContext.get().scopeRegistry.rootScope
                    .get<UserRepository>()
                return ProfileViewModel(userRepository) as T
            }
        }
    }
}
