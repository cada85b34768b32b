/*
 * Builds parameter lists for account analytics events and sends each one through Teemo.trackEvent.
 * Most events start from the no-argument getCommonParams, which reads SDK config, the abroad flag,
 * the switch-process flag and the shared loginScene field afresh on every call. The list then gets
 * screen fields from the second getCommonParams overload or from getClickCommonParams, and then
 * event-specific fields. The event names sent are account_view, account_click, login_result,
 * auth_result, or a name the caller supplies. loginScene is mutable shared state, so it must be
 * set before an event is built for scenes_enter to appear in that event.
 */
package com.renvozo.library.account.analytics

import com.renvozo.account.config.InternalAccountConfig
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.sdk.observer.param.EventParam

/**
 * 账号SDK统计类
 */
object AccountAnalytics {
    /*页面访问*/
    private const val PAGE_ACCESS: String = "account_view"

    /**
     * Passed as the second argument of every trackEvent call in this object, so changing it
     * affects all events at once.
     */
    private const val EVENT_SOURCE: Int = 1020

    /*用户点击*/
    private const val ACCOUNT_CLICK = "account_click"

    /*登录结果*/
    private const val LOGIN_RESULT = "login_result"

    //登录场景的进入页面
    var loginScene: String? = null

    /*弹窗*/
    private const val SCREEN_TYPE_POP_UP= "pop_up"

    /**
     * Sent as screen_type for SceneType.AD_HALF_SCREEN in userClick, analyticsLoginResult and
     * analyticsOAuthResult, and always by userClickInADLoginScreen.
     */
    const val SCREEN_TYPE_ACT_POP_UP= "activity_pop_up"

    /*半屏*/
    const val SCREEN_TYPE_HALF = "half"

    /*全屏*/
    const val SCREEN_TYPE_FULL = "full"

    /**
     * Key under which the non-empty loginScene value is reported.
     */
    private const val KEY_ENTER_PAGE = "scenes_enter"
    /**
     * These public values are not referenced inside this object; callers pass them in as
     * elementName or similar string arguments.
     */
    const val CHANGE: String = "change"
    const val EDIT: String = "edit"
    const val PHONE: String = "phone"
    const val VOICE: String = "voice"
    const val CHECK: String = "check"
    const val RE_GET: String = "reget"
    const val GET: String = "get"
    const val REGISTER: String = "register"
    const val LOGIN: String = "login"
    const val AREA_CODE: String = "area_code"
    const val CLEAR: String = "clear"
    const val AGREE: String = "agree"
    const val HELP: String = "help"
    const val SSO: String = "sso"
    const val DROP_DOWN: String = "drop_down"
    const val KEY_BACK: String = "key_back"
    const val BACK: String = "back"
    const val AUTHORIZE: String = "authorize"
    const val CANCEL_LOGIN = "cancel_login"
    const val MORE: String = "more"

    const val NO_EMAIL: String = "no_email"
    const val LOGIN_AUTH: String = "login_auth"
    const val LOGIN_OTHER: String = "login_other"
    /**
     * Same text that analyticsLoginResult and analyticsOAuthResult send as login_method when the
     * method is "silence", although they use a literal rather than this constant.
     */
    const val HISTORY: String = "history"
    const val DONE = "done"
    const val HOLD = "hold"
    const val CLOSE: String = "close" //关闭登录授权
    const val CANCEL: String = "cancel" //取消登录
    const val AUTO_LOGIN: String = "auto_login" //自动登录发起

    const val PREFETCH_NUMBER = "prefetch_number"
    const val NON_OPTIONAL: String = "non_optional"
    /**
     * Returns a new list on each call, so callers can append to it freely. It always holds five
     * entries, plus scene=switch when the switch flag is set and scenes_enter when loginScene is
     * non-empty, which gives 5 to 7 entries.
     */
    private fun getCommonParams(): ArrayList<EventParam.Param> {
        // Whatever the config returns is turned into a string and sent as mainland_login_plan.
        val loginPlam: String = AccountSdkConfig.getMainlandLoginPlan().toString()
        val listParams = arrayListOf(
            EventParam.Param("platform_type", "app"),
            EventParam.Param("account_sdk_version", "4.1.6"),
            EventParam.Param("account_h5_version", InternalAccountConfig.getH5ZipVersion()),
            EventParam.Param("mainland_login_plan", loginPlam),
            EventParam.Param("abroad", bool2String(MTAccount.isAbroad()))
        )
        // Read at build time, so the event reflects the flag's value at the moment it is sent, not
        // when the screen opened.
        if (AccountStatisApi.enterSwitchProcess) {
            listParams.add(EventParam.Param("scene", "switch"))
        }
        // A null or empty loginScene leaves scenes_enter out. Setting it back to null stops it
        // from being attached to later events.
        if (!loginScene.isNullOrEmpty()) {
            listParams.add(EventParam.Param(KEY_ENTER_PAGE, loginScene))
        }
        return listParams
    }

    /**
     * Every boolean field in these events (abroad, is_agree, is_register, has_phone) is encoded as
     * "1" or "0" through this helper.
     */
    fun bool2String(boolValue: Boolean): String {
        return if (boolValue) {
            "1"
        } else {
            "0"
        }
    }


    /**
     * Adds each optional field only when its argument is non-null, and carrierName is also skipped
     * when empty. Fields are appended in this order: screen_type, screen_name, is_agree,
     * current_alert, carrier_name. For example, ("half", X) with the other arguments left at
     * default adds two entries to the base list.
     */
    private fun getCommonParams(
        sceneType: String?,
        screenName: ScreenName?,
        agreePolicy: Boolean? = null,
        currentPage: ScreenName? = null,
        carrierName: String? = null
    ): ArrayList<EventParam.Param> {
        val listParams = getCommonParams()
        // Despite its name, sceneType here is the screen_type string, such as "half", not a
        // SceneType value.
        sceneType?.let {
            listParams.add(EventParam.Param("screen_type", sceneType))
        }
        screenName?.let {
            listParams.add(EventParam.Param("screen_name", screenName.screenName))
        }

        agreePolicy?.let {
            listParams.add(EventParam.Param("is_agree", bool2String(it)))
        }

        currentPage?.let {
            listParams.add(EventParam.Param("current_alert", it.screenName))
        }

        // An empty carrier name is treated the same as null, so carrier_name is never sent with a
        // blank value.
        carrierName.takeIf { !carrierName.isNullOrEmpty() }?.let {
            listParams.add(EventParam.Param("carrier_name", carrierName))
        }

        return listParams
    }

    /**
     * 统计sdk页面访问情况
     */
    @JvmStatic
    fun accessPage(accessPage: AccountAccessPage) {
        // The base list goes through AccountAccessPage.appendToList, and the returned list is what
        // gets sent as an account_view event.
        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            PAGE_ACCESS, *accessPage.appendToList(getCommonParams()).toTypedArray()
        )
    }

    /**
     * Dialog page views use the fixed screen type "pop_up". Because agreePolicy is a non-null
     * Boolean here, is_agree is always sent.
     */
    @JvmStatic
    fun accessDialogPage(
        screenName: ScreenName,
        agreePolicy: Boolean,
        currentPage: ScreenName?
    ) {
        // The "pop_up" literal has the same value as SCREEN_TYPE_POP_UP.
        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            PAGE_ACCESS,
            *getCommonParams("pop_up", screenName, agreePolicy, currentPage).toTypedArray()
        )
    }

    /**
     * Always adds screen_type, screen_name and element_name. The optional fields come in a
     * different order than in the private overload: carrier_name (when non-empty), then is_agree,
     * then current_alert.
     */
    @JvmStatic
    fun getClickCommonParams(
        sceneType: String,
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean?,
        carrierName: String?,
        currentPage: ScreenName? = null
    ): ArrayList<EventParam.Param> {
        val listParams = getCommonParams()
        val eventScreenType = EventParam.Param("screen_type", sceneType)
        listParams.add(eventScreenType)

        val eventScreenName = EventParam.Param("screen_name", screenName.screenName)
        listParams.add(eventScreenName)

        val eventElementName = EventParam.Param("element_name", elementName)
        listParams.add(eventElementName)

        carrierName.takeIf { !carrierName.isNullOrEmpty() }?.let {
            val eventCurrentCarrier =
                EventParam.Param("carrier_name", carrierName)
            listParams.add(eventCurrentCarrier)
        }

        agreePolicy?.let {
            val isAgreePrivacy = EventParam.Param("is_agree", bool2String(it))
            listParams.add(isAgreePrivacy)
        }

        currentPage?.let {
            val eventCurrentAlert = EventParam.Param("current_alert", it.screenName)
            listParams.add(eventCurrentAlert)
        }

        return listParams

    }

    /**
     * Same as accessPage, except that the list is sent as an account_click event.
     */
    @JvmStatic
    fun userClick(accessPage: AccountAccessPage) {
        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            ACCOUNT_CLICK, *accessPage.appendToList(getCommonParams()).toTypedArray()
        )
    }

    /**
     * With JvmOverloads, Java callers get one overload for each count of trailing defaulted
     * arguments, from elementName up to loginPlatform.
     */
    @JvmStatic
    @JvmOverloads
    fun userClick(
        sceneType: SceneType,
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null,
        loginMethod: String? = null,
        loginPlatform: String? = null
    ) {
        // Used as an expression, this when must cover every SceneType, so a new SceneType constant
        // will not compile until a branch is added here.
        val listParams = when (sceneType) {
            SceneType.AD_HALF_SCREEN ->
                getClickCommonParams(
                    SCREEN_TYPE_ACT_POP_UP,
                    screenName,
                    elementName,
                    agreePolicy,
                    carrierName,
                    currentPage
                )
            SceneType.HALF_SCREEN ->
                getClickCommonParams(
                    SCREEN_TYPE_HALF,
                    screenName,
                    elementName,
                    agreePolicy,
                    carrierName,
                    currentPage
                )
            // The "full" literal has the same value as SCREEN_TYPE_FULL.
            SceneType.FULL_SCREEN ->
                getClickCommonParams(
                    "full",
                    screenName,
                    elementName,
                    agreePolicy,
                    carrierName,
                    currentPage
                )
        }
        // takeIf tests loginMethod rather than the list itself: when loginMethod is null or empty,
        // the add is skipped.
        listParams.takeIf {
            !loginMethod.isNullOrEmpty()
        }?.add(
            EventParam.Param("login_method", loginMethod)
        )

        // The email platform and empty values send no login_platform at all. The three carrier
        // names are mapped through getStaticsOperatorName, and any other value is sent unchanged.
        // For example, a loginPlatform equal to MobileOperator.CMCC.operatorName is reported as
        // getStaticsOperatorName(MobileOperator.CMCC).
        listParams.takeIf {
            !loginPlatform.isNullOrEmpty() && loginPlatform != AccountSdkPlatform.EMAIL.value
        }?.let {
            when (loginPlatform) {
                MobileOperator.CUCC.operatorName ->
                    listParams.add(
                        EventParam.Param(
                            "login_platform",
                            MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)
                        )
                    )
                MobileOperator.CMCC.operatorName ->
                    listParams.add(
                        EventParam.Param(
                            "login_platform",
                            MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)
                        )
                    )
                MobileOperator.CTCC.operatorName ->
                    listParams.add(
                        EventParam.Param(
                            "login_platform",
                            MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)
                        )
                    )
                else -> listParams.add(EventParam.Param("login_platform", loginPlatform))
            }
        }

        // The spread operator turns the list into trackEvent's vararg parameters, in list order.
        return Teemo.trackEvent(1, EVENT_SOURCE, ACCOUNT_CLICK, *listParams.toTypedArray())
    }

    /**
     * Always reports screen_type "full". It adds login_app_name only when loginAppName is
     * non-empty.
     */
    @JvmStatic
    @JvmOverloads
    fun userClickInFullScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null,
        loginAppName: String? = null
    ) {
        val listParams = getClickCommonParams(
            SCREEN_TYPE_FULL,
            screenName,
            elementName,
            agreePolicy,
            carrierName,
            currentPage
        )
        loginAppName.takeIf {
            !loginAppName.isNullOrEmpty()
        }?.let {
            listParams.add(
                EventParam.Param(
                    "login_app_name",
                    loginAppName
                )
            )
        }

        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            ACCOUNT_CLICK,
            *listParams.toTypedArray()
        )
    }

    /**
     * Same as userClickInFullScreen, but the screen type is fixed to SCREEN_TYPE_ACT_POP_UP.
     */
    @JvmStatic
    @JvmOverloads
    fun userClickInADLoginScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null,
        loginAppName: String? = null
    ) {
        val listParams = getClickCommonParams(
            SCREEN_TYPE_ACT_POP_UP,
            screenName,
            elementName,
            agreePolicy,
            carrierName,
            currentPage
        )
        loginAppName.takeIf {
            !loginAppName.isNullOrEmpty()
        }?.let {
            val eventAppName =
                EventParam.Param("login_app_name", loginAppName)
            listParams.add(eventAppName)
        }

        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            ACCOUNT_CLICK,
            *listParams.toTypedArray()
        )
    }

    /**
     * Same as userClickInFullScreen, but the screen type is fixed to SCREEN_TYPE_HALF.
     */
    @JvmStatic
    @JvmOverloads
    fun userClickInHalfScreen(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean? = null,
        carrierName: String? = null,
        currentPage: ScreenName? = null,
        loginAppName: String? = null
    ) {
        val listParams = getClickCommonParams(
            SCREEN_TYPE_HALF,
            screenName,
            elementName,
            agreePolicy,
            carrierName,
            currentPage
        )
        loginAppName.takeIf {
            !loginAppName.isNullOrEmpty()
        }?.let {
            val eventAppName =
                EventParam.Param("login_app_name", loginAppName)
            listParams.add(eventAppName)
        }

        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            ACCOUNT_CLICK,
            *listParams.toTypedArray()
        )
    }

    /**
     * Dialog clicks never send carrier_name, because null is passed for it. currentPage is a raw
     * string here, not a ScreenName.
     */
    @JvmStatic
    fun userClickInDialog(
        screenName: ScreenName,
        elementName: String,
        agreePolicy: Boolean,
        currentPage: String
    ) {
        // currentPage is left at its default null, so current_alert comes only from the string
        // check below.
        val listParams = getClickCommonParams(
            SCREEN_TYPE_POP_UP,
            screenName,
            elementName,
            agreePolicy,
            null
        )
        // An empty currentPage string leaves current_alert out.
        currentPage.takeIf { it.isNotEmpty() }?.let {
            listParams.add(EventParam.Param("current_alert", it))
        }
        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            ACCOUNT_CLICK,
            *listParams.toTypedArray()
        )
    }


    /**
     * 统计H5页面
     */
    @JvmStatic
    fun webStatics(eventName: String, map: Map<String, String>) {
        // This method does not start from getCommonParams, so abroad, account_h5_version, scene
        // and scenes_enter are never attached to these events. The caller's map entries come
        // first, followed by three fixed fields.
        val listParams = arrayListOf<EventParam.Param>()
        // Entries follow the map's iteration order. If the map already holds one of the keys
        // appended below, both entries are passed to trackEvent.
        for (key in map.keys) {
            listParams.add(EventParam.Param(key, map.get(key)))
        }
        listParams.add(EventParam.Param("platform_type", "app"))
        listParams.add(EventParam.Param("account_sdk_version", "4.1.6"))
        val loginPlam: String = AccountSdkConfig.getMainlandLoginPlan().toString()
        listParams.add(EventParam.Param("mainland_login_plan", loginPlam))
        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            eventName, *listParams.toTypedArray()
        )
    }


    /**
     * 通用统计
     * @param eventName 事件名
     * @param screenType 页面类型
     * @param screenName 页面名称
     * @param map        需要传递的参数
     */
    @JvmStatic
    fun analyticsStatics(
        eventName: String,
        screenType: String? = null,
        screenName: ScreenName? = null,
        map: Map<String, String>
    ) {
        // The event carries the common fields plus any non-null screen fields. Map entries are
        // appended after them, so a map key that repeats a common key is sent twice.
        val listParams = getCommonParams(screenType, screenName)
        for (key in map.keys) {
            listParams.add(EventParam.Param(key, map.get(key)))
        }

        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            eventName, *listParams.toTypedArray()
        )
    }

    /**
     * 登录结果统计
     * @param screenName 页面名称
     * @param loginMethod 登录方式
     * @param loginPlatform 授权平台
     * @param loginSuccessBean 登录成功后返回的信息
     */
    @JvmStatic
    fun analyticsLoginResult(
        sceneType: SceneType,
        screenName: ScreenName,
        loginMethod: String,
        loginPlatform: String?,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Convenience form for a successful login: it forwards errorCode 0 together with the bean,
        // so is_register, uid and has_phone can be reported.
        analyticsLoginResult(sceneType, screenName, loginMethod, loginPlatform, 0, loginSuccessBean)
    }

    /**
     * JvmOverloads also creates a Java overload without the bean, ending in an Int errorCode. Its
     * signature differs from the five-argument form above, so the two do not clash.
     */
    @JvmStatic
    @JvmOverloads
    fun analyticsLoginResult(
        sceneType: SceneType,
        screenName: ScreenName,
        loginMethod: String,
        loginPlatform: String?,
        errorCode: Int,
        loginSuccessBean: AccountSdkLoginSuccessBean? = null
    ) {
        // HALF_SCREEN maps to "half" and AD_HALF_SCREEN maps to "activity_pop_up". Every other
        // scene falls back to "full".
        var screenType = SCREEN_TYPE_FULL
        if (sceneType == SceneType.HALF_SCREEN) {
            screenType = SCREEN_TYPE_HALF
        } else if (sceneType == SceneType.AD_HALF_SCREEN) {
            screenType = SCREEN_TYPE_ACT_POP_UP
        }
        // The private getCommonParams overload is used with only the screen fields, so is_agree,
        // current_alert and carrier_name are not sent here.
        val listParams = getCommonParams(
            screenType,
            screenName
        )

        // A "silence" login is reported with login_method "history". Every other method, including
        // an empty string, is sent unchanged.
        if ("silence" == loginMethod) {
            listParams.add(
                EventParam.Param(
                    "login_method",
                    "history"
                )
            )
        } else {
            listParams.add(
                EventParam.Param(
                    "login_method",
                    loginMethod
                )
            )
        }

        // Uses the same platform mapping as userClick: email and empty values are skipped, the
        // three carriers are translated, and anything else is passed through.
        loginPlatform.takeIf {
            !loginPlatform.isNullOrEmpty() && loginPlatform != AccountSdkPlatform.EMAIL.value
        }?.let {
            when (loginPlatform) {
                MobileOperator.CUCC.operatorName ->
                    listParams.add(
                        EventParam.Param(
                            "login_platform",
                            MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)
                        )
                    )
                MobileOperator.CMCC.operatorName ->
                    listParams.add(
                        EventParam.Param(
                            "login_platform",
                            MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)
                        )
                    )
                MobileOperator.CTCC.operatorName ->
                    listParams.add(
                        EventParam.Param(
                            "login_platform",
                            MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)
                        )
                    )
                else -> listParams.add(EventParam.Param("login_platform", loginPlatform))
            }
        }

        // error_code is always present. It is "0" when the call came through the overload that
        // takes the bean.
        listParams.add(EventParam.Param("error_code", errorCode.toString()))
        // Fields that depend on the bean are only added when a bean is supplied. A failed login
        // that passes no bean therefore reports neither is_register nor uid.
        loginSuccessBean?.let {
            listParams.add(
                EventParam.Param(
                    "is_register",
                    bool2String(it.isRegister_process())
                )
            )
            // uid is sent only when the bean has a user. The id is converted with toString.
            loginSuccessBean.user?.let { user ->
                listParams.add(
                    EventParam.Param("uid", user.id.toString())
                )
            }
            // has_phone is only reported for platforms that AccountSdkPlatform.isThirdPartAccount
            // accepts. It is computed from the bean's response data.
            if (AccountSdkPlatform.isThirdPartAccount(loginPlatform)) {
                listParams.add(
                    EventParam.Param(
                        "has_phone",
                        bool2String(AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean))
                    )
                )
            }
        }

        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            LOGIN_RESULT,
            *listParams.toTypedArray()
        )
    }

    /**
     * This method is not JvmStatic, so Java code reaches it through the object instance. Unlike
     * analyticsLoginResult, it omits login_method when the method is null or empty, and it takes
     * uid as a string rather than from a bean.
     */
    fun analyticsOAuthResult(
        sceneType: SceneType,
        screenName: ScreenName,
        loginMethod: String?,
        loginPlatform: String?,
        errorCode: Int,
        uid: String?
    ) {
        // Uses the same scene-to-screen-type mapping as analyticsLoginResult.
        var screenType = SCREEN_TYPE_FULL
        if (sceneType == SceneType.HALF_SCREEN) {
            screenType = SCREEN_TYPE_HALF
        } else if (sceneType == SceneType.AD_HALF_SCREEN) {
            screenType = SCREEN_TYPE_ACT_POP_UP
        }
        val listParams = getCommonParams(
            screenType,
            screenName
        )

        // When loginMethod is non-empty, "silence" is still rewritten to "history" before it is
        // added.
        loginMethod.takeIf {
            !loginMethod.isNullOrEmpty()
        }?.let {
            if ("silence" == loginMethod) {
                listParams.add(
                    EventParam.Param(
                        "login_method",
                        "history"
                    )
                )
            } else {
                listParams.add(
                    EventParam.Param(
                        "login_method",
                        loginMethod
                    )
                )
            }
        }

        // uid is added before login_platform here, whereas analyticsLoginResult adds
        // login_platform before any uid.
        uid.takeIf {
            !uid.isNullOrEmpty()
        }?.let {
            listParams.add(
                EventParam.Param(
                    "uid",
                    uid
                )
            )
        }

        // Uses the same platform filtering and carrier translation as the other login events.
        loginPlatform.takeIf {
            !loginPlatform.isNullOrEmpty() && loginPlatform != AccountSdkPlatform.EMAIL.value
        }?.let {
            when (loginPlatform) {
                MobileOperator.CUCC.operatorName ->
                    listParams.add(
                        EventParam.Param(
                            "login_platform",
                            MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)
                        )
                    )
                MobileOperator.CMCC.operatorName ->
                    listParams.add(
                        EventParam.Param(
                            "login_platform",
                            MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)
                        )
                    )
                MobileOperator.CTCC.operatorName ->
                    listParams.add(
                        EventParam.Param(
                            "login_platform",
                            MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)
                        )
                    )
                else -> listParams.add(
                    EventParam.Param(
                        "login_platform",
                        loginPlatform
                    )
                )
            }
        }

        // error_code is sent on every auth_result event, whether the authorization succeeded or
        // failed.
        listParams.add(
            EventParam.Param(
                "error_code",
                errorCode.toString()
            )
        )

        // The event name is a literal rather than one of the constants declared above.
        return Teemo.trackEvent(
            1,
            EVENT_SOURCE,
            "auth_result",
            *listParams.toTypedArray()
        )
    }

    // 不上报任何事件
    @JvmStatic
    fun analyticsGetVerifyCode(resultCode: Int, type: Int, serviceType: String, firstSend: Boolean) {
    }

}
