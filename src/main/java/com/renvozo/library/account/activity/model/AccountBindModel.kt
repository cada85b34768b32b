/*
 * Wraps the account server calls used while binding a phone number: sending SMS or voice codes,
 * verifying a code, unbinding, checking whether a number is registered, and binding or associating
 * a number, either with a typed code or with a carrier quick-login token. The constructor reads
 * the login data once and sets three values: the register-flow flag, the register token and the
 * access token. Every request later reads them to pick its parameters and its endpoint. Each
 * suspend method builds a new map from the common HTTP parameters, creates a Retrofit service for
 * the current API host, and runs the call inside handleHttpException with a tag string. When the
 * register flow is on and the register token is non-empty, bind and associate requests go to the
 * account-creation endpoints instead.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication

/**
 * The bind data is only read in init; the model keeps no reference to it, so later changes to that
 * bean are not seen here.
 */
class AccountBindModel(
        val application: Application,
        accountSdkBindDataBean: AccountSdkBindDataBean) {

    /**
     * Public and mutable, so a change made after construction affects every later request; it is
     * sent as register_token only while mRegisterProcess is true and the token is non-empty.
     */
    var mRegisterToken: String = ""
    /**
     * Passed as the access-token argument to the endpoints that take one; createAccount,
     * createAccountAndAssocPhone, verifySmsCode and unbindPhone never receive it.
     */
    private var mAccessToken: String = ""
    var loginSuccessBean: AccountSdkLoginSuccessBean? = null
    var mRegisterProcess: Boolean = false

    init {
        loginSuccessBean = accountSdkBindDataBean.loginData

        // Defaults are reset first so a null loginData or null token fields leave empty strings
        // rather than nulls.
        mRegisterProcess = false
        mRegisterToken = ""
        mAccessToken = ""

        loginSuccessBean?.let {
            mRegisterProcess = it.isRegister_process
            mRegisterToken = it.register_token ?: ""
            mAccessToken = it.access_token ?: ""
        }

        // Falls back to the stored account token only when there is no register flow and both
        // tokens are empty. For example, null loginData gives false, "" and "" and takes
        // MTAccount's token, while a register flow with empty tokens keeps mAccessToken empty.
        if (!mRegisterProcess && mRegisterToken.isEmpty() && mAccessToken.isEmpty()) {
            mAccessToken = MTAccount.getAccessToken()
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // token values are masked so they never reach the log
            AccountSdkLog.d("loginDataAction end : mRegisterProcess=" + mRegisterProcess + ",mRegisterToken=" + (if (mRegisterToken.isEmpty()) "" else "***") + ",mAccessToken=" + (if (mAccessToken.isEmpty()) "" else "***"))
        }
    }

    /**
     * 发送短信验证码
     *
     */
    suspend fun requestSmsVerifyCode(
            sceneType: SceneType,
            type: String,
            phoneDataBean: AccountSdkVerifyPhoneDataBean,
            captcha: Map<String, String>?): AccountApiResult<AccountCommonBean> {
        // The captcha map is merged after phone_cc, phone and type, so a captcha key with one of
        // those names replaces it; the keys put after the merge still take precedence.
        val params = AccountSdkHttpUtils.getCommonHttpParams().apply {
            put("phone_cc", phoneDataBean.phoneCC)
            put("phone", phoneDataBean.phoneNum)
            put("type", type)
            captcha?.let { putAll(it) }
            // Full-screen requests send no scene_type; any other scene sends its own type value.
            if (SceneType.FULL_SCREEN != sceneType) {
                put("scene_type", sceneType.type)
            }
            // Always sent as "1" for code requests, both SMS and voice.
            put("ignore_already_registered", "1")
            if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
                put("register_token", mRegisterToken)
            }
        }
        val apiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        return handleHttpException(application, "AccountBindModel#requestSmsVerifyCode"){
            // Here the unlogin token comes before the access token; checkPhoneIsRegistered,
            // bindPhone and assocPhone take them in the opposite order, so the argument order must
            // follow each service signature.
            apiService.requestSmsVerifyCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), mAccessToken, params)
        }
    }

    /**
     * 发送语音验证码
     *
     */
    suspend fun requestVoiceVerifyCode(
            sceneType: SceneType,
            type: String,
            phoneDataBean: AccountSdkVerifyPhoneDataBean,
            captcha: Map<String, String>?): AccountApiResult<AccountCommonBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams().apply {
            put("phone_cc", phoneDataBean.phoneCC)
            put("phone", phoneDataBean.phoneNum)
            // Unlike the SMS request, the captcha is merged before type, so type always keeps the
            // caller's value.
            captcha?.let { putAll(it) }
            put("type", type)
            if (SceneType.FULL_SCREEN != sceneType) {
                // Every non-full-screen scene sends HALF_SCREEN's value under login_scene_type,
                // not the scene's own value and not the scene_type key used for SMS.
                put("login_scene_type", SceneType.HALF_SCREEN.type)
            }
            put("ignore_already_registered", "1")
            if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
                put("register_token", mRegisterToken)
            }
        }
        val apiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        return handleHttpException(application, "AccountBindModel#requestVoiceVerifyCode"){
            apiService.requestVoiceVerifyCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), mAccessToken, params)
        }
    }

    /**
     * 验证短信验证码
     */
    suspend fun verifySmsCode(phoneDataBean: AccountSdkVerifyPhoneDataBean, inputCode: String): AccountApiResult<Any> {
        val params = AccountSdkHttpUtils.getCommonHttpParams().apply {
            put("phone_cc", phoneDataBean.phoneCC)
            put("phone", phoneDataBean.phoneNum)
            put("verify_code", inputCode)

        }
        // Built with createNewService, as unbindPhone is, while the other requests use
        // createService.
        val apiService = RetrofitService.createNewService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountBindModel#verifySmsCode"){
            // Only the unlogin token is sent; no access token or register token goes with the
            // verification.
            apiService.verifySmsCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * 取消绑定手机
     */
    suspend fun unbindPhone(bindPhoneDataBean: AccountSdkVerifyPhoneDataBean?, inputCode: String): AccountApiResult<Any> {
        // With no phone data there is nothing to verify, so the unbind request is sent straight
        // away.
        if (null == bindPhoneDataBean) {
            return unbindPhone()
        }

        val verifyResultBean = verifySmsCode(bindPhoneDataBean, inputCode)
        // A failed verification result is returned unchanged, so the unbind request is only sent
        // after the code has been accepted.
        if (!verifyResultBean.isSuccessful) {
            return verifyResultBean
        }
        return unbindPhone()
    }

    /**
     * 取消绑定手机
     */
    private suspend fun unbindPhone(): AccountApiResult<Any> {
        // The request carries only the common parameters; which number to unbind is not given in
        // the map.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        val apiService = RetrofitService.createNewService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        return handleHttpException(application, "AccountBindModel#unbindPhone"){
            apiService.unbindPhone(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * 检测手机号是否绑定过账号
     */
    suspend fun checkPhoneIsRegistered(phoneDataBean: AccountSdkVerifyPhoneDataBean, inputCode: String): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val params = AccountSdkHttpUtils.getCommonHttpParams().apply {
            put("phone_cc", phoneDataBean.phoneCC)
            put("phone", phoneDataBean.phoneNum)
            put("verify_code", inputCode)
        }

        // Unlike verifySmsCode, this sends the code together with the access token to the
        // registration check.
        val apiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountBindModel#checkPhoneIsRegistered"){
            apiService.checkPhoneIsRegistered(mAccessToken, AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * 绑定手机
     */
    suspend fun bindPhone(
            phoneDataBean: AccountSdkVerifyPhoneDataBean,
            inputCode: String): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams().apply {
            // "0" marks a typed-code request; the quick-login variants send "1" together with the
            // carrier token map.
            put("is_operators", "0")
            put("phone_cc", phoneDataBean.phoneCC)
            put("phone", phoneDataBean.phoneNum)
            put("verify_code", inputCode)
            if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
                put("register_token", mRegisterToken)
            }
        }

        val apiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        // The same condition that added register_token picks the endpoint. With the register flow
        // on and a non-empty token, createAccount is called without the access token; otherwise
        // bindPhone uses mAccessToken.
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            return handleHttpException(application, "AccountBindModel#createAccount"){
                apiService.createAccount(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
            }
        }

        return handleHttpException(application, "AccountBindModel#bindPhone") {
            apiService.bindPhone(mAccessToken, AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * 绑定已注册手机时的迁移账号
     */
    suspend fun requestAssocPhone(phoneDataBean: AccountSdkVerifyPhoneDataBean, verifyCode: String, allowUpdate: Boolean): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams().apply {
            put("is_operators", "0")
            put("phone_cc", phoneDataBean.phoneCC)
            put("phone", phoneDataBean.phoneNum)
            put("verify_code", verifyCode)
            if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
                put("register_token", mRegisterToken)
            }
            // When allowUpdate is false the key is left out rather than sent as "0".
            if (allowUpdate) {
                put("allow_update", "1")
            }

        }

        val apiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        // This mirrors bindPhone: a register flow with a token creates the account and associates
        // the number in one call, and otherwise the number is associated with the account behind
        // mAccessToken.
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            return handleHttpException(application, "AccountBindModel#createAccountAndAssocPhone"){
                apiService.createAccountAndAssocPhone(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
            }
        }

        return handleHttpException(application, "AccountBindModel#bindPhone"){
            apiService.assocPhone(mAccessToken, AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * 检测手机号是否绑定过账号--一键登录接口
     *
     */
    suspend fun checkPhoneIsRegistered(mobileOperator: MobileOperator, baseToken: BaseToken): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val params = AccountSdkHttpUtils.getCommonHttpParams().apply {
            put("is_operators", "1")
            // The carrier token's fields take the place of phone number and verify code; a key
            // named is_operators in that map would replace the "1" put above.
            putAll(baseToken.toMap())
            if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
                put("register_token", mRegisterToken)
            }
        }

        val apiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        // The quick-login variants pass true as the third argument to handleHttpException, while
        // the code-based requests leave it out.
        return handleHttpException(application, "AccountBindModel#checkPhoneIsRegistered#quick", true){
            apiService.checkPhoneIsRegistered(mAccessToken, AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * 绑定手机--一键登录
     *
     * @param mobileOperator 运营商
     * @param baseToken      token
     */
    suspend fun bindPhone(mobileOperator: MobileOperator, baseToken: BaseToken): AccountApiResult<com.renvozo.library.account.bean.AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams().apply {
            put("is_operators", "1")
            putAll(baseToken.toMap())
            if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
                put("register_token", mRegisterToken)
            }
        }

        val apiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        // The same register-flow switch as the typed-code bindPhone, so both paths reach
        // createAccount under the same condition.
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            return handleHttpException(application, "AccountBindModel#createAccount", true){
                apiService.createAccount(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
            }
        }

        return handleHttpException(application, "AccountBindModel#bindPhone", true) {
            apiService.bindPhone(mAccessToken, AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    /**
     * 绑定已注册手机时的迁移账号--一键登录
     *
     */
    suspend fun requestAssocPhone(mobileOperator: MobileOperator?, baseToken: BaseToken, allowUpdate: Boolean): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams().apply {
            put("is_operators", "1")
            putAll(baseToken.toMap())
            if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
                put("register_token", mRegisterToken)
            }
            // As in the typed-code variant, the key is only present when allowUpdate is true.
            if (allowUpdate) {
                put("allow_update", "1")
            }
        }

        val apiService = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        // The choice between createAccountAndAssocPhone and assocPhone follows the same
        // register-token rule used by every bind and associate call.
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            return handleHttpException(application, "AccountBindModel#createAccountAndAssocPhone", true){
                apiService.createAccountAndAssocPhone(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
            }
        }

        return handleHttpException(application, "AccountBindModel#assocPhone", true){
            apiService.assocPhone(mAccessToken, AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }
}
