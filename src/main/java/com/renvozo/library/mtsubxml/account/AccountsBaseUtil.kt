/*
 * Static helpers that pass account queries and login actions to the service held by
 * AccountServiceManager, so that service must be set before any call here. The uid property picks
 * between a device gid and the account id, based on the Google subscription channel flags and the
 * login state. The login helpers return early when the user is already logged in. Otherwise they
 * hand an OnLoginCallback to the service, and its onContinue or onFailed reports the outcome.
 */
package com.renvozo.library.mtsubxml.account

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.MTSubXml

object AccountsBaseUtil {

    private const val TAG = "AccountsBaseUtil"

    /**
     * 登录回调
     */
    open class OnLoginCallback {
        open fun onContinue() {
        }

        open fun onFailed() {
        }
    }

    /**
     * 判断用户是否已经登录
     */
    fun isUserLogin(): Boolean {
        return AccountServiceManager.service.isLogin()
    }

    /**
     * 获取用户 id
     */
    fun getAccountUid(): String {
        return AccountServiceManager.service.getUserId()
    }

    /**
     * 获取用户 token
     */
    fun getAccessToken(): String {
        return AccountServiceManager.service.getAccessToken()
    }

    /**
     * 获取用户名
     */
    fun getUserName(): String {
        return AccountServiceManager.service.getUserName()
    }

    /**
     * 获取用户头像
     */
    fun getAvatarUrl(): String {
        return AccountServiceManager.service.getAvatar()
    }

    /**
     * Google 订阅渠道下（不支持权益绑定 uid 或未登录时）使用 gid，否则使用账号 uid
     */
    @JvmStatic
    val uid: String
        get() {
            // The gid is used only on the Google subscription channel, and only when rights cannot
            // bind to a uid or nobody is logged in. For example, with the channel on and binding
            // supported, a logged-out user gets the gid and a logged-in user gets the account uid.
            if (RuntimeInfo.isGoogleSubChannel && (!RuntimeInfo.googleSupportsRightsToUid || !isUserLogin())) {
                return try {
                    val gid = RuntimeInfo.gid
                    // An empty cached gid falls back to GidServer, and any exception yields an
                    // empty string rather than the account uid.
                    val checkGid = gid.takeIf { gid.isNotEmpty() }
                        ?: GidServer.getGid(RuntimeInfo.applicationContext)
                    checkGid
                } catch (t: Throwable) {
                    SSLog.d(TAG, "gid-err:$t")
                    ""
                }
            }

            return getAccountUid()
        }

    /**
     * 开启账号登录
     */
    fun startAccountLogin(theme: Int, activity: FragmentActivity?, callback: OnLoginCallback?) {
        // A null activity returns silently, without invoking either callback method.
        activity ?: return

        if (isUserLogin()) {
            callback?.onContinue()
            return
        }
        AccountServiceManager.service.login(activity, callback, theme)
    }

    /**
     * 启动用户中心切换账号
     */
    fun startSwitchAccountActivity(context: Context, callback: OnLoginCallback? = null) {
        AccountServiceManager.service.switchAccount(context, callback)
    }

    /**
     * 登录判断，如果已经是登录状态，直接执行[block]；如果没有登录，先通知[onVipSubStateCallback]再拉起登录，登录结果通过[block]回调
     */
    fun loginIfNeed(
        theme: Int,
        data: ProductListData.ListData?,
        onVipSubStateCallback: MTSubXml.OnVipSubStateCallback?,
        activity: FragmentActivity?,
        block: ((loginSuccess: Boolean) -> Unit)?
    ) {
        if (isUserLogin()) {
            block?.invoke(true)
        } else {
            // The sub-login hook fires only when product data is present, but login starts either
            // way.
            if (data != null) {
                onVipSubStateCallback?.onSubLoginImp(data)
            }
            // The login outcome is mapped to block(true) on onContinue and to block(false) on
            // onFailed.
            AccountsBaseUtil.startAccountLogin(theme, activity, object : AccountsBaseUtil.OnLoginCallback() {
                override fun onContinue() {
                    block?.invoke(true)
                }

                override fun onFailed() {
                    block?.invoke(false)
                }
            })
        }
    }
}
