/*
 * Sends the account SDK's login, logout and verification-code requests to the account API and
 * returns each reply as an AccountApiResult. Each method builds a parameter map from
 * AccountSdkHttpUtils common parameters and adds the fields for its flow. It creates an
 * AccountApiService for MTAccount's current API host and calls one endpoint inside
 * handleHttpException. The unlogin token is read inside that block and passed as the endpoint's
 * first token argument. The class holds no state of its own beyond the Application;
 * devicePasswordLogin is the only method that writes anything locally, by saving a refreshed
 * device password.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountBizSeqBean
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.sso.AccountSdkSignatureUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication

/**
 * Stateless wrapper around the account endpoints; the Application is only handed to
 * handleHttpException on every call, so one instance can serve any number of requests.
 */
class AccountLoginModel(
    val application: Application
) {

    /**
     * 手机号登录
     *
     * @param areaCode 区域码
     * @param phoneNum 手机号
     * @param password 密码，提交前做 MD5
     * @param captcha  验证码 Token
     *
     */
    suspend fun phoneLogin(
        areaCode: String,
        phoneNum: String,
        password: String,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // Entries are written into one mutable map in order, so a later assignment or putAll
        // replaces an earlier value under the same key.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = "phone_login_by_operators"
        if (captcha != null) {
            params.putAll(captcha)
        }
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = "phone"
        params["phone_cc"] = areaCode
        params["phone"] = phoneNum
        //md5 加密
        params["password"] = AccountSdkSignatureUtil.getMD5(password)
        params["agreed_authorization"] = if (agreedAuthorization) {
            "1"
        } else {
            "0"
        }
        // A new service is built on every call from the host current at that moment, so a host
        // change takes effect on the next request.
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        // The tag names this method so that results and errors handled by handleHttpException can
        // be traced to phoneLogin.
        return handleHttpException(application, "AccountLoginModel#phoneLogin") {
            // The token is read when the block runs rather than when parameters are built, so the
            // request carries whatever unlogin token is stored at send time.
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.accessToken(token, params)
        }
    }

    suspend fun quickLogin(
        baseToken: BaseToken,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // Carrier quick login sends grant_type phone_login_by_operators with the token fields
        // supplied by BaseToken.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = "phone_login_by_operators"
        if (captcha != null) {
            params.putAll(captcha)
        }
        // The token map is merged after the captcha map and after client_secret and grant_type, so
        // any same-named key from baseToken.toMap() wins over those earlier values.
        params.putAll(baseToken.toMap())
        params["agreed_authorization"] = if (agreedAuthorization) {
            "1"
        } else {
            "0"
        }
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountLoginModel#quickLogin") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.accessToken(token, params)
        }
    }

    /**
     * 短信验证码登录
     *
     * @param phoneDataBean 手机号区域码
     * @param inputCode     短信验证码
     * @param captcha       验证码 Token
     */
    suspend fun smsLogin(
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        captcha: Map<String, String>?,
        sceneType: SceneType,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // SMS login sends phone_cc, phone and the user-entered verify_code under grant_type
        // phone_login_by_login_verify_code.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = "phone_login_by_login_verify_code"
        params["phone_cc"] = phoneDataBean.getPhoneCC()
        params["phone"] = phoneDataBean.getPhoneNum()
        params["verify_code"] = inputCode
        // The captcha entries are merged after the phone and code fields here, so a captcha key
        // with the same name would replace them.
        if (captcha != null) {
            params.putAll(captcha)
        }
        // Full-screen requests omit login_scene_type entirely; every other scene sends
        // HALF_SCREEN's type, whatever non-full value was passed.
        if (sceneType != SceneType.FULL_SCREEN) {
            params["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        params["agreed_authorization"] = if (agreedAuthorization) {
            "1"
        } else {
            "0"
        }
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountLoginModel#smsLogin") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.accessToken(token, params)
        }
    }

    suspend fun ssoLogin(
        ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // SSO login sends no client_secret or grant_type; the whole SSO check data bean is
        // serialized to JSON and sent as check_access_token.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["check_access_token"] = AccountSdkJsonUtil.toJson(ssoLoginData)
        if (captcha != null) {
            params.putAll(captcha)
        }
        params["agreed_authorization"] = if (agreedAuthorization) {
            "1"
        } else {
            "0"
        }
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        // Unlike the other login methods, this posts to the ssoLogin endpoint instead of
        // accessToken.
        return handleHttpException(application, "AccountLoginModel#ssoLogin") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.ssoLogin(token, params)
        }
    }

    /**
     * 设备密码登录
     *
     * @param userHistoryBean  本地保存的 userBean 对象
     * @param captcha  验证码 Token
     */
    suspend fun devicePasswordLogin(
        userHistoryBean: AccountSdkUserHistoryBean,
        captcha: Map<String, String>?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // Device-password login has no agreed_authorization field and relies on the password
        // string stored in the local user history bean.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = "device_login_pwd"
        // An empty stored password is left out of the request instead of being sent as an empty
        // value.
        if (userHistoryBean.getDevicePassword().isNotEmpty()) {
            params["device_login_pwd"] = userHistoryBean.getDevicePassword()
        }
        if (captcha != null) {
            params.putAll(captcha)
        }
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountLoginModel#devicePasswordLogin") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.accessToken(token, params)
        }.let {
            if (it.isSuccessful) {
                // 更新免密码登录时需要使用的密码串
                val devicePassword = it.response?.device_login_pwd
                // The stored password is replaced and the history entry persisted only when a
                // successful reply carries a non-empty device_login_pwd; otherwise the old value
                // is kept.
                if (!devicePassword.isNullOrEmpty()) {
                    userHistoryBean.setDevicePassword(it.response?.device_login_pwd)
                    AccountSdkPersistentDataUtils.refreshHistoryUserInfo(userHistoryBean)
                }
            }
            return@let it
        }
    }

    /**
     * @param email 邮箱账号
     * @param password  密码，提交前做 MD5
     * @param captcha  验证码 Token
     */
    suspend fun emailLogin(
        email: String,
        password: String,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // Email login uses grant_type email with the address and the hashed password.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = "email"
        params["email"] = email
        // md5 加密
        params["password"] = AccountSdkSignatureUtil.getMD5(password)

        // is_register is always 0 here, so this path only logs in an existing email account.
        params["is_register"] = "0"
        if (captcha != null) {
            params.putAll(captcha)
        }
        params["agreed_authorization"] = if (agreedAuthorization) {
            "1"
        } else {
            "0"
        }
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountLoginModel#emailLogin") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.accessToken(token, params)
        }
    }

    /**
     * Logout calls the authenticator endpoint with both the unlogin token and the access token of
     * the given login result, and sends type 0.
     */
    suspend fun logout(
        loginSuccessBean: AccountSdkLoginSuccessBean
    ): AccountApiResult<Any> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["type"] = "0"
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        // The tag names the endpoint, authenticator, rather than this method.
        return handleHttpException(application, "AccountLoginModel#authenticator") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.authenticator(
                token,
                loginSuccessBean.getAccess_token(),
                params
            )
        }
    }

    /**
     * 请求短信验证码
     * @param sceneType 半屏/全屏
     * @param accountSdkVerifyPhoneDataBean 区号/手机号
     * @param captcha  验证码 Token
     */
    suspend fun requestLoginSmsVerify(
        sceneType: SceneType,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String>?
    ): AccountApiResult<AccountCommonBean> {
        // Requests a login SMS code for the phone_cc and phone from the bean; the captcha entries
        // go in after them and can replace them.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["phone_cc"] = accountSdkVerifyPhoneDataBean.getPhoneCC()
        params["phone"] = accountSdkVerifyPhoneDataBean.getPhoneNum()
        if (captcha != null) {
            params.putAll(captcha)
        }
        // Same scene rule as smsLogin: only a non-full-screen scene adds login_scene_type, always
        // with HALF_SCREEN's type.
        if (SceneType.FULL_SCREEN != sceneType) {
            params["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountLoginModel#requestLoginSmsVerify") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.requestLoginSmsVerify(
                token,
                params
            )
        }
    }

    /**
     * 请求语音验证码
     *
     * @param sceneType 半屏/全屏
     * @param phoneDataBean 区号/手机号
     * @param captcha  验证码 Token
     */
    suspend fun requestVoiceVerifyCode(
        sceneType: SceneType,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String>?
    ): AccountApiResult<AccountCommonBean> {
        // Builds the voice-code request the same way as the SMS request, with an added type of
        // login.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["phone_cc"] = phoneDataBean.getPhoneCC()
        params["phone"] = phoneDataBean.getPhoneNum()
        if (captcha != null) {
            params.putAll(captcha)
        }
        // type is set after the captcha merge, so it stays login even if the captcha map contains
        // a type key.
        params["type"] = "login"
        if (SceneType.FULL_SCREEN != sceneType) {
            params["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountLoginModel#requestVoiceVerifyCode") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.requestVoiceVerifyCode(
                token,
                params
            )
        }
    }

    suspend fun thirdPartyLogin(
        bean: PlatformToken,
        platform: AccountSdkPlatform,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // Third-party login exchanges a platform token for an account login under grant_type
        // external_account.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = "external_account"
        params["platform"] = platform.getValue()
        params["external_token"] = bean.getAccessToken()
        // A null expiry or refresh token is sent as an empty string, so both keys are always
        // present.
        params["expires_in"] = bean.getExpiresIn() ?: ""
        params["refresh_token"] = bean.getRefreshToken() ?: ""

        if (captcha != null) {
            params.putAll(captcha)
        }
        // The Taobao nickname and avatar fields are added only for TAOBAO; this check is separate
        // from the chain below, but a platform can match only one branch.
        if (platform == AccountSdkPlatform.TAOBAO) {
            params["taobao_user_nick"] = bean.getTaobao_user_nick()
            params["taobao_avatar_url"] = bean.getTaobao_avatar_url()
        }
        // YY_LIVE adds yyuid as a string, and CN_CYBER_IDENTITY adds cn_biz_seq and cn_mode; a
        // null cn_biz_seq becomes an empty string.
        if (platform == AccountSdkPlatform.YY_LIVE) {
            params["yyuid"] = bean.getYyUid().toString()
        } else if (platform == AccountSdkPlatform.CN_CYBER_IDENTITY) {
            params["cn_biz_seq"] = bean.getCnBizSeq() ?: ""
            params["cn_mode"] = bean.getCnMode().toString()
        }

        // Map minus builds a new map for the log line, so the three removed keys stay in params
        // and are still sent with the request.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // 日志中不输出密钥与令牌
            AccountSdkLog.i("AccountSdkLoginThirdUtil login : \n${params - "client_secret" - "external_token" - "refresh_token"}")
        }
        // agreed_authorization is added after logging, so it does not appear in the log output.
        params["agreed_authorization"] = if (agreedAuthorization) {
            "1"
        } else {
            "0"
        }
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )

        return handleHttpException(application, "AccountLoginModel#thirdPartyLogin") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            service.accessToken(token, params)
        }
    }

    suspend fun grantLogin(
        accessToken: String,
        clientId: String,
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // The common parameters are built for the caller's clientId, while the host app's own id
        // and secret are sent as to_grant_client_id and to_grant_client_secret.
        val params = AccountSdkHttpUtils.getCommonHttpParams(clientId)
        params["to_grant_client_id"] = MTAccount.getHostClientId()
        params["to_grant_client_secret"] = MTAccount.getHostClientSecret()
        val service = RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountLoginModel#grantLogin") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            // The caller-supplied access token goes to the endpoint as its own argument, in
            // addition to the stored unlogin token.
            service.grantLogin(accessToken, token, params)
        }
    }

    /**
     * Fetches a business sequence id for the CN_CYBER_IDENTITY platform; thirdPartyLogin sends a
     * value from the same platform's token as cn_biz_seq.
     */
    suspend fun getBizSeqId(): AccountApiResult<AccountBizSeqBean> {
        // This is the only method that uses createNewService instead of createService.
        val service = RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(), AccountApiService::class.java
        )
        return handleHttpException(
            application,
            "AccountLoginModel#getBizSeqId",
        ) {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            // This is the only method that builds its parameters inside the handleHttpException
            // block, so they are built at the same time as the token is read.
            val params = AccountSdkHttpUtils.getCommonHttpParams()
            params["platform"] = AccountSdkPlatform.CN_CYBER_IDENTITY.value
            service.getBizSeqId(token, params)
        }
    }
}
