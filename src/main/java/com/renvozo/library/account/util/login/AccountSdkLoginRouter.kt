/*
 * Chooses which login screen to open from the builder's scene, the stored history account, SSO
 * data, whether a carrier quick-login phone number is available, and config flags. The screens are
 * the SSO list, recent accounts, SMS, quick phone, third-party platform, email, slogan animation
 * and the ad half-screen. The `login` and `allLogin` paths pick a route and send numbered pages
 * (0, 2, 3, 4, 14) through `startPage`. `startPage` either opens a fragment inside the half-screen
 * activity or starts a full-screen activity. The mutable `LoginSession` carries state between
 * steps: routes set `quickPhone`, `email`, `reason`, `condition`, `onlyShowVip` and `isEnableSso`
 * on it before the page opens.
 */
package com.renvozo.library.account.util.login

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginAnimationActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailCodeActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity
import com.renvozo.library.account.activity.login.AccountSdkPlatformLoginActivity
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.DefaultLoginScene
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil

object AccountSdkLoginRouter {
    private const val TAG = "AccountSdkLoginRouter"

    @Volatile
    var ignoreAnimation = false

    @JvmStatic
    fun login(context: Context, builder: LoginBuilder) {
        // The log message is only built when logging is enabled, so the builder's string form is
        // not created otherwise.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            log("login $builder")
        }
        // `SMS_LOGIN` goes straight to page 4. `PHONE` tries quick login against the stored
        // history account and falls back to the animation or SMS page. Every other scene goes
        // through the full `allLogin` decision. Each branch wraps the builder in a fresh
        // `LoginSession`.
        when (builder.loginScene) {
            DefaultLoginScene.SMS_LOGIN -> {
                smsLogin(context, LoginSession(builder), null)
            }

            DefaultLoginScene.PHONE -> {
                phoneLoginWithHistory(
                    context,
                    LoginSession(builder),
                    null,
                    AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
                )
            }

            else -> allLogin(context, LoginSession(builder))
        }
    }

    @JvmStatic
    fun ssoSwitchLogin(context: Context, fragment: Fragment?, loginSession: LoginSession) {
        // Clearing both flags makes `allLogin` skip its VIP check, its recent-list branch and its
        // SSO branch, so routing continues from the history account alone.
        loginSession.isEnableSso = false
        loginSession.onlyShowVip = false
        allLogin(context, loginSession, fragment)
    }

    @JvmStatic
    fun adLogin(
        context: Context,
        adLoginSession: AdLoginSession,
        lastPage: Int,
        firstPage: Boolean = false,
    ) {
        // Picks an ad half-screen page, where `lastPage` excludes pages already shown. For
        // example, `lastPage` = 0 rules out the SSO page 0, 1 also rules out silent page 1, and 3
        // leaves only page 4. With `lastPage` = -1 and SSO data present the result is 0.
        val quickPhoneNum = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
        val historyUserBean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()
        val page = when {
            lastPage < 0 && AccountSdkLoginSsoUtil.ssoLoginData != null ->
                0
            lastPage < 1 && AccountSdkConfig.isEnableSilentLogin() && !TextUtils.isEmpty(historyUserBean?.devicePassword) ->
                1
            lastPage < 3 && !TextUtils.isEmpty(quickPhoneNum) ->
                3
            else ->
                4
        }.let {
            // When the SSO account and the silent-login history account have the same uid, silent
            // page 1 replaces the SSO page 0.
            if (it == 0 &&
                AccountSdkConfig.isEnableSilentLogin() && !TextUtils.isEmpty(historyUserBean?.devicePassword) &&
                // 历史登录和sso登录优先（静默登录）
                AccountSdkLoginSsoUtil.ssoLoginUid == historyUserBean?.uid
            ) {
                1
            } else {
                it
            }
        }
        if (firstPage) {
            // The page statistic is only sent for the first page of an ad login.
            AccountStatisApi.requestStatisticPage("C0A0L1", page, SceneType.AD_HALF_SCREEN)
        }
        // A host that implements `OnFragmentTransaction` swaps the fragment in place; any other
        // context gets the ad screen activity started.
        if (context is OnFragmentTransaction) {
            context.replaceFragment(AccountSdkAdLoginScreenActivity.createFragment(page))
        } else {
            AccountSdkAdLoginScreenActivity.start(context, adLoginSession, page)
        }
    }

    @JvmStatic
    fun startPage(
        context: Context,
        page: Int,
        lastFragment: Fragment?,
        loginSession: LoginSession,
    ) {
        val ui = loginSession.ui
        // The page statistic is only sent on first entry, with the scene type taken from the
        // session's UI mode.
        if (loginSession.firstEnterLogin) {
            AccountStatisApi.requestStatisticPage(
                "C0A0L1",
                page,
                if (ui == UI.HALF_SCREEN) {
                    // 新开半屏
                    SceneType.HALF_SCREEN
                } else {
                    // 新开全屏
                    SceneType.FULL_SCREEN
                }
            )
        }
        // In half-screen mode every page number is handed to the screen activity. If the context
        // already is that activity, a new fragment is opened next to `lastFragment`; otherwise the
        // activity is started. The return keeps the full-screen mapping below from running as
        // well.
        if (ui == UI.HALF_SCREEN) {
            if (context is AccountSdkLoginScreenActivity) {
                context.openNewLoginFragment(page, lastFragment, loginSession)
            } else {
                AccountSdkLoginScreenActivity.start(context, loginSession, page)
            }
            return
        }
        // Full-screen mode maps pages 0, 14, 4, 3 and 2 to activities; any other page number
        // starts nothing.
        when (page) {
            0 -> {
                AccountSdkLoginSsoActivity.start(context, loginSession)
            }
            14 -> {
                AccountSdkLoginRecentActivity.start(context, loginSession)
            }
            4 -> {
                AccountSdkLoginSmsActivity.start(context, loginSession)
            }
            3 -> {
                // login by quick
                AccountSdkLoginActivity.start(context, loginSession)
            }
            2 -> {
                // login by platform
                AccountSdkPlatformLoginActivity.start(context, loginSession)
            }
        }
    }

    /**
     * 一键登录
     *
     * @param context activity
     * @param fragment fragment，可空
     * @param loginSession
     */
    @JvmStatic
    fun phoneLogin(context: Context, fragment: Fragment?, loginSession: LoginSession) {
        // A non-empty carrier phone is stored on the session before page 3 opens. Without one,
        // config decides between the SMS page 4 and platform login.
        if (!TextUtils.isEmpty(AccountSdkLoginQuickUtil.getQuickLoginPhone(context))) {
            loginSession.quickPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
            // 说明有运营商配置，有运营商信息，可走 quick 登录
            startPage(context, 3, fragment, loginSession)
        } else {
            if (AccountSdkConfig.isSmsLoginAfterQuickLogin()) {
                startPage(context, 4, fragment, loginSession)
            } else {
                platformLogin(context, loginSession, fragment)
            }
        }
    }

    private fun smsLogin(context: Context, loginSession: LoginSession, fragment: Fragment?) {
        // Page 4 is the SMS page, opened in whichever UI mode the session uses.
        startPage(context, 4, fragment, loginSession)
    }

    private fun quickLogin(context: Context, loginSession: LoginSession, fragment: Fragment?) {
        // Page 3 is the quick-login page; callers set `loginSession.quickPhone` before calling
        // this where they have it.
        startPage(context, 3, fragment, loginSession)
    }

    /**
     * This public overload always passes `needSndPlatform` = true, so its fallback is the
     * animation or SMS page, never platform login.
     */
    fun phoneLoginWithHistory(
        context: Context,
        loginSession: LoginSession,
        fragment: Fragment?,
        historyUserBean: AccountSdkUserHistoryBean? = null,
    ) {
        phoneLoginWithHistory(
            context,
            loginSession,
            fragment,
            historyUserBean,
            true
        )
    }

    private fun phoneLoginWithHistory(
        context: Context,
        loginSession: LoginSession,
        fragment: Fragment?,
        historyUserBean: AccountSdkUserHistoryBean?,
        needSndPlatform: Boolean,
    ) {
        val phoneExtra = loginSession.phoneExtra
        val quickPhoneNum = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
        // Quick login is only tried when the carrier reports a phone number.
        if (!TextUtils.isEmpty(quickPhoneNum)) {
            var phoneNum: String? = null
            // The phone to compare comes from the session's `phoneExtra` first, then the history
            // account, and otherwise the quick phone itself. For example, with no extra and no
            // history, `phoneNum` equals `quickPhoneNum`.
            if (phoneExtra != null && !TextUtils.isEmpty(phoneExtra.phoneNumber)) {
                phoneNum = phoneExtra.phoneNumber
            } else if (historyUserBean != null && !TextUtils.isEmpty(historyUserBean.phone)) {
                phoneNum = historyUserBean.phone
            } else {
                phoneNum = quickPhoneNum
            }
            // When `checkPhoneNum` accepts the candidate, quick login opens and the return skips
            // every fallback.
            if (AccountSdkLoginQuickUtil.checkPhoneNum(quickPhoneNum, phoneNum, loginSession.currentPhone)) {
                loginSession.quickPhone = quickPhoneNum
                quickLogin(context, loginSession, fragment)
                return
            }
        }
        if (needSndPlatform) {
            // The animation page needs the session to request it, no carrier phone, and
            // `ignoreAnimation` false; otherwise the SMS page opens.
            if (loginSession.useSloganAnimation && TextUtils.isEmpty(quickPhoneNum) && !ignoreAnimation) {
                AccountSdkLoginAnimationActivity.start(context, loginSession)
            } else {
                smsLogin(context, loginSession, fragment)
            }
        } else {
            // On the platform fallback the reason is computed first, so `platformLogin` keeps it
            // instead of applying its default of "6".
            val isPlatformFirst = AccountSdkConfig.isPlatformFirst()
            val hasHistory = historyUserBean != null
            val deviceSilentLogin = historyUserBean != null && !TextUtils.isEmpty(historyUserBean.devicePassword)
            val hasSilentLogin = deviceSilentLogin
            val thirdLogin =
                AccountSdkPlatform.isThirdLogin(historyUserBean?.platform, MTAccount.getH5AccountConfigs())
            getPlatformLoginReason(loginSession, isPlatformFirst, hasHistory, hasSilentLogin, thirdLogin)
            platformLogin(context, loginSession, fragment)
        }
    }

    /**
     * 支持手机动画后，再进行登录逻辑的处理
     */
    fun phoneLoginAfterAnimation(context: Context, loginSession: LoginSession) {
        // After the animation the carrier phone is read again: a non-empty value opens page 3, an
        // empty one opens page 4.
        val quickPhoneNum = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
        if (!TextUtils.isEmpty(quickPhoneNum)) {
            quickLogin(context, loginSession, null)
        } else {
            // 说明无合作运营商或无运营商信息，则走手机号登录流程
            smsLogin(context, loginSession, null)
        }
    }

    private fun ssoLogin(
        context: Context,
        loginSession: LoginSession,
    ) {
        // Page 0 is the SSO list page; no fragment is passed.
        startPage(context, 0, null, loginSession)
    }

    /**
     * 社交登录
     *
     * @param context
     * @param loginSession
     * @param fragment
     */
    fun platformLogin(context: Context, loginSession: LoginSession, fragment: Fragment?) {
        // The default "6" only applies when neither a caller nor `getPlatformLoginReason` has set
        // a reason; it matches that method's SMS-after-quick code.
        if (loginSession.reason.isNullOrEmpty()) {
            // 如果没有设置过，则使用默认值
            loginSession.reason = "6"
        }
        startPage(context, 2, fragment, loginSession)
    }

    fun emailLogin(context: Context, loginSession: LoginSession) {
        val accountLocalConfig = MTAccount.getAccountLocalConfig()
        // A local config `emailLoginType` wins: value 2 opens the email-code activity, any other
        // value opens the password activity. Without a local config, `AccountSdkConfig` decides
        // between them.
        if (accountLocalConfig?.emailLoginType != null) {
            val emailLoginType = accountLocalConfig.emailLoginType
            if (emailLoginType == null || emailLoginType != 2) {
                AccountSdkLoginEmailActivity.start(context, loginSession)
            } else {
                AccountSdkLoginEmailCodeActivity.startActivity(context, loginSession)
            }
        } else {
            if (AccountSdkConfig.isPasswordEmailLoginType()) {
                AccountSdkLoginEmailActivity.start(context, loginSession)
            } else {
                AccountSdkLoginEmailCodeActivity.startActivity(context, loginSession)
            }
        }
    }

    fun phonePasswordLogin(context: Context, loginSession: LoginSession) {
        // Opens the phone-and-password activity directly, without going through `startPage` or its
        // statistic.
        AccountSdkLoginPhoneActivity.start(context, loginSession)
    }

    private fun recentLogin(
        context: Context,
        fragment: Fragment?,
        loginSession: LoginSession,
    ) {
        // Page 14 is the recent-accounts page.
        startPage(context, 14, fragment, loginSession)
    }

    /**
     * 全部的登录路由
     */
    @JvmStatic
    fun allLogin(
        context: Context,
        loginSession: LoginSession,
        fragment: Fragment? = null,
    ) {
        // In VIP-only mode the recent page opens when the SSO list or the login history holds a
        // VIP account. Otherwise the flag is cleared and normal routing continues.
        if (loginSession.onlyShowVip) {
            if (!(MTAccount.hasVipInSSoLogin() || MTAccount.hasVipInLoginHistory())) {
                // 当所有的也没有 VIP 账号时，那就对外不进行此配置设置
                loginSession.onlyShowVip = false
            } else {
                recentLogin(context, fragment, loginSession)
                return
            }
        }

        // `lockHaveHistory` needs a history account shown in the recent list, silent login enabled
        // and a stored device password.
        val historyUserBean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()

        val deviceSilentLogin = historyUserBean != null && !TextUtils.isEmpty(historyUserBean.devicePassword)
        val hasSilentLogin = deviceSilentLogin
        val lockHaveHistory =
            (historyUserBean != null && historyUserBean.isShowInRecent && AccountSdkConfig.isEnableSilentLogin() && hasSilentLogin)
        val isPlatformFirst = AccountSdkConfig.isPlatformFirst()
        val isAbroad = MTAccount.isAbroad()

        // The recent page wins only for domestic, phone-first sessions with both SSO and history
        // enabled, and only when there is locked history or a non-empty SSO list.
        if (!isAbroad && !isPlatformFirst && loginSession.isEnableSso && loginSession.isEnableHistory &&
            (lockHaveHistory || AccountSdkLoginSsoUtil.getSsoLoginList(false).isNotEmpty())
        ) {
            recentLogin(context, fragment, loginSession)
            return
        }

        val ssoLoginBean = AccountSdkLoginSsoUtil.ssoLoginData

        // SSO data opens the SSO page unless its uid matches the locked history account. For
        // example, locked history uid A with SSO uid A falls through to history routing, while SSO
        // uid B opens page 0.
        if (loginSession.isEnableSso && ssoLoginBean != null) {
            // 检测到有 SSO 列表，使用 SSO 列表登录
            if (!lockHaveHistory || AccountSdkLoginSsoUtil.ssoLoginUid != historyUserBean?.uid) {
                // 仅 SSO 账号非最近登录时，使用 SSO 列表登录
                ssoLogin(context, loginSession)
                return
            }
        }
        val hasHistory = historyUserBean != null
        // With no history, a platform-first config sets a reason and opens platform login.
        // Otherwise the phone route runs, and its fallback is SMS when `isSmsLoginAfterQuickLogin`
        // is true and platform login when it is false.
        if (historyUserBean == null) {
            if (isPlatformFirst) {
                getPlatformLoginReason(loginSession, isPlatformFirst, hasHistory, hasSilentLogin, false)
                // 从来都没有登录过，则使用分享登录的逻辑
                platformLogin(context, loginSession, fragment)
            } else {
                // 从来都没有登录过，则使用手机号登录的逻辑
                phoneLoginWithHistory(
                    context,
                    loginSession,
                    fragment,
                    historyUserBean,
                    AccountSdkConfig.isSmsLoginAfterQuickLogin()
                )
            }
        } else {
            val phoneNumber = historyUserBean.phone
            val email = historyUserBean.email
            val emailPlatformType = historyUserBean.platform
            // The history email is put on the session before branching, so whichever page opens
            // receives it.
            loginSession.email = email
            val h5AccountConfigs = MTAccount.getH5AccountConfigs()
            // Routing follows how the history account last logged in: email first, then
            // third-party platform, then phone, then neither.
            if (AccountSdkPlatform.EMAIL.value == emailPlatformType) {
                //上次是被邮箱登陆的
                emailLogin(context, loginSession)
            } else if (AccountSdkPlatform.isThirdLogin(emailPlatformType, h5AccountConfigs)) {
                // 上次是第三方平台登录的
                if ((isAbroad || isPlatformFirst || (AccountSdkConfig.isSilentLoginOpen() && hasSilentLogin)) &&
                    (loginSession.isEnableSso || loginSession.isEnableHistory)
                ) {
                    // 处理社交账号登陆
                    getPlatformLoginReason(loginSession, isPlatformFirst, hasHistory, hasSilentLogin, true)
                    platformLogin(context, loginSession, fragment)
                } else {
                    // 使用手机号登录
                    phoneLoginWithHistory(
                        context,
                        loginSession,
                        fragment,
                        historyUserBean,
                        AccountSdkConfig.isSmsLoginAfterQuickLogin()
                    )
                }
            } else if (!TextUtils.isEmpty(phoneNumber)) {
                //如果用过手机号登陆，利用手机号判断是哪种登陆方式
                val quickPhoneNum = AccountSdkLoginQuickUtil.getQuickLoginPhone(context)
                // A history phone plus a carrier phone chooses between quick and SMS login.
                if (quickPhoneNum.isNotEmpty()) {
                    val currentPhone = loginSession.currentPhone
                    // The session's current phone takes precedence over the history phone. With
                    // the current phone, a true `checkPhoneNum` result opens SMS and false opens
                    // quick login. With the history phone below, true opens quick login and false
                    // opens SMS.
                    if (!currentPhone.isNullOrEmpty()) {
                        // 以当前会话中的手机号为准
                        if (AccountSdkLoginQuickUtil.checkPhoneNum(quickPhoneNum, currentPhone)) {
                            smsLogin(context, loginSession, fragment)
                        } else {
                            loginSession.quickPhone = quickPhoneNum
                            quickLogin(context, loginSession, fragment)
                        }
                    } else if (AccountSdkLoginQuickUtil.checkPhoneNum(quickPhoneNum, phoneNumber)) {
                        loginSession.quickPhone = quickPhoneNum
                        quickLogin(context, loginSession, fragment)
                    } else {
                        smsLogin(context, loginSession, fragment)
                    }
                } else if (loginSession.useSloganAnimation && !ignoreAnimation) {
                    AccountSdkLoginAnimationActivity.start(context, loginSession)
                } else {
                    // 无运营商手机号，走短信登录页
                    smsLogin(context, loginSession, fragment)
                }
            } else if (TextUtils.isEmpty(email) && !MTAccount.isAbroad()) {
                if (isPlatformFirst) {
                    getPlatformLoginReason(loginSession, isPlatformFirst, hasHistory, hasSilentLogin, false)
                    platformLogin(context, loginSession, fragment)
                } else {
                    phoneLoginWithHistory(
                        context,
                        loginSession,
                        fragment,
                        historyUserBean,
                        AccountSdkConfig.isSmsLoginAfterQuickLogin()
                    )
                }
            } else {
                // Reached when the history account has an email, or on an abroad build.
                emailLogin(context, loginSession)
            }
        }
    }

    /**
     * 获取平台登录的理由
     */
    private fun getPlatformLoginReason(
        loginSession: LoginSession,
        isPlatformFirst: Boolean,
        hasHistory: Boolean,
        hasSilentLogin: Boolean,
        thirdLogin: Boolean,
    ) {
        // Produces a reason code and an optional JSON condition. Platform-first gives "2" with
        // history enabled and present, "1" with history enabled but absent, and "3" with history
        // disabled.
        val enableHistory = AccountSdkConfig.isHistoryLoginOpen()
        val loginConditionPair: Array<String?>
        if (isPlatformFirst) {
            loginConditionPair = if (enableHistory) {
                if (hasHistory) {
                    arrayOf("2", null)
                } else {
                    arrayOf("1", null)
                }
            } else {
                arrayOf("3", null)
            }
        } else {
            // `preferredPhone` is always true here, because this branch only runs when
            // `isPlatformFirst` is false.
            val conditionMap = mapOf(
                "preferredPhone" to !isPlatformFirst,
                "loginHistoryEnable" to enableHistory,
                "lockHaveHistory" to hasHistory,
                "isThirdLogined" to thirdLogin,
                "devicePassword" to hasSilentLogin,
                "silentLoginStatus" to AccountSdkConfig.isSilentLoginOpen()
            )
            // History enabled and present gives "4" when there is a device password but silent
            // login is closed, "0" with the JSON condition when silent login is open, and "5"
            // without a device password. Otherwise SMS-after-quick gives "6", and the rest give
            // "0" with JSON. For example, history on, account present, password present, silent
            // open → ["0", json].
            loginConditionPair = when {
                enableHistory && hasHistory -> {
                    if (hasSilentLogin) {
                        if (!AccountSdkConfig.isSilentLoginOpen()) {
                            arrayOf("4", null)
                        } else {
                            arrayOf("0", AccountSdkJsonUtil.toJson(conditionMap))
                        }
                    } else {
                        arrayOf("5", null)
                    }
                }
                AccountSdkConfig.isSmsLoginAfterQuickLogin() -> {
                    arrayOf("6", null)
                }
                else -> {
                    arrayOf("0", AccountSdkJsonUtil.toJson(conditionMap))
                }
            }
        }
        // Index 0 is the reason and index 1 the condition. The condition is null for every code
        // except "0", and it overwrites any condition set earlier on the session.
        loginSession.reason = loginConditionPair[0]
        loginSession.condition = loginConditionPair[1]
    }

    private fun log(msg: String) {
        // Messages are prefixed with the router's tag before being handed to `AccountSdkLog`.
        AccountSdkLog.d("$TAG: $msg")
    }
}
