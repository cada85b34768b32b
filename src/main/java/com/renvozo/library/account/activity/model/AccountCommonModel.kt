/*
 * Builds and sends the account SDK's server requests, and keeps the local caches of country and
 * city codes. Each method starts from AccountSdkHttpUtils' common parameters, adds its own fields
 * and creates a Retrofit AccountApiService for MTAccount's current API host, or for
 * AccountSdkAccessTokenManager's environment host. Depending on the method, it returns an
 * unexecuted Call, a suspend result passed through handleHttpException, or a body fetched
 * synchronously. A few methods post-process results: checkDevicePassword rewrites the stored
 * history user, getSsoTokenList reads other apps' SSO files, and the code lookups try a local
 * cache before the network and save what they fetch.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import android.text.TextUtils
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.city.util.AccountSdkCityUtil
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.sso.AccountSSOBean
import com.renvozo.library.account.sso.AccountSSOFileUtil
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkSecretUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager
import com.renvozo.library.application.BaseApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * The only state is the Application, which is used for error handling tags, the package-name
 * comparison, filesDir and the city cache helpers; each method builds a fresh service, so calls
 * share nothing else.
 */
class AccountCommonModel(val application: Application) {

    /**
     * Returns the Call without running it, so the caller must execute or enqueue it; the stored
     * unlogin token goes in the first service argument.
     */
    fun appInit(commonParams: HashMap<String, String>): Call<AccountApiResult<Any?>> {
        return RetrofitService.createNewService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
            .appInit(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), commonParams)
    }

    fun appStatistics(commonParams: HashMap<String, String>): Call<AccountApiResult<Any?>> {
        return RetrofitService.createNewService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
            .appStatistics(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), commonParams)
    }

    /**
     * Sends the history user's device password with the host client id. It returns false when the
     * request fails; otherwise it returns whatever refreshHistoryUserInfo reports on the IO
     * dispatcher, which is whether any displayed field changed.
     */
    suspend fun checkDevicePassword(accountSdkUserHistoryBean: AccountSdkUserHistoryBean): Boolean {
        val commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        commonHttpParams["device_login_pwd"] = accountSdkUserHistoryBean.devicePassword
        val service = RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        val result = handleHttpException(application, "AccountCommonModel#checkDevicePassword") {
            service.checkDevicePassword(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                commonHttpParams
            )
        }
        if (!result.isSuccessful) {
            return false
        } else {
            // The refresh persists the bean through AccountSdkPersistentDataUtils, so it runs off
            // the caller's dispatcher.
            return withContext(Dispatchers.IO) {
                refreshHistoryUserInfo(accountSdkUserHistoryBean, result)
            }
        }
    }

    /**
     * Returns false without saving when the response body is null. An invalid response turns
     * silent login off and saves the bean unchanged. A valid one turns it on, copies server fields
     * into the bean and returns true if avatar, screen name, login history or vip differed. For
     * example, matching avatar, name and history but a changed vip gives true.
     */
    private fun refreshHistoryUserInfo(
        accountSdkUserHistoryBean: AccountSdkUserHistoryBean,
        result: AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>
    ): Boolean {
        val responseBean = result.response ?: return false
        var update = false
        if (!responseBean.isValid) {
            AccountSdkConfig.setSilentLogin(false)
        } else {
            // These comparisons must run before the assignments below, because after copying,
            // every field would match and update would always be false.
            update = accountSdkUserHistoryBean.avatar != responseBean.avatar
                    || accountSdkUserHistoryBean.screen_name != responseBean.screenName
                    || accountSdkUserHistoryBean.loginHistory != responseBean.loginHistory
            if (!update) {
                update = accountSdkUserHistoryBean.vip != responseBean.vip
            }
            AccountSdkConfig.setSilentLogin(true)
            accountSdkUserHistoryBean.vip = responseBean.vip
            accountSdkUserHistoryBean.isRefreshVip = true
            accountSdkUserHistoryBean.loginHistory = responseBean.loginHistory
            // An empty server password keeps the old devicePassword and leaves
            // isRefreshDevicePassword as it was.
            if (!TextUtils.isEmpty(responseBean.deviceLoginPwd)) {
                accountSdkUserHistoryBean.devicePassword = responseBean.deviceLoginPwd
                accountSdkUserHistoryBean.isRefreshDevicePassword = true
            }
            accountSdkUserHistoryBean.screen_name = responseBean.screenName
            accountSdkUserHistoryBean.avatar = responseBean.avatar
        }
        // Runs for both valid and invalid responses, so the bean is rewritten even when nothing
        // changed.
        AccountSdkPersistentDataUtils.refreshHistoryUserInfo(accountSdkUserHistoryBean)
        return update
    }

    /**
     * Sends the given access token together with the unlogin token, and builds the parameters from
     * the host client id; the Call is returned unexecuted.
     */
    fun logout(
        accessToken: String
    ): Call<AccountApiResult<Any?>> {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        return RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
            .logout(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                accessToken,
                commonHttpParams
            )
    }

    /**
     * Uses the caller's clientId instead of the host one and adds phone and phone_cc. The
     * access-token position is null, whereas the one-argument overload sends MTAccount's current
     * access token.
     */
    fun isDeviceCredibility(
        clientId: String,
        areaCode: String,
        phoneNum: String
    ): Call<AccountApiResult<Any?>> {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams(clientId)
        commonHttpParams["phone"] = phoneNum
        commonHttpParams["phone_cc"] = areaCode
        return RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
            .isDeviceCredibility(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                null,
                commonHttpParams
            )
    }

    fun isDeviceCredibility(clientId: String): Call<AccountApiResult<Any?>> {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams(clientId)
        val accessToken = MTAccount.getAccessToken()
        return RetrofitService.createService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
            .isDeviceCredibility(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                accessToken,
                commonHttpParams
            )
    }

    suspend fun getLoginUser(): AccountApiResult<AccountSdkLoginSuccessBean> {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams()
        val service = RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountCommonModel#getLoginUser") {
            service.getLoginUserInfo(commonHttpParams)
        }
    }

    /**
     * Unlike the two-argument overload further down, this one sends only the uid parameter and no
     * tokens, and its result goes through handleHttpException.
     */
    suspend fun requestCheckOffline(uid: String): AccountApiResult<AccountSdkCheckOfflineBean.ResponseBean> {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams()
        commonHttpParams["uid"] = uid
        val service = RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountCommonModel#requestCheckOffline") {
            service.requestCheckOffline(commonHttpParams)
        }
    }

    /**
     * Returns null when the request fails or lists no packages. Otherwise it maps each encoded
     * client id to its encoded access token for every listed package with a readable SSO file, so
     * the map can be empty. If two entries encode to the same client id, the later one wins.
     */
    suspend fun getSsoTokenList(): HashMap<String, String>? {
        val commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams()
        val service = RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        val result = handleHttpException(application, "AccountCommonModel#getSsoTokenList") {
            service.getSsoAppList(commonHttpParams)
        }
        if (!result.isSuccessful) {
            return null
        }
        val list = result.response?.packageNameList
        if (list.isNullOrEmpty()) {
            return null
        }
        val map = HashMap<String, String>()
        for (packageName in list) {
            // Skips this app's own package, so only other apps' SSO data is gathered.
            if (packageName == application.packageName) {
                continue
            }
            val accountSSOBean: AccountSSOBean? =
                AccountSSOFileUtil.getAccountSSOFromFile(application, packageName)
            if (accountSSOBean == null) {
                continue
            }
            AccountSdkLog.d("getAccessTokenList => clientId:" + accountSSOBean.client_id)
            val clientIdRequestValue =
                AccountSdkSecretUtil.desAndEncode(accountSSOBean.client_id, false)
            val accessTokenRequestValue =
                AccountSdkSecretUtil.desAndEncode(accountSSOBean.access_token, false)
            // Drops empty encoded ids and any equal to the host client id; the access-token value
            // is stored even if its encoding came back empty.
            if (!clientIdRequestValue.isNullOrEmpty() && clientIdRequestValue != MTAccount.getHostClientId()) {
                map[clientIdRequestValue] = accessTokenRequestValue
            }
        }
        return map
    }

    /**
     * Turns the list into a map keyed by client_id, so duplicate ids keep the last access token
     * and max_num in the overload below counts distinct ids.
     */
    suspend fun  requestSsoLoginData(list: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean> {
        val ssoAccessTokens = HashMap<String, String>()
        for (bean in list) {
            ssoAccessTokens[bean.client_id] = bean.access_token
        }
        return requestSsoLoginData(ssoAccessTokens)
    }

    /**
     * Serializes the map as JSON into access_token_list and sets max_num to the entry count. For
     * example, three entries give max_num "3".
     */
    suspend fun  requestSsoLoginData(ssoAccessTokens: Map<String, String>): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean> {
        return handleHttpException(application, "AccountCommonModel#requestSsoLoginData") {
            val json = AccountSdkJsonUtil.toJson(ssoAccessTokens)
            val commonHttpParams = AccountSdkHttpUtils.getCommonHttpParams()
            commonHttpParams["access_token_list"] = json
            commonHttpParams["max_num"] = ssoAccessTokens.size.toString()
            val service = RetrofitService.createNewService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
            service.requestSsoLoginData(commonHttpParams)
        }
    }


    /**
     * 取服务端配置信息
     */
    suspend fun getAppConfig(): AccountApiResult<AccountSdkConfigBean.Response> {
        // mobile_maker is sent unless HUAWEI is among the disabled platforms, and country_code
        // only when MTAccount's value is non-empty.
        val commonHttpParam =
            AccountSdkHttpUtils.getCommonHttpParams()
        val disabledPlatforms = MTAccount.getDisabledPlatforms()
        if (!disabledPlatforms.contains(AccountSdkPlatform.HUAWEI)) {
            commonHttpParam["mobile_maker"] = AccountSdkPlatform.HUAWEI.value
        }
        val countryCode = MTAccount.getCountryCode()
        if (!countryCode.isNullOrEmpty()) {
            commonHttpParam["country_code"] = countryCode
        }
        val service = RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountCommonModel#requestCheckOffline") {
            service.getAppConfig(commonHttpParam)
        }
    }

    /**
     * Targets the environment host from AccountSdkAccessTokenManager instead of the current API
     * host, as requestFuzzyToken also does.
     */
    fun getWebViewAuthList(): Call<AccountApiResult<AccountAuthBean.ResponseBean>> {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams()
        return RetrofitService.createNewService(
            AccountSdkAccessTokenManager.getEnvApiHost(),
            AccountApiService::class.java
        )
            .getWebViewAuthList(commonHttpParams)
    }

    fun requestFuzzyToken(): Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>> {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams()
        return RetrofitService.createNewService(
            AccountSdkAccessTokenManager.getEnvApiHost(),
            AccountApiService::class.java
        )
            .requestFuzzyToken(commonHttpParams)
    }

    /**
     * A GET sends only the headers. A POST first removes Content-Type from the caller's own
     * headMap, which changes that map for the caller, and then posts hashMap or an empty map when
     * it is null.
     */
    fun request(
        getMethod: Boolean,
        url: String,
        headMap: HashMap<String, String>,
        hashMap: HashMap<String, String>?
    ): Call<ResponseBody> {
        val service = RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return if (getMethod) {
            service.requestByGet(url, headMap)
        } else {
            headMap.remove("Content-Type")
            service.requestByPost(url, headMap, hashMap ?: emptyMap())
        }
    }

    suspend fun getAreaCode(): AccountApiResult<JsonObject> {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams()
        val service = RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return handleHttpException(application, "AccountCommonModel#getAreaCode") {
            service.getAreaCode(commonHttpParams)
        }
    }

    /**
     * The service result is returned directly, not through handleHttpException, so whatever the
     * call throws reaches the caller; the access token comes before the unlogin token here.
     */
    suspend fun requestThirteenCertification(accessToken: String):
            AccountApiResult<HashMap<String, String>?> {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams()
        return RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
            .requestThirteenCertification(
                accessToken,
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                commonHttpParams
            )
    }

    /**
     * The uid comes from the logged-in user when its id is longer than one character, otherwise
     * from a non-empty offlineUid, otherwise it is left out. For example, a user id of "0" falls
     * back to offlineUid. Errors are not wrapped.
     */
    suspend fun requestCheckOffline(
        accessToken: String,
        offlineUid: String?
    ): AccountSdkCheckOfflineBean {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams()
        val uid = MTAccount.getUserId()
        if (!uid.isNullOrEmpty() == true && uid!!.length > 1) {
            commonHttpParams["uid"] = uid
        } else if (offlineUid != null && offlineUid.isNotEmpty()) {
            commonHttpParams["uid"] = offlineUid
        }
        val service = RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
        return service
            .requestCheckOffline(
                accessToken,
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                commonHttpParams
            )
    }

    /**
     * Runs the Call synchronously on the calling thread, so IOException from execute propagates
     * and the call must stay off the Android main thread. body() is null for a non-2xx response,
     * so callers must handle a null result.
     */
    @Throws(IOException::class)
    fun refreshToken(
        accessToken: String,
        refreshToken: String
    ): AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean?>? {
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams()
        commonHttpParams["refresh_token"] = refreshToken
        return RetrofitService.createNewService(
            MTAccount.getCurrentApiHost(),
            AccountApiService::class.java
        )
            .refreshToken(
                accessToken,
                AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                commonHttpParams
            )
            .execute()
            .body()
    }

    /**
     * Tries the local place list first and reaches the network only when that list is empty. A
     * failed request returns an empty list, and an empty response is returned without saving
     * anything.
     */
    suspend fun getCountryCode(): List<AccountSdkPlace.Country> {
        val params =
            AccountSdkHttpUtils.getCommonHttpParams()
        val locale = AccountLanauageUtil.getAppContextLanguage()
        // client_language is added only for a non-empty locale, but the locale is passed to
        // loadPlace and saveCountries either way.
        if (!TextUtils.isEmpty(locale)) {
            params["client_language"] = locale
        }
        val list = withContext(Dispatchers.IO) {
            AccountSdkCityUtil.loadPlace(application, locale, true)
        }
        if (list.isNotEmpty()) {
            return list
        }
        val api = handleHttpException(application, "AccountCommonModel#getCountryCode") {
            RetrofitService
                .createNewService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
                .getAppCityCode(
                    AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                    params
                )
        }
        if (!api.isSuccessful) {
            return ArrayList()
        }
        val result: ArrayList<AccountSdkPlace.Country> = api.response ?: ArrayList()
        if (result.isEmpty()) {
            return result
        }
        // The list is saved before the filtering below, so the stored copy keeps every entry, and
        // later cache hits return loadPlace's list without this removal.
        withContext(Dispatchers.IO) {
            AccountSdkCityUtil.saveCountries(application, result, locale)
        }
        if (!MTAccount.isAbroad()) {
            // Removal depends on Country equality matching these built objects; if no entry
            // matches, the list is left unchanged.
            result.remove(AccountSdkPlace.Country(158710000, "", null))
            result.remove(AccountSdkPlace.Country(810000, "", null))
            result.remove(AccountSdkPlace.Country(820000, "", null))
        }
        return result
    }

    /**
     * Reads the cached list from a JSON file in filesDir. Any failure, such as a missing file, bad
     * JSON or a failed cast, yields null and falls through to the network request. The file is
     * only written when the network list is non-empty.
     */
    suspend fun getAppChinaCityCode(): List<AccountSdkPlace.Country> {
        val file = File(application.filesDir, "MTAccountSdk_ChinaCityCode_CN.json")
        val cachedCountries = withContext(Dispatchers.IO) {
            // Both the read and the write lock on the class object, so a read in this class never
            // overlaps a write in progress from another instance.
            return@withContext synchronized(AccountCommonModel::class.java) {
                try {
                    val type = object : TypeToken<List<AccountSdkPlace.Country>>() {}.type
                    FileInputStream(file).use { inputStream ->
                        AccountSdkJsonUtil.fromInputStream(inputStream, type) as? List<AccountSdkPlace.Country>
                    }
                } catch (e: Exception) {
                    null
                }
            }
        }
        if (cachedCountries != null) {
            return cachedCountries
        }
        val netResult = handleHttpException(application, "AccountCommonModel#getAppChinaCityCode") {
            RetrofitService
                .createNewService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
                .getAppChinaCityCode(
                    AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()),
                    AccountSdkHttpUtils.getCommonHttpParams()
                )
        }
        // A failed request returns an empty list without touching the cache file.
        if (!netResult.isSuccessful) {
            return ArrayList()
        }
        val result: ArrayList<AccountSdkPlace.Country> = netResult.response ?: ArrayList()
        if (result.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                synchronized(AccountCommonModel::class.java) {
                    try {
                        // Write errors are swallowed, so the caller still gets the fetched list
                        // and the next call just misses the cache.
                        FileOutputStream(file).use { out ->
                            val json = AccountSdkJsonUtil.toJson(result)
                            out.write(json.toByteArray(Charsets.UTF_8))
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
        return result
    }
}
