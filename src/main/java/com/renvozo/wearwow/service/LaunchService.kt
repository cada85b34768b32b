/*
 * Picks the screen to open at launch from the login state and the server's user-info reply. With
 * no login, checkLoginAndRoute opens the login flow and calls onComplete at once. With a login, it
 * starts a main-thread coroutine that fetches user info and routes. A success with code 10000 goes
 * home, any other success goes to profile editing, and a failure or exception goes to login;
 * onComplete runs after that.
 */
package com.renvozo.wearwow.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.renvozo.wearwow.MainActivity
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.ui.userinfo.UserInfoActivity
import com.renvozo.wearwow.utils.LoginUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 启动服务类
 * 负责根据用户登录状态决定跳转到哪个页面
 */
class LaunchService(
    private val context: Context,
    private val userRepository: UserRepository
) {
    
    /**
     * 检查启动条件并路由（无返回值）
     */
    fun checkLoginAndRoute(onComplete: () -> Unit = {}) {
        if (LoginUtil.isLogin()) {
            getUserInfoAndRoute(onComplete)
        } else {
            routeToLogin()
            onComplete()
        }
    }
    
    /**
     * 获取用户信息并根据结果跳转
     */
    private fun getUserInfoAndRoute(onComplete: () -> Unit = {}) {
        // A new scope is built for each call, so routing and onComplete run on the main thread and
        // nothing here keeps or cancels the job.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = userRepository.getUserInfo()
                if (result.isSuccess()) {
                    if (result.code == 10000) {
                        routeToHome()
                    } else {
                        routeToUserInfo()
                    }
                } else {
                    // 获取用户信息失败，跳转到登录页
                    routeToLogin()
                }
            } catch (e: Exception) {
                // 请求异常，跳转到登录页
                routeToLogin()
            }
            // Reached after every route, including the exception path, so the caller is notified
            // once either way.
            onComplete()
        }
    }
    
    
    /**
     * 跳转到登录页
     */
    private fun routeToLogin() {
        LoginUtil.login(context)
    }
    
    /**
     * 跳转到首页
     */
    private fun routeToHome() {
        val intent = Intent(context, MainActivity::class.java).apply {
            if (context !is Activity) {
                // Android needs NEW_TASK to start an activity from a non-Activity context;
                // CLEAR_TASK then makes this screen the task's only activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
        context.startActivity(intent)
    }
    
    /**
     * 跳转到编辑资料页
     */
    private fun routeToUserInfo() {
        val intent = Intent(context, UserInfoActivity::class.java).apply {
            if (context !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
        context.startActivity(intent)
    }
}
