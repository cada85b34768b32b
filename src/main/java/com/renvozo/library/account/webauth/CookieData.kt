/*
 * Holds an access token, its expiry and an auth bean, and writes them as cookies for the bean's
 * host into a CommonCookieManager. Each cookie string is built on every read by a private property
 * as one name=value pair with tokenExpire as its expires value. writeToSystemCookie() always sets
 * the access token cookie, and sets the two client id cookies only when their ids are non-empty.
 */
package com.renvozo.library.account.webauth

import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.webview.core.CommonCookieManager

/**
 * 用户管理写入到WebView中的Cookie的内容
 *
 */
data class CookieData(
    private val tokenExpire: String?,
    private val webToken: String?,
    private val authBean: AccountAuthBean.AuthBean
) {

    override fun toString(): String {
        return "{tokenExpire:$tokenExpire,webToken:$webToken,$authBean}"
    }

    /**
     * 获取token
     */
    private val token: String
        get() = "__mt_access_token__=$webToken; expires=$tokenExpire"

    /**
     * 获取clientId
     */
    private val clientID: String?
        get() = if (authBean.client_id != null && authBean.client_id.isNotEmpty()) {
            "__mt_client_id__=" + authBean.client_id + "; expires=" + tokenExpire
        } else {
            // Returned when client_id is null or empty, so writeToSystemCookie() sets no client id
            // cookie for the host.
            null
        }

    /**
     * 获取自己的clientId
     */
    private val accountClientId: String
        get() = "__mt_account_client_id__=" + MTAccount.getHostClientId() + "; expires=" + tokenExpire

    /**
     * 把本类中的Cookie写入到WebView
     *
     * @param commonCookieManager
     */
    fun writeToSystemCookie(commonCookieManager: CommonCookieManager) {
        commonCookieManager.setCookie(authBean.host, token)
        val clientID = clientID
        if (clientID != null) {
            commonCookieManager.setCookie(authBean.host, clientID)
        }
        if (!MTAccount.getHostClientId().isNullOrEmpty()) {
            commonCookieManager.setCookie(authBean.host, accountClientId)
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("Write Cookie !Host=" + authBean.host)
        }
    }
}
