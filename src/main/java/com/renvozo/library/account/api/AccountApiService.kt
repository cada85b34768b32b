/*
 * Declares the Retrofit endpoints of the account service: a generic group of methods that take a
 * full URL at call time and return the raw response body, followed by fixed-path methods for
 * login, registration, verification codes, phone binding, tokens, config and statistics. Suspend
 * methods hand back the converted body directly, while methods returning Call do nothing until the
 * caller executes or enqueues the call. Most fixed-path methods take the Unlogin-Token and an
 * optional Access-Token as headers, with the remaining parameters passed as a form-field or query
 * map that the caller builds.
 */
package com.renvozo.library.account.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.bean.AccountBizSeqBean
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountQrCodeResult
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.sso.AccountPackageNameListResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Makes the Java signatures that Retrofit reflects on keep the declared generic argument types
 * without variance wildcards, so the parameter and return types it reads match what is written
 * here.
 */
@JvmSuppressWildcards
interface AccountApiService {

    @FormUrlEncoded
    @Headers("Skip-Access-Token: true", "Ignore_Access_Token: true")
    @POST
    fun requestByPost(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>,
        @FieldMap queryMap: Map<String, String>
    ): Call<ResponseBody>

    /**
     * Same as requestByPost but with no body, so every parameter the caller needs must already be
     * inside the URL string.
     */
    @Headers("Skip-Access-Token: true", "Ignore_Access_Token: true")
    @GET
    fun requestByGet(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>
    ): Call<ResponseBody>

    /**
     * Unlike requestByGet, this sends no fixed headers and appends commonParams to the URL as
     * query parameters.
     */
    @GET
    fun get(@Url url: String, @HeaderMap headerMap: Map<String, String>, @QueryMap commonParams: java.util.HashMap<String, String>): Call<ResponseBody>

    /**
     * The header map is typed with nullable keys and values, but Retrofit throws
     * IllegalArgumentException at call time for a null key or value, so callers must leave such
     * entries out.
     */
    @FormUrlEncoded
    @POST
    fun post(@Url url: String, @HeaderMap headerMap: Map<String?, String?>, @FieldMap commonParams: java.util.HashMap<String, String>): Call<ResponseBody>

    /**
     * As a suspend method this returns the converted body directly; a non-2xx HTTP status is
     * thrown as HttpException instead of being returned.
     */
    @FormUrlEncoded
    @POST("/account/unbind_phone.json")
    suspend fun unbindPhone(@Header("Unlogin-Token") unLoginToken: String,
                                    @FieldMap commonParams: java.util.HashMap<String, String>): AccountApiResult<Any>

    @GET("/init/get_package_name_list")
    suspend fun getSsoAppList(@QueryMap queryMap: Map<String, String>): AccountApiResult<AccountPackageNameListResponse>

    @FormUrlEncoded
    @POST("/common/verify_sms_code.json")
    suspend fun verifySmsCode(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: java.util.HashMap<String, String>
    ): AccountApiResult<Any>

    /**
     * This overload returns the whole bean unwrapped and sends both token headers, while the
     * overload below sends no token headers and wraps only the response part in AccountApiResult.
     */
    @GET("/account/check_offline.json")
    suspend fun requestCheckOffline(@Header("Access-Token") accessToken: String?,
                                    @Header("Unlogin-Token") unLoginToken: String,
                                    @QueryMap commonParams: java.util.HashMap<String, String>): AccountSdkCheckOfflineBean

    @GET("/account/check_offline.json")
    suspend fun requestCheckOffline(
        @QueryMap commonParams: java.util.HashMap<String, String>
    ): AccountApiResult<AccountSdkCheckOfflineBean.ResponseBean>

    /**
     * When unLoginToken is null, Retrofit leaves the Unlogin-Token header out of the request
     * instead of sending an empty value.
     */
    @GET("/common/check_device_login_pwd")
    @Headers("Ignore_Access_Token: true")
    suspend fun checkDevicePassword(@Header("Unlogin-Token") unLoginToken: String?,
                                    @QueryMap commonParams: java.util.HashMap<String, String>): AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>

    @FormUrlEncoded
    @POST("/oauth/grant_by_client.json")
    suspend fun grantLogin(@Header("Access-Token") accessToken: String?,
                                   @Header("Unlogin-Token") unLoginToken: String?,
                                   @FieldMap commonParams: java.util.HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * This path has no leading slash, so it is resolved against the base URL including its path,
     * whereas paths starting with a slash are resolved from the host root.
     */
    @GET("init/get_app_china_city_code")
    suspend fun getAppChinaCityCode(@Header("Unlogin-Token") unLoginToken: String,
                                            @QueryMap commonParams: java.util.HashMap<String, String>): AccountApiResult<ArrayList<AccountSdkPlace.Country>>

    @GET("/init/get_app_city_code")
    suspend fun getAppCityCode(@Header("Unlogin-Token") unLoginToken: String,
                                       @QueryMap commonParams: java.util.HashMap<String, String>): AccountApiResult<ArrayList<AccountSdkPlace.Country>>

    @GET("/common/get_biz_seq")
    suspend fun getBizSeqId(@Header("Unlogin-Token") unLoginToken: String,
                                    @QueryMap commonParams: java.util.HashMap<String, String>): AccountApiResult<AccountBizSeqBean>

    /**
     * Also a relative path without a leading slash, resolved against the base URL path.
     */
    @GET("common/suggest_phone_cc.json")
    @Headers("Ignore_Access_Token: true")
    suspend fun getAreaCode(@QueryMap commonParams: HashMap<String, String>): AccountApiResult<JsonObject>

    @GET("/users/show_current.json")
    suspend fun getLoginUserInfo(@QueryMap commonParams: HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Retrofit rejects a null value in a field map with IllegalArgumentException, so although the
     * map allows null values, callers must remove them before calling.
     */
    @FormUrlEncoded
    @POST("/common/text_verify_code.json")
    suspend fun requestSmsVerifyCode(@Header("Unlogin-Token") unLoginToken: String,
                                             @Header("Access-Token") accessToken: String?,
                                             @FieldMap commonParams: HashMap<String, String?>): AccountApiResult<AccountCommonBean>

    @FormUrlEncoded
    @POST("/account/bind_phone.json")
    suspend fun bindPhone(@Header("Access-Token") accessToken: String?,
                                  @Header("Unlogin-Token") unLoginToken: String,
                                  @FieldMap commonParams: HashMap<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("/common/login_verify_code.json")
    suspend fun requestLoginSmsVerify(@Header("Unlogin-Token") unLoginToken: String,
                                              @FieldMap commonParams: HashMap<String, String?>): AccountApiResult<AccountCommonBean>

    /**
     * Posts to the same path as accessToken below, with the same parameters and result type.
     */
    @FormUrlEncoded
    @POST("/oauth/access_token.json")
    suspend fun startRegister(@Header("Unlogin-Token") unLoginToken: String,
                               @FieldMap commonParams: HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    @GET("/account/get_user_status")
    suspend fun startQueryBindMethod(@Header("Unlogin-Token") unLoginToken: String,
                                             @QueryMap map: HashMap<String, String>): AccountApiResult<AccountSdkUserStatusBean.ResponseBean>

    @GET("/account/login_method_list.json")
    suspend fun startQueryLoginMethod(@Header("Unlogin-Token") unLoginToken: String,
                                              @QueryMap map: HashMap<String, String>): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>

    /**
     * The logoff result is parsed into the login-method response type.
     */
    @GET("/log_off/result.json")
    suspend fun startQueryLogoff(@Header("Unlogin-Token") unLoginToken: String,
                                         @QueryMap map: HashMap<String, String>): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>

    /**
     * A relative path without a leading slash and no token headers are declared, so only the
     * fields in commonParams identify the request.
     */
    @FormUrlEncoded
    @POST("qr/update_status")
    suspend fun scanQrCode(@FieldMap commonParams: HashMap<String, String>): AccountApiResult<AccountQrCodeResult>

    /**
     * The token goes out under the header name access_token, which differs from the Access-Token
     * name the other methods use.
     */
    @FormUrlEncoded
    @POST("/account/active_app")
    suspend fun authenticator(@Header("Unlogin-Token") unLoginToken: String,
                                      @Header("access_token") accessToken: String?,
                                      @FieldMap commonParams: HashMap<String, String>): AccountApiResult<Any>

    /**
     * Returns a Call instead of suspending, so nothing is sent until the caller executes or
     * enqueues it, and the caller must also handle failures itself.
     */
    @FormUrlEncoded
    @Headers("Skip-Access-Token: true")
    @POST("/api/web_view_auth/new_list.json")
    fun getWebViewAuthList(@FieldMap commonParams: Map<String, String>): retrofit2.Call<AccountApiResult<AccountAuthBean.ResponseBean>>

    /**
     * The data type is nullable, so a successful result may carry no map.
     */
    @FormUrlEncoded
    @POST("/users/get_confirm_age_info.json")
    suspend fun requestThirteenCertification(@Header("Access-Token") accessToken: String?,
                                                     @Header("Unlogin-Token") unLoginToken: String,
                                                     @FieldMap commonParams: HashMap<String, String>): AccountApiResult<HashMap<String, String>?>

    @GET("/common/is_password_strong.json")
    suspend fun requestIsPasswordStrong(@Header("Unlogin-Token") unLoginToken: String,
                                    @QueryMap map: HashMap<String, String>): AccountApiResult<Any?>

    @FormUrlEncoded
    @POST("/sso/access_token.json")
    suspend fun ssoLogin(@Header("Unlogin-Token") unLoginToken: String,
                                 @FieldMap commonParams: HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * No token headers are declared here; the request is identified only by the form fields.
     */
    @FormUrlEncoded
    @POST("/api/oauth/access_token.json")
    fun requestFuzzyToken(@FieldMap commonParams: Map<String, String>): retrofit2.Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>>

    @GET("/init/get_app_config.json")
    @Headers("Ignore_Access_Token: true")
    suspend fun getAppConfig(
        @QueryMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkConfigBean.Response>

    /**
     * The only fixed-path method that sends both the Skip-Access-Token and Ignore_Access_Token
     * headers together.
     */
    @FormUrlEncoded
    @Headers("Skip-Access-Token: true", "Ignore_Access_Token: true")
    @POST("/account/create.json")
    suspend fun createAccount(@Header("Unlogin-Token") unLoginToken: String,
                       @FieldMap commonParams: HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("/account/create_and_assoc_phone.json")
    suspend fun createAccountAndAssocPhone(@Header("Unlogin-Token") unLoginToken: String,
                       @FieldMap commonParams: HashMap<String, String>): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("/account/assoc_phone.json")
    suspend fun assocPhone(
        @Header("Access-Token") accessToken: String,
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("/oauth/access_token.json")
    suspend fun accessToken(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>

    @FormUrlEncoded
    @POST("/statistics/event.json")
    fun appStatistics(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): retrofit2.Call<AccountApiResult<Any?>>

    @FormUrlEncoded
    @POST("/users_safety/is_credibility.json")
    fun isDeviceCredibility(
        @Header("Unlogin-Token") unLoginToken: String,
        @Header("Access-Token") accessToken: String?,
        @FieldMap commonParams: HashMap<String, String>
    ): Call<AccountApiResult<Any?>>

    @GET("/init")
    fun appInit(
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap commonParams: HashMap<String, String>
    ): Call<AccountApiResult<Any?>>

    /**
     * Besides the tokens, this call sends the fixed Ignore_Refresh_Token header.
     */
    @FormUrlEncoded
    @Headers("Ignore_Refresh_Token: true")
    @POST("/users/logout.json")
    fun logout(
        @Header("Unlogin-Token") unLoginToken: String,
        @Header("Access-Token") accessToken: String?,
        @FieldMap commonParams: HashMap<String, String>
    ): Call<AccountApiResult<Any?>>

    /**
     * The refresh request is a Call, so it can be executed synchronously, for example from a
     * thread that is not a coroutine.
     */
    @FormUrlEncoded
    @POST("/oauth/refresh_token.json")
    fun refreshToken(
        @Header("Access-Token") accessToken: String?,
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): Call<AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>>

    /**
     * The nullable header is omitted when null, and the field map must still contain no null
     * values.
     */
    @FormUrlEncoded
    @POST("/common/send_email_verify_code.json")
    @Headers("Skip-Access-Token: true", "Ignore_Access_Token: true")
    suspend fun requestEmailVerifyCode(@Header("Unlogin-Token") unLoginToken: String?,
                                    @FieldMap commonParams: HashMap<String, String?>
    ): AccountApiResult<AccountCommonBean>

    /**
     * Posts to the same path as requestSmsVerifyCode but has no Access-Token parameter and allows
     * a null Unlogin-Token.
     */
    @FormUrlEncoded
    @POST("/common/text_verify_code.json")
    suspend fun requestSmsCode(@Header("Unlogin-Token") unLoginToken: String?,
                               @FieldMap commonParams: HashMap<String, String?>
    ): AccountApiResult<AccountCommonBean>

    /**
     * The two requestVoiceVerifyCode overloads differ only in the Access-Token parameter, so the
     * argument count decides which one a call site uses.
     */
    @FormUrlEncoded
    @POST("/common/voice_verify_code.json")
    suspend fun requestVoiceVerifyCode(@Header("Unlogin-Token") unLoginToken: String?,
                               @Header("Access-Token") accessToken: String?,
                               @FieldMap commonParams: HashMap<String, String?>
    ): AccountApiResult<AccountCommonBean>

    @FormUrlEncoded
    @POST("/common/voice_verify_code.json")
    suspend fun requestVoiceVerifyCode(@Header("Unlogin-Token") unLoginToken: String?,
                               @FieldMap commonParams: HashMap<String, String?>
    ): AccountApiResult<AccountCommonBean>

    @FormUrlEncoded
    @Headers("Ignore_Access_Token: true")
    @POST("/sso/check_access_token.json")
    suspend fun requestSsoLoginData(
        @FieldMap commonParams: HashMap<String, String?>
    ): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean>

    /**
     * Returns an untyped JsonElement that the caller must parse into its own structure.
     */
    @FormUrlEncoded
    @POST("/common/check_device_login_pwd_list")
    suspend fun checkLoginPwdList(
        @Header("Access-Token") accessToken: String?,
        @FieldMap map: HashMap<String, String>
    ): AccountApiResult<JsonElement>

    /**
     * Both token headers are optional and are left out of the request when null.
     */
    @FormUrlEncoded
    @POST("/common/is_phone_registered.json")
    suspend fun checkPhoneIsRegistered(@Header("Access-Token") accessToken: String?,
                               @Header("Unlogin-Token") unLoginToken: String?,
                               @FieldMap commonParams: HashMap<String, String?>
    ): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo>
}
