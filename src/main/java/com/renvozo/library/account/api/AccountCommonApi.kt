/*
 * Builds the common http parameters and adds the debug token, app key and signed body only when
 * they are non-null. It then calls the credibility endpoint synchronously with the stored
 * signed-out token, plus the current access token in the first overload. Every outcome becomes an
 * AccountCommonResult with result false on failure. A null body gives code -1 and no message, and
 * any exception gives code -1 with its text as the message.
 */
package com.renvozo.library.account.api

import com.renvozo.library.account.bean.AccountCommonResult
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication

/**
 * Asks /users_safety/is_credibility.json whether this device is trusted, for the signed-in user
 * or, with the app's key and signed body, for a signed-out one. Blocks; call it off the main
 * thread.
 */
object AccountCommonApi {

    @JvmStatic
    fun isDeviceCredibility(debugToken: String?): AccountCommonResult =
        request(debugToken, MTAccount.getAccessToken(), null, null)

    @JvmStatic
    fun isDeviceCredibility(debugToken: String?, appKey: String?, signedBody: String?): AccountCommonResult =
        request(debugToken, null, appKey, signedBody)

    private fun request(debugToken: String?, accessToken: String?, appKey: String?, signedBody: String?): AccountCommonResult {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        debugToken?.let { params["debug_token"] = it }
        appKey?.let { params["app_key"] = it }
        signedBody?.let { params["signed_body"] = it }
        return try {
            val service = RetrofitService.createNewService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
            // execute() runs the call on the calling thread and waits for its answer.
            val result = service.isDeviceCredibility(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), accessToken, params
            ).execute().body()
            if (result == null) {
                AccountCommonResult(-1, null, false)
            } else {
                AccountCommonResult(result.meta.code, result.meta.msg, result.isSuccessful)
            }
        } catch (e: Exception) {
            AccountCommonResult(-1, e.toString(), false)
        }
    }
}
