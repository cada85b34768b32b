package com.renvozo.library.account.webauth.parse

import android.text.TextUtils
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Returns false only when "data" is missing or empty. Any other payload returns true at once,
 * because the grant login runs later and its outcome is never reported back here.
 */
class AccountSdkBroadcastLoginConnect : AccountSdkBroadcastDataParse() {

    override fun parse(dataJson: JSONObject): Boolean {
        val loginData = dataJson.optString("data")
        if (TextUtils.isEmpty(loginData)) {
            return false
        }

        dealJsWithAction(loginData)
        return true
    }

    private fun dealJsWithAction(loginData: String) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("dealJsWithAction -> web post loginConnected:$loginData")
        }
        // This repeats the check in parse so the method still holds if it is called from
        // elsewhere.
        if (!TextUtils.isEmpty(loginData)) {
            val connectBean =
                AccountSdkJsonUtil.fromJson(loginData, AccountSdkLoginSuccessBean::class.java)
            // Without a token there is nothing to exchange. The failure is only logged.
            if (connectBean != null && !connectBean.access_token.isNullOrEmpty()) {
                val application = BaseApplication.getApplication()
                val accountLoginModel = AccountLoginModel(application)
                // GlobalScope is not tied to any screen, so the grant request and everything after
                // it still finish if the web page closes. An unsuccessful response ends the
                // coroutine with no callback.
                GlobalScope.launch {
                    val response = accountLoginModel.grantLogin(
                        connectBean.access_token,
                        connectBean.client_id.toString()
                    )
                    if (response.isSuccessful) {
                        val responseBean: AccountSdkLoginSuccessBean? =
                            response.response

                        // A missing body or a request to bind a phone stops here, before any token
                        // or history is stored.
                        if (responseBean == null || responseBean.isNeed_phone) {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.e(">>>>> web data change error:$response")
                            }
                            return@launch
                        }

                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.i("TokenResponseCallback : $response")
                        }
                        // The user is replaced only when the response carries one. The token and
                        // expiry fields are always overwritten, even with null values.
                        responseBean.user?.let {
                            connectBean.user = it
                        }
                        connectBean.webview_token = responseBean.webview_token
                        connectBean.access_token = responseBean.access_token
                        connectBean.refresh_time = responseBean.refresh_time
                        connectBean.expires_at = responseBean.expires_at
                        connectBean.refresh_token = responseBean.refresh_token
                        connectBean.refresh_expires_at = responseBean.refresh_expires_at
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.i("TokenResponseCallback : web post user：" + responseBean.toString() + ".user")
                        }
                        // The user is saved to login history before the access token is stored.
                        AccountSdkPersistentHistoryUserUtil.keepHistoryLoginInfo(
                            connectBean.user,
                            connectBean.platform,
                            responseBean.device_login_pwd
                        )
                        AccountSdkTokenKeeperUtils.keepAccessToken(
                            connectBean,
                            MTAccount.getHostClientId()
                        )
                        val onWebAccountListener = MTAccount.getWebAccountListener()
                        val accountPrivacyStateListener =
                            MTAccount.getPrivacyStateListener()
                        // Privacy consent is marked as agreed before the listener hears about the
                        // login.
                        if (accountPrivacyStateListener != null && !accountPrivacyStateListener.isAgreed()) {
                            accountPrivacyStateListener.agree()
                        }
                        if (onWebAccountListener != null) {
                            onWebAccountListener.onWebAccountLogin()
                            // Only an is_register of exactly 1 counts as a registration. Any other
                            // value is reported as a plain login.
                            if (1 == connectBean.is_register) {
                                onWebAccountListener.onWebAccountRegisterSuccess()
                            } else {
                                onWebAccountListener.onWebAccountLoginSuccess()
                            }
                        } else {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.e("TokenResponseCallback failed ! OnWebAccountListener is null ")
                            }
                        }
                    }
                }
                return
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.e(">>>>> dealJsWithAction failed ! connectBean is null or token is empty ")
            }
        }
    }
}
