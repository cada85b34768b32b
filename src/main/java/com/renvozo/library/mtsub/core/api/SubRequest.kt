/*
 * Base class for subscription-server requests: the companion holds endpoint paths and process-wide
 * settings (token, channel, gid, language, country, privacy flag, sandbox) that the setters change
 * and later requests read. Each instance captures an access token once, at construction.
 * subRequestPost, subRequestGet and the agency variants then launch the inherited request on
 * subscriptionWorkScope. The overridden hooks supply the token header, the common parameters and
 * the signature from that shared state. successCallback and failCallback record a statistics event
 * named by the subclass's statisticsEvent(), then call the user's callback on the main scope.
 */
package com.renvozo.library.mtsub.core.api

import android.os.Build
import android.text.TextUtils
import com.renvozo.library.abtesting.ABTestingManager
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.ac.ACValue
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.EventData
import com.renvozo.library.mtsub.core.MTSubLogic
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.io.SubscriptionMainScope
import com.renvozo.library.mtsub.core.io.subscriptionWorkScope
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.SystemUtils
import com.renvozo.secret.SigEntity
import kotlinx.coroutines.launch
import okhttp3.Request
import java.lang.ref.WeakReference

/**
 * 订阅请求基类：处理公参、签名、回调成功/失败等
 */
abstract class SubRequest(apiPath: String) : BaseFormUrlEncodedRequest(apiPath) {

    /**
     * Every path starts with a slash, and addParamsSignHashMap signs apiPath without its first
     * character, so a path passed to the constructor must keep that leading slash.
     */
    companion object {
        const val SUB_URL_GET_VIP_INFO = "/v2/user/vip_info.json"
        const val SUB_URL_GET_ALL_VALID_CONTRACT = "/v2/contract/sub/get_all_valid_contract.json"
        const val SUB_URL_TRANSACTION_CREATE = "/v2/transaction/create.json"
        const val SUB_URL_TRANSFER_DATA = "/v2/transaction/transfer_data.json"
        const val SUB_URL_PROGRESS_CHECK = "/v2/transaction/progress_check.json"
        const val SUB_URL_MD_ENTRANCE_BY_BIZ_CODE = "/v1/meidou/entrance/products_by_biz_code.json"
        const val SUB_URL_MD_PAY_BY_SCART = "/v1/meidou/shopping_cart/settlement.json"
        const val SUB_URL_MD_BALANCE = "/v1/meidou/account/balance.json"
        const val SUB_URL_MY_CONSUME = "/v1/meiye/account/consume/log.json"
        const val SUB_URL_MD_CONSUME = "/v1/meidou/account/consume/log.json"
        const val SUB_URL_MY_RECHARGE = "/v1/meiye/account/recharge/log.json"
        const val SUB_URL_MD_RE_CHARGE = "/v1/meidou/account/recharge/log.json"
        const val SUB_URL_MD_MATERIAL_PRICE = "/v1/meidou/material/price.json"
        const val SUB_URL_LIST_BY_IDS = "/v2/product/list_by_ids.json"
        const val SUB_URL_LIST_BY_THIRD_IDS = "/v2/product/list_by_third_ids.json"
        const val SUB_URL_PAY_PRODUCT_LIST = "/v2/product/list.json"
        const val SUB_URL_VIRTUAL_CONSUME = "/v1/virtual/account/record/consume.json"
        const val SUB_URL_VIRTUAL_RECHARGE = "/v1/virtual/account/record/recharge.json"
        const val SUB_URL_VA_BALANCE_QUERY = "/v1/virtual/account/balance/query_detail.json"
        const val SUB_URL_ENTRANCE_LIST = "/v2/entrance/list.json"
        const val SUB_URL_ENTRANCE_PRODUCTS = "/v2/entrance/products.json"
        const val SUB_URL_VC_PRICE = "/v1/virtual/currency/material/price.json"
        const val SUB_URL_VC_SETTLEMENT = "/v1/virtual/currency/shopping_cart/settlement.json"
        const val SUB_URL_VC_BALANCE = "/v1/virtual/account/balance.json"
        const val SUB_URL_ENTRANCE_BANNER_LIST_BY_GROUP =
            "/v2/entrance/entrance_banner_list_by_group.json"

        const val SUB_URL_ENTRANCE_PRODUCTS_BY_FUNCTION = "/v2/entrance/products_by_function.json"
        const val SUB_URL_FUNCTION_USER_CONSUME = "/v2/function/user/consume.json"
        const val SUB_URL_FUNCTION_USER_CHECK = "/v2/function/user/check.json"
        const val SUB_URL_ENTRANCE_CATEGORY_LIST_BY_GROUP =
            "/v2/entrance/entrance_category_list_by_group.json"
        const val SUB_URL_ENTRANCE_CATEGORY_CONFIG_LIST_BY_GROUP =
            "/v2/entrance/entrance_category_config_list_by_group.json"
        const val SUB_URL_RIGHTS_LIST = "/v2/user/rights_list.json"
        const val SUB_URL_PERMISSION_CHECK = "/v2/transaction/permission_check.json"
        const val SUB_URL_POPUP_CONFIG = "/v2/entrance/popup_config.json"

        const val SUB_URL_PRODUCTS_BY_BIZ_CODE = "/v2/entrance/products_by_biz_code.json"
        const val SUB_URL_RIGHTS_INFO = "/v2/user/rights_info.json"
        const val SUB_URL_CONFIG_SOME = "/v1/app-config/some-configs"
        const val SUB_URL_CONFIG_ALL = "/v1/app-config/all-configs"

        const val SUB_URL_PRODUCTS_PRODUCTS_GROUP = "/v2/entrance/products_group.json"

        // 检测当前用户是否是学生
        const val SUB_URL_CHECK_STUDENT = "/v2/user/check_student.json"
        const val SUB_URL_INFO_BY_ENTRANCE = "/v2/user/info_by_entrance.json"
        const val SUB_URL_REVOKE = "/v2/sub/google/revoke.json"
        const val SUB_URL_VIP_TRADE_HISTORY = "/vip/trade/history"
        const val SUB_URL_VALID_CONTRACT_BY_GROUP =
            "/v2/contract/sub/valid_contract_by_group.json"
        const val SUB_URL_RELIEVE_CONTRACT = "/v2/contract/sub/relieve_contract.json"
        const val SUB_URL_UN_SIGN = "/v2/contract/sub/un_sign.json"

        const val SUB_URL_GOOGLE_RENEW_LEVEL = "/v2/sub/google/renew/level.json"
        const val SUB_URL_DEVICE_CHANGE = "/v2/sub/google/device_change.json"
        const val SUB_URL_USER_LOGIN_VIP_CHECK = "/v2/user/login_vip_check.json"

        // 获取兑换码前缀
        const val SUB_GET_REDEEM_PREFIX = "/v2/promote/get_redeem_prefix.json"
        const val SUB_URL_USE_REDEEM_CODE = "/v2/promote/use_redeem_code.json"

        const val SUB_URL_GET_VALID_CONTRACT = "/v2/contract/sub/get_valid_contract.json"

        //免费使用策略
        const val SUB_URL_FUNCTION_STRATEGY_FREE = "/v2/function/strategy/free.json"

        const val SUB_URL_USER_CONTRACT = "/v2/sub/user/contract.json"

        const val SUB_URL_GET_MARKETING_MODULE = "/v2/entrance/marketing/get_marketing_module.json"

        // 获取当前已签约的列表
        const val SUB_URL_USER_CONTRACT_LIST = "/v2/sub/user/contract/list"


        const val SUB_URL_PRODUCT_LEVEL_UP_EXPLAIN = "/v2/product/level/up/explain.json"

        //应用购买判断复购弹窗
        const val SUB_URL_REPEAT_PURCHASE_POPUP = "/v2/user/repeat_purchase_popup.json"

        // 支持按场景组获取会员权益
        const val SUB_URL_VIP_INFO_BY_GROUP = "/v2/user/vip_info_by_group.json"
        const val SUB_URL_GET_TRANSACTION_ID = "/v2/sub/google/get_transaction_id.json"
        const val SUB_URL_GET_GID = "/v2/sub/google/get_gid.json"

        const val SUB_URL_ENTRANCE_NEW_ENTRANCE_BY_BIZ_CODE =
            "/v2/entrance/new/entrance_by_biz_code.json"

        //学生认证
        const val SUB_URL_CERTIFIED_STUDENT = "/v2/user/certified_student.json"

        const val SUB_URL_BANNER_BY_BIZ_CODE = "/v2/entrance/banner_by_biz_code.json"

        const val SUB_ENTRANCE_POP_UPS = "/v2/entrance/pop_ups.json"

        //挽留判定和挽留接口
        const val SUB_URL_PROMOTE_RETENTION_JUDGE = "/v2/promote/retention/judge.json"
        const val SUB_URL_PROMOTE_RETENTION_RECEIVE = "/v2/promote/retention/receive.json"
        
        // 公参字段
        const val CLIENT_CHANNEL = "client_channel"
        const val CLIENT_COUNTRY_CODE = "client_country_code"
        const val CLIENT_LANGUAGE = "client_language" // 语言
        const val CLIENT_EXPECTED_LANGUAGE = "client_expected_language"

        const val CLIENT_GID = "client_gnum"
        const val CLIENT_REGISTER_COUNTRY_CODE = "client_register_country_code"
        const val CLIENT_OS_TYPE = "client_os_type"//操作系统类型
        const val CLIENT_APP_VERSION = "client_app_version"
        const val CLIENT_APP_ID = "client_app_id"
        const val CLIENT_SDK_VERSION = "client_sdk_version"
        const val CLIENT_UI_VERSION = "client_ui_version"
        const val CLIENT_MODEL = "client_model"//手机型号
        const val CLIENT_OS_VERSION = "client_os_version"//手机操作系统版本
        const val CLIENT_PLATFORM = "client_platform"//平台：3=Google 渠道，其他为 1
        const val CLIENT_TIMEZONE = "client_timezone"//时区
        const val CLIENT_ENABLE_IAB_UNUM = "client_enable_iab_unum" //是否开启支持权益再分配(IAB)的功能:0=不开启,1=开启
        const val CLIENT_AB_CODES = "client_ab_codes" //客户端的AB测试code 以逗号分隔
        const val CLIENT_BUSINESS_TRACE_ID = "client_business_trace_id"//客户端传入一个标致,标记业务流程用
        const val BUSINESS_TRACE_ID = "client_business_trace_id"//客户端传入一个标致,标记业务流程用


        /**
         * 标记是否是沙盒
         * 0=正式;1=沙盒
         */
        const val SUB_IS_SANDBOX = "is_sandbox"


        const val SUB_DEVICE_TYPE_APP = 1
        const val SUB_DEVICE_TYPE = "device_type"

        /**
         * 用户id(订阅服务器)
         */
        const val SUB_UID = "uid"

        /**
         * 操作系统类型
         */
        const val SUB_OPER_SYSTEM = "oper_system"
        /**
         * Header name used by setCommonRequestHeaders; the same token is also appended to the
         * signed values.
         */
        const val SUB_USER_ID_ACCESS_TOKEN =
            "Access-Token"

        const val TAG_TYPE = "payType"
        const val TAG_CODE = "errorCode"
        const val TAG_INFO = "errorInfo"

        // 外部设置的用户 Access-Token
        var sUserIdAccessToken: String? = null
        /**
         * A non-blank value here takes precedence over the account token, but it is only read when
         * a request object is built, so requests created earlier keep the token they captured.
         */
        fun setUserIdAccessToken(accessToken: String?) {
            sUserIdAccessToken = accessToken
        }

        // SDK 客户端做的渠道统计
        private var sChannel: String = ""
        /**
         * Sent as client_channel only while privacy control is off; an empty channel is sent as an
         * empty value.
         */
        fun setChannel(channel: String) {
            sChannel = channel
        }

        /**
         * Public and mutable; createCommonParams fills it lazily when empty and keeps the result,
         * so a value set here is reused by every later request.
         */
        var sGid: String = ""
        fun setGid(gid: String) {
            sGid = gid
        }

        private var sExpectedLanguage: String = ""
        /**
         * An empty value makes the next createCommonParams fall back to the device language and
         * cache it, so later device language changes are not picked up.
         */
        fun setExpectedLanguage(expectedLanguage: String) {
            sExpectedLanguage = expectedLanguage
        }

        /**
         * Writes sCountry; an empty string lets createCommonParams derive the country from
         * SystemUtils.getCountryCode() on its next privacy-off call and keep it.
         */
        fun setExpectedCountry(country: String) {
            sCountry = country
        }

        /**
         * Defaults to true, so device and locale fields are withheld until
         * setPrivacyControl(false) is called.
         */
        private var sPrivacyControl = true
        fun setPrivacyControl(isControl: Boolean) {
            sPrivacyControl = isControl
        }

        /**
         * Stored as 1 for true and 0 for false, the same encoding the SUB_IS_SANDBOX comment
         * gives.
         */
        var sSandBox = 0
        fun setIsSandBox(sandBox: Boolean) {
            sSandBox = if (sandBox) 1 else 0
        }

        /**
         * Filled either by setExpectedCountry or from the device on first need, then cached for
         * the rest of the process.
         */
        private var sCountry: String = ""

        /**
         * 获取商户ID
         *
         * @return 商户ID
         */
        fun getMerchantId(): Long {
            // Any Throwable from ACValue.merchantId is logged as a warning and replaced by the
            // fixed 100000L, so callers never see an exception here.
            return try {
                ACValue.merchantId
            } catch (t: Throwable) {
                SSLog.w("getMerchantId", t, "")
                100000L
            }
        }

        /**
         * Returns sGid only when ACValue.isOrig is true and an empty string when it is false. If
         * reading that flag throws, it falls back to sGid. It never fills sGid itself, so it is
         * empty until setGid or createCommonParams has run.
         */
        val profileIdGid: String
            get() = try {
                if (ACValue.isOrig) {
                    sGid
                } else ""
            } catch (t: Throwable) {
                sGid
            }
    }

    /**
     * Token captured for this request only; null means the header is sent empty and no token is
     * added to the signature.
     */
    private var currentAccessToken: String? = null

    init {
        // Blank tokens count as absent at both steps. Any exception from
        // MTAccount.getAccessToken() is swallowed by runCatching and yields null.
        currentAccessToken = sUserIdAccessToken?.takeUnless { it.isBlank() }
            ?: runCatching { MTAccount.getAccessToken()?.takeUnless { it.isBlank() } }.getOrNull()
    }

    /**
     * Exactly one of the first two arguments to request is non-null. A weak callback is wrapped so
     * that a pending request does not keep it alive, and its result is dropped if it is collected
     * first. The fourth argument is true here and false in subRequestGet.
     */
    fun <T> subRequestPost(
        callback: MTSub.RequestCallback<T>,
        clz: Class<T>,
        isNewDomain: Boolean = false,
    ) {
        // Only Error is caught and treated as a strong callback; an Exception thrown by
        // isWeakReferenceCallBack reaches the caller before anything is launched.
        val isCallbackWeak = try {
            callback.isWeakReferenceCallBack()
        } catch (e: Error) {
            false
        }
        if (isCallbackWeak) {
            val wCallback = WeakReference(callback)
            subscriptionWorkScope.launch {
                super.request(
                    wCallback,
                    null,
                    clz,
                    true,
                    isNewDomain
                )
            }
        } else {
            subscriptionWorkScope.launch {
                super.request(
                    null,
                    callback,
                    clz,
                    true,
                    isNewDomain
                )
            }
        }
    }

    /**
     * Same weak and strong split as subRequestPost, but the request is always sent with
     * isNewDomain false.
     */
    fun <T> subRequestGet(callback: MTSub.RequestCallback<T>, clz: Class<T>) {
        val isCallbackWeak = try {
            callback.isWeakReferenceCallBack()
        } catch (e: Error) {
            false
        }
        if (isCallbackWeak) {
            val wCallback = WeakReference(callback)
            subscriptionWorkScope.launch {
                super.request(
                    wCallback,
                    null,
                    clz,
                    false,
                    false
                )
            }
        } else {
            subscriptionWorkScope.launch {
                super.request(
                    null,
                    callback,
                    clz,
                    false,
                    false
                )
            }
        }
    }

    /**
     * Agency requests pass the callback directly; there is no weak-reference option.
     */
    fun subAgencyRequestPost(callback: MTSub.AgencyRequestCallback) {
        subscriptionWorkScope.launch {
            super.agencyRequest(
                callback,
                true
            )
        }
    }

    fun subAgencyRequestGet(callback: MTSub.AgencyRequestCallback) {
        subscriptionWorkScope.launch {
            super.agencyRequest(
                callback,
                false
            )
        }
    }

    /**
     * The header is always present; without a token its value is an empty string rather than being
     * left out.
     */
    protected override fun setCommonRequestHeaders(requestBuilder: Request.Builder) {
        requestBuilder.header(
            SUB_USER_ID_ACCESS_TOKEN,
            currentAccessToken ?: ""
        )
    }

    /**
     * 添加需要作为签名参数
     */
    protected override fun addParamsSignHashMap(params: Map<String, String>): HashMap<String, String> {
        // Signed values are all parameter values in the map's iteration order, with the token
        // appended last when present.
        val signValueList = ArrayList(params.values)
        if (!currentAccessToken.isNullOrEmpty()) {
            signValueList.add(currentAccessToken!!)
        }
        // RuntimeInfo.applicationContext must already be set; the !! throws otherwise. apiPath
        // must be non-empty for the substring. For example, "/v2/user/vip_info.json" is signed as
        // "v2/user/vip_info.json".
        val applicationContext = RuntimeInfo.applicationContext!!
        val sig = SigEntity.generatorSig(
            apiPath.substring(1, apiPath.length),
            signValueList.toTypedArray(),
            "YOUR_SIG_APP_ID",
            applicationContext
        )
        // Only the three signature fields are returned; merging them with the request parameters
        // is left to the caller.
        return hashMapOf(
            "sig" to sig.sig,
            "sigVersion" to sig.sigVersion,
            "sigTime" to sig.sigTime
        )
    }

    /**
     * OS type, app id, app version, SDK and UI versions, IAB flag, gid, platform and AB codes are
     * always set. The rest depend on sPrivacyControl.
     */
    public override fun createCommonParams(): HashMap<String, String> {
        val commonParams = HashMap<String, String>()
        commonParams[CLIENT_OS_TYPE] = "1"
        commonParams[CLIENT_APP_ID] = RuntimeInfo.applicationContext!!.packageName
        commonParams[CLIENT_APP_VERSION] = SystemUtils.getAppVersion(
            RuntimeInfo.applicationContext
        )
        commonParams[CLIENT_SDK_VERSION] = "6.17.3"
        commonParams[CLIENT_UI_VERSION] = "6.17.3"
        commonParams[CLIENT_ENABLE_IAB_UNUM] =
            if (RuntimeInfo.googleSupportsRightsToUid) "1" else "0"
        // Runs only while sGid is empty. Teemo is tried first; a null gid makes the !! throw,
        // which falls through to GidServer. If that also throws, the outer catch logs it and the
        // gid is sent empty and looked up again on the next call.
        try {
            if (sGid.isEmpty() || sGid == ("")) {
                sGid = try {
                    Teemo.getGid()!!
                } catch (t: Throwable) {
                    GidServer.getGid(RuntimeInfo.applicationContext)
                }
            }
        } catch (t: Throwable) {
            SSLog.e("Throwable", t, t.toString())
        }
        SSLog.d("createCommonParams", "sGid:" + sGid)

        commonParams[CLIENT_GID] = sGid

        commonParams[CLIENT_PLATFORM] = if (MTSubLogic.subChannel == MTSubAppOptions.Channel.GOOGLE) {
            "3"
        } else {
            "1"
        }
        // Comma-joined AB codes from getABCode; empty when none are available.
        commonParams[CLIENT_AB_CODES] = getABCode()
        // 以下字段仅在未开启隐私控制时上传
        if (!sPrivacyControl) {
            commonParams[CLIENT_OS_VERSION] = Build.VERSION.RELEASE
            commonParams[CLIENT_MODEL] = Build.MODEL
            commonParams[CLIENT_TIMEZONE] = SystemUtils.getTimeZoneGMT()
            commonParams[CLIENT_CHANNEL] = sChannel
            // Country and expected language are cached in the companion after the first lookup,
            // while client_language is read from the device on every call.
            if (TextUtils.isEmpty(sCountry)) {
                sCountry = SystemUtils.getCountryCode()
            }
            commonParams[CLIENT_LANGUAGE] = SystemUtils.getLanguage()
            if (TextUtils.isEmpty(sExpectedLanguage)) {
                sExpectedLanguage = SystemUtils.getLanguage()
            }
            commonParams[CLIENT_COUNTRY_CODE] = sCountry
            commonParams[CLIENT_EXPECTED_LANGUAGE] = sExpectedLanguage
            // client_register_country_code is left out entirely, not sent empty, when no Google
            // account country is known.
            if (RuntimeInfo.googleAccountCountry.isNotEmpty()) {
                commonParams[CLIENT_REGISTER_COUNTRY_CODE] =
                    RuntimeInfo.googleAccountCountry
            }
        }
        return commonParams
    }

    /**
     * Builds the comma-joined list by appending "value," for each code and dropping the trailing
     * comma. For example, [12, 34] gives "12,34," and then "12,34". Any Throwable while reading
     * codes yields an empty array and therefore "".
     */
    private fun getABCode(): String {
        val abCode: IntArray? = try {
            SystemUtils.convertABIntArrayFromABString(
                ABTestingManager.getABTestingServerCommonCodes(
                    RuntimeInfo.applicationContext,
                    false
                )
            )
        } catch (t: Throwable) {
            IntArray(0)
        }
        var sb = ""
        for (value in abCode!!) {
            sb += "$value,"
        }
        // A single code such as 5 produces "5," of length 2, which is trimmed to "5"; an empty
        // string stays as it is.
        if (sb.length > 1) {
            sb = sb.substring(0, sb.length - 1)
        }
        SSLog.d("abCode::", sb)
        return sb
    }

    /**
     * Records a statistics event with status 1 and the server's raw code and message. It then
     * delivers the converted code to whichever callbacks are present, on the main scope.
     */
    override fun <T> failCallback(
        request: HashMap<String, String>,
        errorCode: String,
        failInfo: String,
        callbackWeak: WeakReference<MTSub.RequestCallback<T>>?,
        callback: MTSub.RequestCallback<T>?,
        time: Long
    ) {
        val params: HashMap<String, String> = HashMap()
        params[TAG_CODE] = errorCode
        params[TAG_INFO] = failInfo

        StatisticsUtils.mtSubStartCashier(
            EventData(
                statisticsEvent(),
                1,
                errorCode,
                failInfo,
                request,
                time
            )
        )
        // Conversion happens after the statistics call, so the event keeps the original server
        // code and only the callback sees the mapped one.
        val nErrorCode = conver(errorCode)
        // Both callbacks are invoked if both are non-null; a collected weak callback is skipped
        // silently.
        SubscriptionMainScope().launch {
            callbackWeak?.get()?.onFailure(ErrorData(nErrorCode, failInfo))
            callback?.onFailure(ErrorData(nErrorCode, failInfo))
        }
    }

    /**
     * Maps specific server codes to numeric codes. For example, "B4001" becomes "30005" and
     * "B0906" becomes "30906"; any other code, including an empty one, is returned unchanged.
     */
    private fun conver(errorCode: String): String {
        val nErrorCode = when (errorCode) {
            "A0100" -> "30001"
            "A0101" -> "30002"
            "B0200" -> "30003"
            "B0201" -> "30004"
            "B0202" -> "30907"
            "B4001" -> "30005"
            "B4002" -> "30006"
            "B4003" -> "30007"
            "B4004" -> "30008"
            "B4005" -> "30009"
            "B0906" -> "30906"
            else -> errorCode
        }
        return nErrorCode
    }

    /**
     * Records a statistics event with status 0, empty code and message, and the raw response
     * string. It then passes the parsed body to the callbacks on the main scope.
     */
    override fun <T> successCallback(
        request: HashMap<String, String>,
        requestBody: T,
        callbackWeak: WeakReference<MTSub.RequestCallback<T>>?,
        callback: MTSub.RequestCallback<T>?,
        time: Long,
        data: String
    ) {
        StatisticsUtils.mtSubStartCashier(
            EventData(
                statisticsEvent(),
                0,
                "",
                "",
                request,
                time,
                data
            )
        )
        SubscriptionMainScope().launch {
            callbackWeak?.get()?.onCallback(requestBody)
            callback?.onCallback(requestBody)
        }
    }

    /**
     * Event name each subclass supplies; it labels both the success and the failure statistics for
     * that request.
     */
    protected abstract fun statisticsEvent(): String
}
