/*
 * Reads login and identity values for subscription requests. Every call into the account and
 * analytics libraries is wrapped, so a failure yields a default instead of an exception. The
 * Google channel flag and the uid-rights flag in RuntimeInfo decide whether the account or the
 * device gid identifies the user.
 */
package com.renvozo.library.mtsub.core.utils

import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils

object EnvUtils {
    fun getAppVisibleByTeemoBase(): Boolean {
        return try {
            ActivityLifecycleFactory.getCurrentAppSupportedVisible()
        } catch (t: Throwable) {
            //如果初始化失败则服务端忽略
            true
        }
    }

    /**
     * 1:登录账号
     * 2:未登录账号
     */
    fun getAccountType(): String {
        // Outside the Google channel the type is always 1. Inside it, 1 needs both uid-rights
        // support and a login, and any failure falls back to 2.
        if (!RuntimeInfo.isGoogleSubChannel) {
            return "1"
        }
        try {
            val login = MTAccount.isLogin()
            if (RuntimeInfo.googleSupportsRightsToUid && login) {
                return "1"
            }
        } catch (t: Throwable) {
        }
        return "2"
    }

    /**
     * 安全方式去获取账号ID,取不到时返回空字符串
     */
    fun getAccountId(): String {
        //安全方式去获取账号ID
        var accountId = ""
        try {
            val login = MTAccount.isLogin()
            val googleSubChannel = RuntimeInfo.isGoogleSubChannel
            var uid: String? = null
            // On the Google channel the device gid stands in for the user unless uid rights are
            // supported and the user is logged in.
            if (googleSubChannel && (!RuntimeInfo.googleSupportsRightsToUid || !login)) {
                try {
                    uid = RuntimeInfo.gid.takeIf { it.isNotEmpty() }
                    if (uid == null) {
                        // The cached gid is used when it is non-empty. Otherwise GidServer's value
                        // is returned as is, and a throw there yields the empty string.
                        return GidServer.getGid(RuntimeInfo.applicationContext)
                    }
                } catch (t: Throwable) {
                    SSLog.d("en", "gid-err:$t")
                    return accountId
                }
            } else {
                //兼容美图登录
                uid = MTAccount.getUserBean(false)?.id?.toString()
                // Each account lookup records the uid, or the text null, as a statistics event.
                StatisticsUtils.vipCommonDialogEvent(
                    eventId = "mtsub_get_user_id",
                    customParams = hashMapOf(
                        Pair("uid", uid ?: "null"),
                    )
                )
                if (uid.isNullOrEmpty()) {
                    return accountId
                }
            }
            accountId = uid
        } catch (t: Throwable) {
            //取不到为空:1.初始化失败了
        }
        return accountId
    }

    fun getUid(): String = try {
        // The !! turns a null id into an exception, so both null and failure return the empty
        // string.
        MTAccount.getUserId()!!
    } catch (t: Throwable) {
        ""
    }

    fun isLogin() = try {
        MTAccount.isLogin()
    } catch (t: Throwable) {
        false
    }
}
