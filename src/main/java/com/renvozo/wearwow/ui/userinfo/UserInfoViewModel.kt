/*
 * Collects a user profile through a stepped wizard and then submits it. Each selection method
 * copies one field into the immutable UserInfo held in a state flow, and gender and style also
 * move the step counter forward. submitUserInfo sends the collected snapshot through the
 * repository and reports Loading, then Success or Error, through userInfoState.
 */
package com.renvozo.wearwow.ui.userinfo

import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * UserInfoViewModel — 用户信息向导页 ViewModel
 */
class UserInfoViewModel : BaseViewModel() {

    private val userRepository: UserRepository by inject()

    private val _userInfoState = MutableStateFlow<UserInfoUiState>(UserInfoUiState.Idle)
    val userInfoState: StateFlow<UserInfoUiState> = _userInfoState.asStateFlow()

    /**
     * Starts at 1. selectGender sets it to 2 and selectStyle sets it to 3, but selectBodyType
     * leaves it as it is, so the last step ends with submitUserInfo, not with a step change.
     */
    private val _currentStep = MutableStateFlow(1)
    val currentStep: StateFlow<Int> = _currentStep.asStateFlow()

    private val _userInfo = MutableStateFlow(UserInfo())
    val userInfo: StateFlow<UserInfo> = _userInfo.asStateFlow()

    fun selectGender(gender: Int) {
        // copy keeps fields set earlier, so a style chosen before going back to step one is kept.
        _userInfo.value = _userInfo.value.copy(sex = gender)
        _currentStep.value = 2
    }

    fun selectStyle(style: String) {
        _userInfo.value = _userInfo.value.copy(style = style)
        _currentStep.value = 3
    }

    fun selectBodyType(bodyType: Int) {
        _userInfo.value = _userInfo.value.copy(bodyType = bodyType)
    }

    /**
     * 提交最终用户信息
     */
    fun submitUserInfo() {
        viewModelScope.launch {
            _userInfoState.value = UserInfoUiState.Loading
            try {
                // Sends whatever UserInfo holds at this moment, and fields never selected keep the
                // defaults from UserInfo().
                val result = userRepository.saveBaseInfo(_userInfo.value)
                if (result.isSuccess) {
                    _userInfoState.value = UserInfoUiState.Success
                } else {
                    // Uses a fixed text when the result carries no message.
                    _userInfoState.value = UserInfoUiState.Error(result.message ?: "提交失败")
                }
            } catch (e: Exception) {
                // Any thrown Exception becomes Error, with text from toUnifiedNetworkMessage and
                // the given string as its fallback.
                _userInfoState.value = UserInfoUiState.Error(e.toUnifiedNetworkMessage("提交异常"))
            }
        }
    }
}
