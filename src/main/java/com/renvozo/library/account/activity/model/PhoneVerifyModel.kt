/*
 * Builds form-parameter maps and sends phone-verification requests to the account API: voice and
 * SMS code delivery, a registration check, phone registration, and lookups of logoff, bind and
 * login methods for a phone. Each suspend method starts from the common parameter map for the host
 * client id and creates an AccountApiService for the current API host. It adds the phone country
 * code and number plus its own fields, then runs the service call through handleHttpException with
 * a tag naming the method. Every request sends the not-logged-in token, read when the call is
 * made. No state is kept between calls apart from the application, so the methods have no required
 * call order; the verification code they take comes from the caller.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication

/**
 * The application is only handed to handleHttpException; every other value is fetched per call, so
 * a change of API host or token applies from the next request on.
 */
class PhoneVerifyModel(val application: Application) {

    /**
     * 请求发送语音验证码
     */
    suspend fun requestVoiceVerifyCode(captcha: Map<String, String>?, phoneInfo: AccountSdkVerifyPhoneDataBean): AccountApiResult<AccountCommonBean?> {
        // A fresh service is created per call from MTAccount.getCurrentApiHost(), so requests
        // follow whichever host is current at that moment.
        val params: HashMap<String, String?> = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service: AccountApiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        params["phone_cc"] = phoneInfo.phoneCC
        params["phone"] = phoneInfo.phoneNum
        params["type"] = phoneInfo.type
        // Captcha entries are merged after the phone fields, so a captcha key named phone_cc,
        // phone or type would replace the value set just above.
        captcha?.run {
            params.putAll(captcha)
        }
        // The tag string names this method and is passed to the wrapper alongside the call; the
        // token is read inside the lambda, only when the request runs.
        return handleHttpException(application, "PhoneVerifyModel#requestVoiceVerifyCode") {
            service.requestVoiceVerifyCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * 请求发送短信验证码
     */
    suspend fun requestSmsCode(captcha: Map<String, String>?, phoneInfo: AccountSdkVerifyPhoneDataBean): AccountApiResult<AccountCommonBean?> {
        val params: HashMap<String, String?> = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service: AccountApiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        params["phone_cc"] = phoneInfo.phoneCC
        params["phone"] = phoneInfo.phoneNum
        params["type"] = phoneInfo.type
        // Captcha entries go in before ignore_already_registered is set, so that flag stays "1"
        // even if the captcha map carries the same key.
        captcha?.run {
            params.putAll(captcha)
        }
        //在登录注册时，无论手机号码是否被注册都能获取验证码
        params["ignore_already_registered"] = "1"

        return handleHttpException(application, "PhoneVerifyModel#requestSmsCode") {
            service.requestSmsCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Unlike the code-sending methods, this request sends no type field and takes no captcha; the
     * verification code is the proof sent with the phone.
     */
    suspend fun checkPhoneIsRegistered(phoneInfo: AccountSdkVerifyPhoneDataBean, verifyCode: String): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo?> {
        val params: HashMap<String, String?> = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service: AccountApiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        params["phone_cc"] = phoneInfo.phoneCC
        params["phone"] = phoneInfo.phoneNum
        params["verify_code"] = verifyCode
        return handleHttpException(application, "PhoneVerifyModel#checkPhoneIsRegistered") {
            // The service's first argument is passed as null here, and the token goes in the
            // second slot.
            service.checkPhoneIsRegistered(null, AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Registration sends the host client secret with grant_type "phone", plus the password from
     * phoneInfo and the code the caller received.
     */
    suspend fun startRegister(phoneInfo: AccountSdkVerifyPhoneDataBean, verifyCode: String, captcha: Map<String, String>?): AccountApiResult<AccountSdkLoginSuccessBean?> {
        val params: HashMap<String, String> = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service: AccountApiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = "phone"
        params["phone_cc"] = phoneInfo.phoneCC
        params["phone"] = phoneInfo.phoneNum
        params["password"] = phoneInfo.pwd
        params["verify_code"] = verifyCode

        // Captcha entries are merged last, so a matching captcha key would replace any field set
        // above, including verify_code or password.
        captcha?.run {
            params.putAll(captcha)
        }

        return handleHttpException(application, "PhoneVerifyModel#startRegister") {
            service.startRegister(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Returns the login-method response bean for a logoff lookup; uid and screen_name are optional
     * filters added only when present.
     */
    suspend fun startQueryLogoff(phoneInfo: AccountSdkVerifyPhoneDataBean, verifyCode: String): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean?> {
        val params: HashMap<String, String> = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service: AccountApiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        params["phone_cc"] = phoneInfo.phoneCC
        params["phone"] = phoneInfo.phoneNum
        // isNullOrEmpty skips both null and "": an accountId of "" sends no uid key at all rather
        // than an empty one.
        if (!phoneInfo.accountId.isNullOrEmpty()) {
            params["uid"] = phoneInfo.accountId
        }
        if (!phoneInfo.accountName.isNullOrEmpty()) {
            params["screen_name"] = phoneInfo.accountName
        }
        params["verify_code"] = verifyCode
        return handleHttpException(application, "PhoneVerifyModel#startQueryLogoff") {
            service.startQueryLogoff(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Same parameters as startQueryLogoff, but the service endpoint and response type differ: it
     * yields a user-status bean for the bind flow.
     */
    suspend fun startQueryBindMethod(phoneInfo: AccountSdkVerifyPhoneDataBean, verifyCode: String): AccountApiResult<AccountSdkUserStatusBean.ResponseBean?> {
        val params: HashMap<String, String> = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service: AccountApiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        params["phone_cc"] = phoneInfo.phoneCC
        params["phone"] = phoneInfo.phoneNum
        if (!phoneInfo.accountId.isNullOrEmpty()) {
            params["uid"] = phoneInfo.accountId
        }
        if (!phoneInfo.accountName.isNullOrEmpty()) {
            params["screen_name"] = phoneInfo.accountName
        }
        params["verify_code"] = verifyCode
        return handleHttpException(application, "PhoneVerifyModel#startQueryBindMethod") {
            service.startQueryBindMethod(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * Same parameters as startQueryLogoff and the same response type, sent to the login-method
     * endpoint.
     */
    suspend fun startQueryLoginMethod(phoneInfo: AccountSdkVerifyPhoneDataBean, verifyCode: String): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean?> {
        val params: HashMap<String, String> = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service: AccountApiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        params["phone_cc"] = phoneInfo.phoneCC
        params["phone"] = phoneInfo.phoneNum
        // With accountId "123" and accountName null, the map gets uid=123 and no screen_name key.
        if (!phoneInfo.accountId.isNullOrEmpty()) {
            params["uid"] = phoneInfo.accountId
        }
        if (!phoneInfo.accountName.isNullOrEmpty()) {
            params["screen_name"] = phoneInfo.accountName
        }
        params["verify_code"] = verifyCode
        return handleHttpException(application, "PhoneVerifyModel#startQueryLoginMethod") {
            service.startQueryLoginMethod(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

}
