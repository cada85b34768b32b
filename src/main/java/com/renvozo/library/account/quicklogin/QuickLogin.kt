/*
 * Base class for one-tap operator login. Subclasses prefetch the masked phone number and fetch a
 * login token. This class holds the prefetched number, the time of the last request and a Handler
 * on the main looper that runs retries. postRetryMessage queues WHAT_FAIL_RETRY, and after
 * TIME_OUT_MS that message calls prepareToGetSecurityPhone again with the same source and retry
 * count. WHAT_EXPIRE_RETRY clears the number and calls preGetPhone again, unless a quick-login or
 * bind page is showing. prefetchNumberStatics and fetchTokenStatics build parameter maps and
 * report both under the event name "prefetch_number".
 */
package com.renvozo.library.account.quicklogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import java.util.UUID

/**
 * 运营商一键登录的基类
 */
abstract class QuickLogin(val tag: String) {
    companion object {
        //预取号的主线程消息
        const val WHAT_EXPIRE_RETRY = 1
        /**
         * The handler also treats INIT (4), from the reason group below, as a what code, so these
         * what values must stay distinct from 4.
         */
        const val WHAT_FAIL_RETRY = 2
        const val MAX_RETRY_COUNT = 2

        //结果参数
        const val RESULT_OK = 0
        const val JSON_PARSER = -1
        const val SECURITY_PHONE_CHANGED = -2
        const val MOBILE_OPERATOR_ERROR = -3
        const val TOKEN_IS_NULL_OR_EMPTY = -4
        /**
         * Delay in milliseconds before a WHAT_FAIL_RETRY message is delivered: 30000 ms is 30 s.
         */
        const val TIME_OUT_MS = 30000

        //运营商预取号调用的原因
        const val GET_PHONE_FROM_INIT = 0 //第一次登陆，初始化的时候预取号
        const val GET_PHONE_FROM_NETWORK_CHANGED = 1 //网络变化的时候预取号
        const val GET_PHONE_FROM_LOGOUT = 2 //登出后预取号
        const val GET_PHONE_FROM_EXPIRE = 3 //预取号过期重取
        const val INIT = 4 //初始化产生的预取号
    }

    /**
     * 是否支持一键登录
     */
    open val isSupported: Boolean
        get() = false

    /**
     * 预取号过期或失败后在主线程重新轮询
     */
    val handler: Handler

    /**
     * Links the analytics events of one prefetch sequence. It is replaced with a random UUID
     * whenever prefetchNumberStatics gets prefetchTime 1, and later attempts reuse it.
     */
    private var sessionId: String = ""

    /**
     * 预获取的手机号
     */
    var securityPhone = ""
        get() = if (isTokenValid) field else ""
        /**
         * The getter returns the stored number only while isTokenValid is true and an empty string
         * otherwise. Only this class and its subclasses can write it.
         */
        protected set

    /**
     * 初始化
     */
    var initialized = false

    /**
     * 最近一次预取号的时间
     */
    var lastRequestTime: Long = -1

    /**
     * The handler is bound to the main looper, so retry messages run on the main thread whichever
     * thread posts them.
     */
    init {
        val mainLooper = Looper.getMainLooper()
        handler = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                if (WHAT_EXPIRE_RETRY == msg.what) {
                    // Returning here drops the message without rescheduling it and keeps the
                    // current number.
                    if (QuickLoginNetworkMonitor.quickLoginOrBindShowing) {
                        //一键登录或绑定页面显示时，不重取号码
                        return
                    }
                    //预获取电话号码过期重新轮询
                    clearSecurityPhone()
                    // Clearing first resets securityPhone and lastRequestTime to their initial
                    // state before the new prefetch is requested with reason
                    // GET_PHONE_FROM_EXPIRE.
                    AccountSdkLoginQuickUtil.preGetPhone(msg.obj as Context, GET_PHONE_FROM_EXPIRE)
                } else if (WHAT_FAIL_RETRY == msg.what) {
                    //预获取电话号码失败重新轮询
                    prepareToGetSecurityPhone(msg.obj as Context, msg.arg1, msg.arg2)
                } else if (INIT == msg.what) {
                    // INIT messages carry their reason in arg1 instead of a fixed reason.
                    AccountSdkLoginQuickUtil.preGetPhone(
                        msg.obj as Context, msg.arg1
                    )
                }
            }
        }
    }

    /**
     * 判断数据获取 Token 方式是否可用
     * @return 可用则为 true
     */
    open val isTokenValid: Boolean
        get() = true

    /**
     * 预取号失败后延时重试
     */
    fun postRetryMessage(context: Context, from: Int, retryCount: Int) {
        // The message holds the Context in obj until delivery 30 s later. arg1 carries the source
        // and arg2 the retry count, and the handler passes both back unchanged, so any increment
        // must come from the caller.
        val message = handler.obtainMessage()
        message.obj = context
        message.what = WHAT_FAIL_RETRY
        message.arg1 = from
        message.arg2 = retryCount
        handler.sendMessageDelayed(message, TIME_OUT_MS.toLong())
    }

    /***
     * 准备获取安全手机号（预取号）
     *
     * @param context    context
     * @param from       取号来源
     * @param retryCount 重试次数
     */
    abstract fun prepareToGetSecurityPhone(context: Context, from: Int, retryCount: Int = 0)

    /***
     * 预获取手机号状态 埋点
     * @param isSuccess        预获取手机号状态
     * @param errorCode        失败Errorcode
     * @param errorDescription 失败详情，为空则不传
     */
    fun prefetchNumberStatics(
        loginSource: String?, screenName: ScreenName?, isSuccess: Boolean, errorCode: Int,
        errorDescription: String?, tmpOperator: MobileOperator,
        prefetchTime: Int, networkType: Int, getTokenFrom: Int?, durationMillis: Long? = null
    ) {
        // prefetchTime 1 marks the first attempt. For example, calls with 1, 2 and 3 share one
        // session id, and the next call with 1 starts a new one.
        if (prefetchTime == 1) {
            //第一次预取号时生成新的会话id
            sessionId = UUID.randomUUID().toString()
        }
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["carrier_name"] = MobileOperator.getStaticsOperatorName(tmpOperator)
        paramsMap["prefetch_time"] = prefetchTime.toString()
        paramsMap["is_success"] = if (isSuccess) "1" else "0"
        paramsMap["error_code"] = errorCode.toString()
        paramsMap["network_type"] = networkType.toString()
        paramsMap["type"] = "get_num"
        paramsMap["prefetch_session_id"] = sessionId
        // Duration is reported only on success with a value. Zero or negative values are sent as
        // "0", so -5 reports "0".
        if (isSuccess && durationMillis != null) {
            paramsMap["get_num_duration"] =
                (if (durationMillis > 0) durationMillis.toString() else "0")
        }
        if (!errorDescription.isNullOrEmpty()) {
            paramsMap["error_desc"] = errorDescription
        }
        // For example, getTokenFrom 3 gives "expire". A null value, INIT or any unknown code gives
        // null, and the prefetch_scene key is left out.
        val prefetchScene =
            if (getTokenFrom == GET_PHONE_FROM_INIT) "init" else if (getTokenFrom == GET_PHONE_FROM_LOGOUT) "logout" else if (getTokenFrom == GET_PHONE_FROM_NETWORK_CHANGED) "network" else if (getTokenFrom == GET_PHONE_FROM_EXPIRE) "expire" else null
        if (!prefetchScene.isNullOrEmpty()) {
            paramsMap["prefetch_scene"] = prefetchScene
        }
        AccountAnalytics.analyticsStatics(
            "prefetch_number",
            loginSource,
            screenName,
            paramsMap
        )
    }

    /**
     * 获取Token状态 埋点
     * @param isSuccess        获取 token 状态
     * @param errorCode        失败 Errorcode
     * @param errorDescription 失败详情，为空则不传
     */
    fun fetchTokenStatics(
        loginSource: String, screenName: ScreenName, isSuccess: Boolean, errorCode: Int,
        errorDescription: String?, tmpOperator: MobileOperator, networkType: Int
    ) {
        // Uses the same carrier, error and network fields as the prefetch event, but token_success
        // replaces is_success. Because the event name is shared, only type "get_token" tells the
        // two apart.
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["carrier_name"] = MobileOperator.getStaticsOperatorName(tmpOperator)
        paramsMap["token_success"] = if (isSuccess) "1" else "0"
        paramsMap["error_code"] = errorCode.toString()
        paramsMap["network_type"] = networkType.toString()
        if (!errorDescription.isNullOrEmpty()) {
            paramsMap["error_desc"] = errorDescription
        }
        paramsMap["type"] = "get_token"
        AccountAnalytics.analyticsStatics(
            "prefetch_number",
            loginSource,
            screenName,
            paramsMap
        )
    }

    /***
     * 清除预取号码和最近一次预取号的时间
     */
    open fun clearSecurityPhone() {
        // -1 restores the initial value of lastRequestTime.
        securityPhone = ""
        lastRequestTime = -1
    }

    /**
     * 获取One Key到Token
     */
    abstract fun getToken(
        activity: Context,
        onTokenCallback: OnTokenCallback<BaseToken>,
        loginSource: String,
        screenName: ScreenName
    )

    /***
     * 设置运营商类型
     * @param operator 运营商类型
     */
    open fun setMobileOperator(operator: MobileOperator){}

    /***
     * 获取AppId
     */
    open fun getAppId(): String? {
        return ""
    }
}
