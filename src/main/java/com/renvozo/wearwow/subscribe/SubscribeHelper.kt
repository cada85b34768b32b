/*
 * Wraps the MTSub subscription SDK for the app. It initializes the SDK with environment, channel,
 * token, language and country, then sets the gid and theme; later it keeps the access token in
 * step with account changes. showMTPayWindow turns an entry identifier, an optional clothes ID and
 * an extra map into tracking parameters, plus a per-window callback object that tracks pay results
 * and may report again when the dialog is destroyed. VIP lookups go through getVipInfoByGroup,
 * which re-posts SDK results to the main looper; fetchVipInfo and fetchVipInfoForMine wrap it as
 * suspend functions that return null on failure or when no user ID exists.
 */
package com.renvozo.wearwow.subscribe

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.VipInfoByGroupReqData
import com.renvozo.library.mtsub.bean.VipInfoData
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.Env
import com.renvozo.wearwow.ui.webview.WebViewHelper
import com.renvozo.wearwow.utils.LanguageManager
import com.renvozo.wearwow.utils.SystemUtils
import com.renvozo.wearwow.utils.TermsUrlManager
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object SubscribeHelper {
    private const val TAG = "SubscribeHelper"
    private const val TOUCH_MEMBER_FEATURE = 4 //会员功能触达

    /**
     * 根据 from 解析 location 与 functionId。
     */
    private fun resolveLocationAndFunctionId(from: String?): Pair<Int, String> {
        return SubscriptionLocationMapping.resolve(from)
    }

    /**
     * 初始化 MTSub 相关配置:
     *  - 环境: 非 Release 用 PRE(预发), Release 用 ONLINE(线上)
     *  - 渠道: Google 渠道用 GOOGLE, 其他用 DEFAULT
     *  - userIdAccessToken: 账号 token
     *  - setPrivacyControl(false): 关闭 MTSub 默认隐私控制
     *  - setGetRedeemPrefix(true, appId): 开启兑换码前缀
     * 初始化后设置 gid 与订阅主题。
     */
    fun initSubscribeService(context: Context) {
        // Any build where Env.isRelease() is false, debug or otherwise, talks to the PRE
        // environment; only release builds reach ONLINE.
        val apiEnvironment = if (!Env.isRelease()) MTSubAppOptions.ApiEnvironment.PRE else MTSubAppOptions.ApiEnvironment.ONLINE
        val channel = if (SystemUtils.isGoogleChannel(context)) MTSubAppOptions.Channel.GOOGLE else MTSubAppOptions.Channel.DEFAULT

        // 构建 MTSub SDK 配置, 准备用于初始化
        val subConfig = MTSubAppOptions.Builder()
            .setApiEnvironment(apiEnvironment)
            .setUserIdAccessToken(MTAccount.getAccessToken())
            .setPrivacyControl(false)
            .setGetRedeemPrefix(true, 0L)
            .setAppId("0")
            .setExpectedLanguage(LanguageManager.getSystemLanguageCode())
            .setExpectedCountry(LanguageManager.getCountryCode())    // 国家代码
            .build()

        // The gid and theme are applied only after initMTSubSDK has run, in this order; callers
        // must invoke this once before the pay window or VIP lookups.
        MTSubXml.initMTSubSDK(context, channel, subConfig)
        val gid = Teemo.getGid()
        setGidForSubscribe(gid)

        MTSubXml.setMTSubTheme(SubscribeConfig.THEME, "theme_wearwow")
    }

    /**
     * 设置订阅服务的 gid(设备/统计唯一标识)
     * 
     * @param gid 设备gid
     */
    fun setGidForSubscribe(gid: String) {
        MTSub.setGid(gid)
    }

    /**
     * 更新订阅服务的 access token(用于账号/登录状态变化时同步)
     * token 为空时以空字符串同步到 MTSub。
     */
    fun updateAccessTokenForAccountChange() {
        // A null token is sent as an empty string, so logging out clears the SDK token rather than
        // leaving the previous one; the log reports only empty or hasValue, never the token
        // itself.
        val token = MTAccount.getAccessToken() ?: ""
        MTSub.setUserIdAccessToken(token)
        Log.d(TAG, "updateAccessTokenForAccountChange: token=${if (token.isEmpty()) "empty" else "hasValue"}")
    }

    /**
     * 显示 MTSub 套餐购买弹窗
     * 
     * @param fragmentActivity 当前Activity
     * @param from 订阅入口标识, 用于决定 PointArgs 中的 location 与 functionId
     * @param clothes 可选: 触发订阅弹窗时关联的服装ID
     * @param map 额外的自定义参数，会合并到customParams和transferData中
     * @param payResultCallBack 支付结果回调（可选）
     * @param isShowEvaluate 未使用
     */
    fun showMTPayWindow(
        fragmentActivity: FragmentActivity,
        from: String?,
        clothes: String? = null,
        map: HashMap<String, Any>? = null,
        payResultCallBack: PayResultCallBack? = null,
        isShowEvaluate: Boolean = false,
    ) {
        // The mapping decides both tracking values; a null from is passed through to it unchanged.
        val (locationId, functionId) = resolveLocationAndFunctionId(from)

        // 构建 PointArgs: 触达类型固定为 TOUCH_MEMBER_FEATURE(会员功能)
        val pointArgs = MTSubWindowConfig.PointArgs().apply {
            touch = TOUCH_MEMBER_FEATURE
            location = locationId
            this.functionId = functionId
            // ConcurrentHashMap rejects null keys and values, which is why from and clothes are
            // only inserted after null checks and map values are stringified.
            val customParams = ConcurrentHashMap<String, String>()
            if (from != null) {
                customParams["from"] = from
                customParams["source_page"] = from
            }
            if (clothes != null) {
                customParams["clothes"] = clothes
            }
            // Map entries are written after from and clothes, so a map key such as "from" or
            // "clothes" overrides the value set above.
            map?.forEach { (key, value) ->
                customParams[key] = value.toString()
            }
            // source 缺省给 1
            if (!customParams.containsKey("source")) {
                customParams["source"] = "1"
            }
            this.customParams = customParams
        }

        // transferData: 透传给 SDK 的数据集合
        val transferData = ConcurrentHashMap<String, String>()
        if (from != null) {
            transferData["from"] = from
        }
        if (clothes != null) {
            transferData["clothes"] = clothes
        }
        map?.forEach { (key, value) ->
            transferData[key] = value.toString()
        }
        pointArgs.transferData = transferData
        
        // One instance exists per window, so its flags track a single purchase session and are
        // never shared across windows.
        val mtPayCallBack = object : MTSubXml.OnVipSubStateCallback {
            // 标记是否付款成功
            var paySuccess: Boolean = false
            private var lastSuccessPayResult: PayResultData? = null
            // 标记是否已调用过 onPayResult 回调
            private var successCallbackInvoked = false

            // No page is opened for terms of service; only the VIP agreement, privacy and contact
            // entries open web pages.
            override fun onTermsOfService(activity: Activity) {
                // 用户协议
            }

            override fun onVipAgreement(activity: Activity, protocolType: Int) {
                // VIP 协议
                val title = activity.getString(R.string.terms_item_user_agreement)
                WebViewHelper.openH5(activity, title, TermsUrlManager.getSubscribeMemberServiceUrl())
            }

            override fun onPrivacyPolicy(activity: Activity) {
                // 隐私协议
                val title = activity.getString(R.string.terms_item_privacy_policy)
                WebViewHelper.openH5(activity, title, TermsUrlManager.getPersonalInformationUrl(activity))
            }

            override fun onContactUs(activity: Activity) {
                // 联系我们
                val title = activity.getString(R.string.contact_us)
                WebViewHelper.openH5(activity, title, TermsUrlManager.getFeedbackUrl())
            }

            // paySuccess is overwritten by every result, so a later failure clears an earlier
            // success, while lastSuccessPayResult keeps the most recent success.
            override fun onPayResult(payResult: PayResultData, data: ProductListData.ListData) {
                super.onPayResult(payResult, data)
                // 更新支付成功标记
                paySuccess = payResult.isSucceed
                // 保存最后一次成功的支付结果（用于关闭时的回调）
                if (payResult.isSucceed) {
                    lastSuccessPayResult = payResult
                }
                // 点击触发的结果立即回调
                if (payResult.isClick) {
                    // 标记已调用过 onPayResult
                    successCallbackInvoked = true
                    // Click-driven results are forwarded whether or not they succeeded, and they
                    // mark the callback as invoked even for failures.
                    payResultCallBack?.onPayResult(payResult)
                }
            }

            override fun onDialogDestroy() {
                super.onDialogDestroy()
                // On close: a success that was never forwarded is delivered now; a success already
                // forwarded by click produces nothing; if the last result was not a success,
                // onPayCancel fires, even after a failed click result was already forwarded.
                if (paySuccess && !successCallbackInvoked && lastSuccessPayResult != null) {
                    // 付款成功但还未调用 onPayResult，在弹窗关闭时回调
                    payResultCallBack?.onPayResult(lastSuccessPayResult!!)
                } else if (!paySuccess) {
                    // 未付款成功，执行取消回调
                    payResultCallBack?.onPayCancel()
                }
            }
        }

        // 显示弹窗
        MTSubXml.showMTPayWindow(
            fragmentActivity,
            "WearWowPRO",
            0L,
            pointArgs,
            mtPayCallBack,
            "WearWow.cn.rk01",
        )
    }

    /**
     * 通过分组信息获取VIP信息
     * 
     * @param accountType 用户ID类型，1:使用账号用户ID，2:使用gid
     * @param accountId 用户ID（根据accountType选择）
     * @param callBack 回调接口
     */
    fun getVipInfoByGroup(
        accountType: Int,
        accountId: String,
        callBack: VipInfoCallBack?
    ) {
        // The group key is fixed; accountType picks whether accountId is an account user ID (1) or
        // a gid (2).
        val reqData = VipInfoByGroupReqData(
            0L,
            "wear_wow_group",
            accountType,
            accountId
        )
        // The SDK callback thread is not assumed; both branches log first, then post to the main
        // looper, so callBack always runs on the main thread and a null callBack still gets the
        // log line.
        MTSub.getVipInfoByGroup(reqData, object : MTSub.RequestCallback<VipInfoData> {
            override fun onCallback(vipInfoData: VipInfoData) {
                Log.d(TAG, "getVipInfoByGroup onCallback: is_vip=${vipInfoData.is_vip}, " +
                        "invalid_time=${vipInfoData.invalid_time}, " +
                        "valid_time=${vipInfoData.valid_time}, " +
                        "use_vip=${vipInfoData.use_vip}, " +
                        "sub_type=${vipInfoData.sub_type}, " +
                        "limit_type=${vipInfoData.limit_type}")

                // 切换到主线程执行回调
                Handler(Looper.getMainLooper()).post {
                    callBack?.onCallback(vipInfoData)
                }
            }

            override fun onFailure(errorData: ErrorData) {
                Log.w(TAG, "getVipInfoByGroup onFailure: errorCode=${errorData.error_code}, " +
                        "message=${errorData.message}")
                // 切换到主线程执行回调
                Handler(Looper.getMainLooper()).post {
                    callBack?.onFailure(errorData)
                }
            }
        })
    }

    /**
     * Returns null without any request when the chosen ID is empty.
     */
    suspend fun fetchVipInfoForMine(context: Context) : VipInfoData? {
        return withContext(Dispatchers.Main) {  // 切换到主线程执行协程
            // The Google channel identifies users by gid (type 2); every other channel uses the
            // logged-in account userId (type 1).
            val (userIdType, userId) = if (SystemUtils.isGoogleChannel(context)) {
                2 to (Teemo.getGid() ?: "")        // 2: gid 类型
            } else {
                1 to (MTAccount.getUserId() ?: "") // 1: 账号 userId 类型
            }

            if (userId.isEmpty()) return@withContext null

            fetchVipInfo(userIdType, userId)
        }
    }

    /**
     * Defaults to gid lookup; a failure from the SDK becomes null, so callers cannot tell a failed
     * request apart from a missing ID upstream.
     */
    suspend fun fetchVipInfo(
        accountType: Int = 2,
        accountId: String,
    ): VipInfoData? = withContext(Dispatchers.Main) {
        // No cancellation handler is registered, so cancelling the coroutine does not stop the SDK
        // request; a result arriving after cancellation is dropped by resume.
        suspendCancellableCoroutine { continuation ->
            getVipInfoByGroup(accountType, accountId, object : VipInfoCallBack {
                override fun onCallback(vipInfoData: VipInfoData) {
                    continuation.resume(vipInfoData) { }
                }

                override fun onFailure(errorData: ErrorData) {
                    continuation.resume(null) { }
                }
            })
        }
    }

    /**
     * 支付结果回调接口
     */
    interface PayResultCallBack {
        /**
         * May be called on a click-driven result or at dialog destruction; onPayCancel comes only
         * at destruction when the last result was not a success.
         */
        fun onPayResult(payResult: PayResultData)
        fun onPayCancel()
    }

    /**
     * VIP信息回调接口
     */
    interface VipInfoCallBack {
        /**
         * Invoked on the main thread, because getVipInfoByGroup posts both outcomes to the main
         * looper.
         */
        fun onCallback(vipInfoData: VipInfoData)
        fun onFailure(errorData: ErrorData)
    }
}
