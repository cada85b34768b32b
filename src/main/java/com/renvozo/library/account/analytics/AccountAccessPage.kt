/*
 * Collects the analytics attributes of one account access page and writes them into an event
 * parameter list. The primary constructor fixes the scene type string and optional screen name,
 * and the secondary constructor builds that string from a SceneType. The chained setters fill
 * private mutable fields in any order. appendToList then reads them and adds an entry only for
 * each field that was set and non-empty. Only the two constructor properties count for the data
 * class's equals, hashCode and copy, so a copy drops every value set through the setters.
 */
package com.renvozo.library.account.analytics

import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.analytics.sdk.observer.param.EventParam

data class AccountAccessPage(
        /** 接入页类型 */
        val sceneType: String,
        /** 页面名字 **/
        val screenName: ScreenName?,
) {
    /**
     * Stays null until firstPage is called, and null means no first_page entry is added.
     */
    private var firstPage: Boolean? = null

    /**
     * Sent as current_alert, which can differ from screenName, the page this object was built for.
     */
    private var currentPage: ScreenName? = null

    private var agreePolicy: Boolean? = null

    private var carrierName: String? = null

    /** 登录场景 **/
    private var loginScene: String? = null

    /**
     * Only set through a non-null setter, so once given it cannot be cleared back to null.
     */
    private var elementName: String? = null

    /** 登录方式 */
    private var loginMethod: String? = null

    /** 登录平台 */
    private var loginPlatform: String? = null

    private var loginProcess: Boolean? = null

    /**
     * Maps the scene enum to the string sent as screen_type, for example FULL_SCREEN becomes
     * "full". The when has no else branch, so every SceneType value must have a branch here for
     * this to compile.
     */
    constructor(sceneType: SceneType, screenName: ScreenName?) : this(
            when (sceneType) {
                SceneType.FULL_SCREEN -> {
                    "full"
                }
                SceneType.HALF_SCREEN -> {
                    "half"
                }
                SceneType.AD_HALF_SCREEN -> {
                    "activity_pop_up"
                }
            }, screenName
    )

    /**
     * Reads both null (never set) and false as false.
     */
    val isFirstPage: Boolean
        get() = firstPage == true

    /**
     * Each setter changes this same instance and returns it for chaining, so a later call
     * overwrites an earlier one and passing null removes the entry again.
     */
    fun agreePolicy(agreePolicy: Boolean?): AccountAccessPage {
        return this.also {
            it.agreePolicy = agreePolicy
        }
    }

    fun carrierName(carrierName: String?): AccountAccessPage {
        return this.also {
            it.carrierName = carrierName
        }
    }

    fun currentPage(currentPage: ScreenName?): AccountAccessPage {
        return this.also {
            it.currentPage = currentPage
        }
    }

    fun firstPage(firstPage: Boolean?): AccountAccessPage {
        return this.also {
            it.firstPage = firstPage
        }
    }

    fun loginProcess(loginProcess: Boolean): AccountAccessPage {
        return this.also {
            it.loginProcess = loginProcess
        }
    }

    fun loginScene(loginScene: String?): AccountAccessPage {
        return this.also {
            it.loginScene = loginScene
        }
    }

    fun elementName(elementName: String): AccountAccessPage {
        return this.also {
            it.elementName = elementName
        }
    }

    fun loginMethod(loginMethod: String): AccountAccessPage {
        return this.also {
            it.loginMethod = loginMethod
        }
    }

    fun loginPlatform(loginPlatform: String): AccountAccessPage {
        return this.also {
            it.loginPlatform = loginPlatform
        }
    }


    /**
     * Adds entries to the caller's list and returns that same list, in a fixed key order. Null
     * fields and empty strings are skipped, and calling it twice on one list adds duplicate keys.
     */
    fun appendToList(commonParams: ArrayList<EventParam.Param>): ArrayList<EventParam.Param> {
        if (sceneType.isNotEmpty()) {
            commonParams.add(EventParam.Param("screen_type", sceneType))
        }
        screenName?.let {
            commonParams.add(EventParam.Param("screen_name", it.screenName))
        }

        // Booleans go through AccountAnalytics.bool2String rather than toString.
        agreePolicy?.let {
            commonParams.add(EventParam.Param("is_agree", AccountAnalytics.bool2String(it)))
        }

        currentPage?.let {
            commonParams.add(EventParam.Param("current_alert", it.screenName))
        }

        // A mutable property cannot be smart-cast after the null check, hence the !! below.
        if (!carrierName.isNullOrEmpty()) {
            commonParams.add(EventParam.Param("carrier_name", carrierName!!))
        }

        firstPage?.let {
            commonParams.add(EventParam.Param("first_page", AccountAnalytics.bool2String(it)))
        }


        loginProcess?.let {
            commonParams.add(EventParam.Param("is_login_process", AccountAnalytics.bool2String(it)))
        }

        if (!loginScene.isNullOrEmpty()) {
            commonParams.add(EventParam.Param("scenes_enter", loginScene!!))
        }

        if (!elementName.isNullOrEmpty()) {
            commonParams.add(EventParam.Param("element_name", elementName!!))
        }

        if (!loginMethod.isNullOrEmpty()) {
            commonParams.add(EventParam.Param("login_method", loginMethod!!))
        }

        // An email platform adds no login_platform entry at all. The three carrier names are
        // replaced by getStaticsOperatorName, so a loginPlatform equal to
        // MobileOperator.CMCC.operatorName is sent as getStaticsOperatorName(CMCC).
        if (!loginPlatform.isNullOrEmpty() && loginPlatform != AccountSdkPlatform.EMAIL.value) {
            when (loginPlatform) {
                MobileOperator.CUCC.operatorName -> {
                    val operatorName = MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)
                    commonParams.add(
                            EventParam.Param(
                                    "login_platform",
                                    operatorName
                            )
                    )
                }

                MobileOperator.CMCC.operatorName -> {
                    val operatorName = MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)
                    commonParams.add(
                            EventParam.Param(
                                    "login_platform",
                                    operatorName
                            )
                    )
                }

                MobileOperator.CTCC.operatorName -> {
                    val operatorName = MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)
                    commonParams.add(
                            EventParam.Param(
                                    "login_platform",
                                    operatorName
                            )
                    )
                }

                else -> {
                    // Any other platform value is sent unchanged.
                    commonParams.add(
                            EventParam.Param(
                                    "login_platform",
                                    loginPlatform!!
                            )
                    )
                }
            }
        }
        return commonParams
    }
}
