/*
 * Keeps the current user's info as one process-wide StateFlow. updateUserInfo and clear replace
 * the value, collectors of userInfoFlow see each change, and getUserInfo reads it synchronously.
 */
package com.renvozo.wearwow.data.manager

import com.renvozo.wearwow.data.model.UserInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 用户信息管理类
 */
object UserInfoManager {

    private val _userInfo = MutableStateFlow<UserInfo?>(null)

    /**
     * 用户信息流
     */
    val userInfoFlow: StateFlow<UserInfo?> = _userInfo.asStateFlow()

    /**
     * 获取当前用户信息
     */
    fun getUserInfo(): UserInfo? = _userInfo.value

    /**
     * 更新用户信息
     */
    fun updateUserInfo(info: UserInfo?) {
        _userInfo.value = info
    }

    /**
     * 清除用户信息
     */
    fun clear() {
        _userInfo.value = null
    }

    /**
     * 检查用户是否已设置性别和身高
     */
    fun isProfileComplete(): Boolean {
        val info = getUserInfo() ?: return false
        // A missing info, or one lacking either sex or height, counts as incomplete. No other
        // field is checked.
        return info.sex != null && info.height != null
    }
}
