/*
 * Sets up the account SDK and turns its account events into app navigation and app-wide events.
 * `init` chooses the API environment, builds the init info from the stored agreement flag, and
 * registers a listener that is never removed. Each listener callback calls `notifyAccountChanged`.
 * Register, login and switch then go through `fetchUserInfoAndRoute`, which calls `getUserInfo`
 * and opens either `MainActivity` or `InfoCollectionActivity`. The logout and token-invalid paths
 * go through `onLogout`, which emits a logged-out event and reopens `MainActivity` when an
 * activity is available.
 */
package com.renvozo.wearwow.app.init

import android.app.Activity
import android.app.Application
import android.util.Log
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.open.AccountInitInfo
import com.renvozo.library.account.open.DeviceMessage
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.OnPrivacyStateListener
import com.renvozo.library.account.open.PublishStatus
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager
import com.renvozo.wearwow.MainActivity
import com.renvozo.wearwow.app.Env
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.ui.infocollection.InfoCollectionActivity
import com.renvozo.wearwow.utils.AccountChangeRefreshPending
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.LoginUtil
import com.renvozo.wearwow.utils.PreferenceManager
import com.renvozo.wearwow.utils.SystemUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * MTAccount SDK 初始化配置
 * 统一管理账号SDK的初始化逻辑
 */
object AccountInitializer : KoinComponent {

    private const val TAG = "AccountInitializer"

    /**
     * Resolved lazily through Koin on first access. In this object that happens only inside
     * `fetchUserInfoAndRoute`'s coroutine, so Koin must be started before a login or switch event
     * arrives.
     */
    private val userRepository: UserRepository by inject()

    /**
     * 账号变更通知：先更新订阅 SDK 的 accessToken，再 emit AppEvent.AccountChanged 并标记待刷新
     */
    private fun notifyAccountChanged() {
        Log.d(TAG, "notifyAccountChanged: 发送账号变更事件 AppEvent.AccountChanged")
        // Each call starts a new coroutine on the main thread, so the caller continues right away.
        // Inside it, the token update runs before `AccountChanged` is emitted, and the pending
        // flag is set last.
        CoroutineScope(Dispatchers.Main).launch {
            SubscribeHelper.updateAccessTokenForAccountChange()
            AppEventBus.emit(AppEvent.AccountChanged)
            Log.d(TAG, "notifyAccountChanged: 已 emit AccountChanged 并 setPending，uid: ${LoginUtil.getMtUid()}")
            AccountChangeRefreshPending.setPending()
        }
    }

    /**
     * 初始化 MTAccount SDK
     * @param application 应用上下文
     * @param channel 渠道标识
     * @param gid 设备标识
     */
    fun init(application: Application, channel: String = "", gid: String = "") {
        // Any exception here is logged and swallowed. A failure part-way skips every later step,
        // including the listener registration and the H5 settings.
        try {
            // 1. 设置SDK环境
            val apiEnv = when (Env.currentEnv()) {
                // Environments 1 and 2 pass through unchanged, and any other value, for example 5,
                // becomes 0.
                1 -> 1
                2 -> 2
                else -> 0
            }
            MTAccount.setAPIEnv(apiEnv)

            // 2. 关闭 H5 cookie 支持
            AccountSdkAccessTokenManager.mIsSupportCookie = false

            // 3. 传入隐私协议初始化状态
            val isAgreePrivate = PreferenceManager.getInstance(application).hasUserAgreementAccepted()
            // The agreement flag is read once and captured, so `isAgreed` keeps returning the
            // value from when `init` ran. `agree()` does nothing.
            val initInfo = AccountInitInfo.Builder(channel, DeviceMessage(gid))
                .setAgreement(null, object : OnPrivacyStateListener {
                    override fun isAgreed(): Boolean = isAgreePrivate
                    override fun agree() {}
                })
                .setLogEnable(true, true)
                .setPublishStatus(if (Env.isRelease()) PublishStatus.RELEASE else PublishStatus.ALPHA)
                .build()

            MTAccount.init(application, initInfo, true)

            // 4. 设置登录回调监听
            MTAccount.subscribe().observeForever(object : AccountEventListener() {

                override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
                    Log.d(TAG, "registerSuccess...")
                    // The base class handling runs first, then the account change is announced,
                    // and only after that does routing start.
                    super.registerSuccess(registerEvent)
                    notifyAccountChanged()
                    onLoginSuccess(registerEvent.activity)
                }

                override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
                    Log.d(TAG, "loginSuccess...")
                    super.loginSuccess(loginSuccessEvent)
                    notifyAccountChanged()
                    onLoginSuccess(loginSuccessEvent.activity)
                }

                override fun switchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
                    Log.d(TAG, "switchAccountSuccess...")
                    super.switchAccountSuccess(accountSdkEvent)
                    // Unlike login, this passes `fromSwitchAccount = true`, which only
                    // `InfoCollectionActivity` receives.
                    notifyAccountChanged()
                    // 切换账号成功后重新获取用户信息并跳转首页或完善信息页
                    fetchUserInfoAndRoute(accountSdkEvent.activity, fromSwitchAccount = true)
                }

                override fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
                    Log.d(TAG, "onUserLogout...")
                    super.onUserLogout(accountSdkLogoutEvent)
                    notifyAccountChanged()
                    // The activity is finished before `onLogout` starts `MainActivity` from it. A
                    // null activity leaves only the logged-out event.
                    accountSdkLogoutEvent.activity?.finish()
                    onLogout(accountSdkLogoutEvent.activity)
                }

                override fun onTokenInvalid() {
                    Log.d(TAG, "onTokenInvalid...")
                    super.onTokenInvalid()
                    // Logs out locally, emits the logged-out event without navigating because no
                    // activity is passed, and only then announces the account change.
                    LoginUtil.logout()
                    onLogout(null)
                    notifyAccountChanged()
                }
            })

            //统一账号H5相关配置
            val configs = MTAccount.getH5AccountConfigs()
            // Turns off several H5 account features. The abroad flag follows the channel.
            configs.setEnable_real_person_auth(false)
            configs.setEnable_address_management(false)
            configs.setEnable_email(false)
            configs.setShow_account_cancellation(false)
            configs.setEnable_identity_auth(false)
            configs.setAbroad(SystemUtils.isGoogleChannel(application)) // 谷歌渠道设为 true，其他渠道 false

            // 5. 开启用户中心意见反馈
            MTAccount.setSupportFeedback(true)

            Log.d(TAG, "MTAccount SDK 初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "MTAccount SDK 初始化失败", e)
            e.printStackTrace()
        }
    }

    /**
     * 调用 getUserInfo，根据业务 code 跳转首页或完善信息页
     * code 100000：已注册 → MainActivity；其他 → InfoCollectionActivity
     */
    private fun fetchUserInfoAndRoute(
        activity: Activity?,
        fromSwitchAccount: Boolean = false,
        onComplete: () -> Unit = {}
    ) {
        // With no activity, no request is made, but `onComplete` still runs so callers are not
        // left waiting.
        if (activity == null) {
            Log.w(TAG, "activity 为 null，无法跳转")
            onComplete()
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiResponse = userRepository.getUserInfo()
                Log.d(TAG, "getUserInfo 响应: code=${apiResponse.code}, message=${apiResponse.messageText}")
                val isRegistered = apiResponse.code == 100000 // 业务返回码100000表示用户已注册，跳转至首页;否则跳转至完善信息页
                // For example, code 100000 leads to `MainActivity`, while code 0 leads to
                // `InfoCollectionActivity`. A thrown exception also falls back to `MainActivity`.
                if (isRegistered) {
                    Log.d(TAG, "用户已注册，跳转到首页")
                    MainActivity.start(activity)
                } else {
                    Log.d(TAG, "用户未注册或需完善信息，跳转到信息收集页")
                    InfoCollectionActivity.start(activity, fromSwitchAccount)
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取用户信息失败", e)
                MainActivity.start(activity)
            }
            // 跳转后关闭当前页
            activity.finish()
            onComplete()
        }
    }

    private fun onLoginSuccess(activity: Activity?) {
        Log.d(TAG, "登录成功，用户ID: ${LoginUtil.getMtUid()}, activity: $activity")
        // Register and login share this path, always with `fromSwitchAccount = false`.
        fetchUserInfoAndRoute(activity, fromSwitchAccount = false)
    }

    private fun onLogout(activity: Activity?) {
        Log.d(TAG, "用户已登出")
        // The logged-out event is emitted whether or not an activity exists. Navigation happens
        // only when one does.
        AppEventBus.emitLoggedOut()
        activity?.let { MainActivity.start(it) }
    }
}
