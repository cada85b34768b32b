/*
 * Holds the privacy-policy agreement state for a login page and makes actions wait until the user
 * has agreed. init takes a page number, which selects the statistics tags sent through
 * AccountStatisApi; screenName maps the same page number to the ScreenName used in every analytics
 * event. showAgreeTip runs the caller's block at once if the user has already agreed. Otherwise it
 * stores the block and opens AccountPolicyDialogFragment, which is given this view model.
 * clickAgree then marks the policy as agreed, runs the stored block and reports the click.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel

import com.renvozo.library.account.activity.login.fragment.AccountPolicyDialogFragment
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.NonNullLiveData

/**
 * 隐私政策 ViewModel
 */
class AccountSdkRuleViewModel(application: Application) : AndroidViewModel(application) {
    // 记录当前国家版本语言下的运营商类型
    var currentOperator: MobileOperator? = null
        set(value) {
            // zhMode follows the operator: a non-null value turns it on and null turns it off,
            // though zhMode can still be assigned directly.
            field = value
            zhMode = value != null
        }
    var zhMode = false
    var showAccountPolicy: Boolean = true

    // 记录当前登录的场景
    var loginScene: String? = ""

    // 记录当前登录的页面类型
    var sceneType = SceneType.FULL_SCREEN

    // 记录当前同意按钮是否被同意
    val agreeStateLiveData = NonNullLiveData(AccountSdkConfig.isAgreePolicyRule())

    /**
     * Holds the block saved by showAgreeTip while the dialog is open, and clickAgree runs it. It
     * starts as a no-op and clickAgree does not reset it, so it keeps the last stored block.
     */
    private var loginBlock: () -> Unit = {}

    var page = 0 //记录当前处于哪个页面

    /**
     * These tags are assigned only by init, for pages 6, 2, 4, 8 and 3. For any other page they
     * keep their earlier values, starting from null, and access and clickAgree skip requestStatics
     * while they are null or empty.
     */
    private var category: String? = null
    private var access: String? = null
    private var clickAgree: String? = null
    private var clickCheckBox: String? = null
    private var clickBlank: String? = null

    var accountPolicyList: List<AccountPolicyBean>? = null

    /**
     * Time of the last accepted showAgreeTip call, used to drop repeated taps.
     */
    private var lastClickTime = 0L

    /**
     * Gives the property getter its own JVM name so it does not clash with the isAgreed()
     * function, which has the same JVM signature.
     */
    @get:JvmName("agreedState")
    val isAgreed: Boolean
        get() = agreeStateLiveData.getValue()

    fun isAgreed(): Boolean = agreeStateLiveData.getValue()

    /**
     * 初始化
     */
    fun init(sceneType: SceneType, page: Int) {
        this.sceneType = sceneType
        this.page = page
        // Page numbers here are not the category values: init(type, 3) sets category "10" and
        // access tag "C10A1L2".
        when (page) {
            6 -> {
                category = "1"
                access = "C1A1L5"
                clickAgree = "C1A2L5S1"
                clickCheckBox = "C1A2L5S2"
                clickBlank = "C1A2L5S3"
            }
            2 -> {
                category = "2"
                access = "C2A1L5"
                clickAgree = "C2A2L5S1"
                clickCheckBox = "C2A2L5S2"
                clickBlank = "C2A2L5S3"
            }
            4 -> {
                category = "4"
                access = "C4A1L3"
                clickAgree = "C4A2L3S1"
                clickCheckBox = "C4A2L3S2"
                clickBlank = "C4A2L3S3"
            }

            8 -> {
                category = "8"
                access = "C8A1L3"
                clickAgree = "C8A2L3S1"
                clickCheckBox = "C8A2L3S2"
                clickBlank = "C8A2L3S3"
            }

            3 -> {
                category = "10"
                access = "C10A1L2"
                clickAgree = "C10A2L2S1"
                clickCheckBox = "C10A2L2S2"
                clickBlank = "C10A2L2S3"
            }
        }
    }

    fun showAgreeTip(fragmentActivity: FragmentActivity, block: () -> Unit) {
        showAgreeTip(fragmentActivity, false, block)
    }

    fun showAgreeTip(fragmentActivity: FragmentActivity, register: Boolean, block: () -> Unit) {
        val currentTimeMillis = System.currentTimeMillis()
        // Calls less than or equal to 1000 ms after the last accepted one are dropped and their
        // block never runs. For example, if the last accepted call was at t=5000, a call at 5800
        // or 6000 is ignored and a call at 6001 goes through.
        if (currentTimeMillis - lastClickTime > 1000) {
            lastClickTime = currentTimeMillis
            val value = agreeStateLiveData.getValue()
            if (value) {
                block()
            } else {
                // Only the latest block is kept, and it runs only when clickAgree is called.
                loginBlock = block
                AccountPolicyDialogFragment().apply {
                    viewModel = this@AccountSdkRuleViewModel
                    this.register = register
                    show(fragmentActivity.supportFragmentManager, "AccountPolicyDialogFragment")
                }
            }
        }

    }

    fun access(activity: Activity) {
        AccountAnalytics.accessPage(AccountAccessPage(sceneType, screenName).apply {
            agreePolicy(false)
            currentPage(ScreenName.PRIVACY)
            carrierName(currentOperator?.getStaticsOperatorName())
            loginScene(loginScene)
        })

        if (!category.isNullOrEmpty() && !access.isNullOrEmpty()) {
            // Event type "1" is sent for page access, and clickAgree sends "2" for agree clicks.
            AccountStatisApi.requestStatics(activity, sceneType, category!!, "1", access!!)
        }
    }

    fun clickCancel() {
        AccountAnalytics.userClick(AccountAccessPage(sceneType, screenName).apply {
            agreePolicy(false)
            currentPage(ScreenName.PRIVACY)
            elementName("cancel")
            carrierName(currentOperator?.getStaticsOperatorName())
            loginScene(loginScene)
        })
    }

    /**
     * The user's agreement is stored in agreeStateLiveData, so it also holds for later
     * showAgreeTip calls, which then run their block at once.
     */
    fun clickAgree(activity: Activity) {
        // The agree state is set to true before the stored block runs, so isAgreed() inside it
        // returns true.
        agreeStateLiveData.setValue(true)
        loginBlock()
        AccountAnalytics.userClick(AccountAccessPage(sceneType, screenName).apply {
            agreePolicy(false)
            currentPage(ScreenName.PRIVACY)
            elementName("agree")
            carrierName(currentOperator?.getStaticsOperatorName())
            loginScene(loginScene)
        })

        if (!category.isNullOrEmpty() && !clickAgree.isNullOrEmpty()) {
            AccountStatisApi.requestStatics(activity, sceneType, category!!, "2", clickAgree!!)
        }
    }

    /**
     * Maps page numbers to analytics screens, and pages without an entry report as SMS, the same
     * as page 4. Page 3 maps to QUICK here but to category "10" in init.
     */
    val screenName: ScreenName get() {
        when (page) {
            5 -> {
                return ScreenName.PASSWORD
            }
            4 -> {
                return ScreenName.SMS
            }
            7 -> {
                return ScreenName.EMAIL
            }
            3 -> {
                return ScreenName.QUICK
            }
            1 -> {
                return ScreenName.HISTORY
            }
            16 -> {
                return ScreenName.AUTH_LOGIN
            }
            14 -> {
                return ScreenName.RECENT
            }
            0 -> {
                return ScreenName.SSO
            }
            2 -> {
                return ScreenName.PLATFORM
            }
            6 -> {
                return ScreenName.PHONE_REGISTER
            }
            8 -> {
                return ScreenName.EMAIL_REGISTER
            }
            17 -> {
                return ScreenName.YunPanSmsLogin
            }
            18 -> {
                return ScreenName.YunPanOnekeyLogin
            }
            20 -> {
                return ScreenName.YunPanSmsAuth
            }
            19 -> {
                return ScreenName.YunPanOnekeyAuth
            }
            else -> {
                return ScreenName.SMS
            }
        }
    }
}
