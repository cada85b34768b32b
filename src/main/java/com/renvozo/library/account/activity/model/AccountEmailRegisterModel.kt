/*
 * Builds and sends the email registration and login requests for the account SDK, each one
 * suspending until the server answers. Every method starts from the common HTTP parameters and
 * adds its own fields. It then creates an AccountApiService for the current API host and runs the
 * call, with the unlogin token, inside handleHttpException. The methods keep no state between
 * calls, so the caller decides the order of steps and passes values such as the register token or
 * verify code along.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.sso.AccountSdkSignatureUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication

/**
 * 邮箱注册相关
 */
class AccountEmailRegisterModel(val application: Application) {

    suspend fun requestIsPasswordStrong(password: String?): AccountApiResult<Any?> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        // The raw password is never put into params; it first goes through getAes together with
        // the host client id.
        params["password"] = AccountSdkSignatureUtil.getAes(password, MTAccount.getHostClientId())
        // The service is created anew on every call, so a change to the current API host applies
        // from the next request.
        val accountService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        // The tag string names this method for handleHttpException, which also receives the
        // application.
        return handleHttpException(application, "AccountEmailRegisterModel#requestIsPasswordStrong") {
            accountService.requestIsPasswordStrong(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Uses the same accessToken endpoint as loginByVerifyCode, but with grant_type "email", an
     * encrypted password and is_register "1", which mark the request as a registration.
     */
    suspend fun requestAccessToken(
        email: String?, password: String?, captcha: Map<String, String>?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = "email"
        params["email"] = email
        params["password"] = AccountSdkSignatureUtil.getAes(password, MTAccount.getHostClientId())
        params["is_register"] = "1"
        // Captcha entries are merged last here, so a captcha key that matches an earlier one, such
        // as "email", replaces it. A null captcha adds nothing.
        captcha?.also { params.putAll(it) }
        val accountService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountEmailRegisterModel#requestAccessToken") {
            accountService.accessToken(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    suspend fun requestEmailVerifyCode(
        email: String?, type: String?, captcha: Map<String, String>?
    ): AccountApiResult<AccountCommonBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["email"] = email
        params["type"] = type
        // As above, captcha entries can overwrite "email" or "type". A null captcha leaves params
        // unchanged.
        captcha?.also { params.putAll(it) }
        val accountService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountEmailRegisterModel#requestEmailVerifyCode") {
            accountService.requestEmailVerifyCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Sends only register_token and verify_code on top of the common params, with no client_secret
     * or grant_type, to its own endpoint.
     */
    suspend fun createAccount(registerToken: String?, verifyCode: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["register_token"] = registerToken
        params["verify_code"] = verifyCode
        val accountService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountEmailRegisterModel#createAccount") {
            accountService.createAccount(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    suspend fun loginByVerifyCode(
        email: String?, verifyCode: String?,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["email"] = email
        params["verify_code"] = verifyCode
        params["grant_type"] = "email_by_verify_code"
        // Captcha is merged before agreed_authorization, so a captcha map cannot override that
        // flag.
        captcha?.also { params.putAll(it) }
        // The Boolean is sent as the string "1" or "0", for example true gives "1".
        params["agreed_authorization"] = if (agreedAuthorization) "1" else "0"
        val accountService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountEmailRegisterModel#loginByVerifyCode") {
            accountService.accessToken(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }
}
