/*
 * Connects web-page account requests to the account SDK. startLogin and the bindPhoneNumber
 * overloads store the page's MTAccountCallback in the shared companion LISTENER and then open an
 * SDK screen. LISTENER is subscribed to the SDK event stream in init; when a host-login,
 * same-account, bind, bind-exit or screen-finish event arrives, it answers the stored callback and
 * clears it, so each stored callback is answered once. The loginSuccess flag is reset by
 * startLogin and set by success events, which lets the finish event tell a cancelled login from a
 * completed one. Token and profile queries answer their callback directly without storing it.
 */
package com.renvozo.library.account.open

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.bean.WebViewLoginData
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.event.AccountHostLoginResultEvent
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager
import com.renvozo.webview.login.MTAccountLoginManager.MTAccountCallback
import com.renvozo.webview.login.MTAccountLoginManager.MTAccountLoginListener
import org.json.JSONException
import org.json.JSONObject

/**
 * All instances share the companion's state, so a second pending request overwrites the callback
 * stored by the first.
 */
class DefaultMTAccountLoginListener : MTAccountLoginListener {

    /**
     * Being a companion, this observer and its callback and flag are process-wide rather than per
     * listener instance.
     */
    companion object LISTENER : AccountEventListener() {

        /**
         * Holds the pending web-page callback. It is set just before an SDK screen is launched and
         * nulled by whichever handler answers it, so events that arrive with nothing pending do
         * nothing through the safe calls.
         */
        var accountCallback: MTAccountCallback? = null

        /**
         * Stays false from startLogin until a login, register, switch-account or same-account
         * event arrives; only accountLoginFinish reads it.
         */
        var loginSuccess: Boolean = false

        override fun onSameAccountLogin(exitSwitchAccount: Boolean) {
            super.onSameAccountLogin(exitSwitchAccount)
            // Unlike the other success handlers, which only set the flag, this one answers the
            // callback at once with code 0.
            loginSuccess = true
            accountCallback?.onResult(0, "登录成功", emptyMap<String, Any>())
            accountCallback = null
        }

        override fun switchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
            super.switchAccountSuccess(accountSdkEvent)
            // Switch, register and login success only set the flag. The callback stays stored
            // until onHostLoginDone or another answering handler runs, and accountLoginFinish will
            // no longer cancel it.
            loginSuccess = true
        }

        override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
            super.registerSuccess(registerEvent)
            loginSuccess = true
        }

        override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
            super.loginSuccess(loginSuccessEvent)
            loginSuccess = true
        }

        override fun onHostLoginDone(result: AccountHostLoginResultEvent) {
            super.onHostLoginDone(result)
            AccountSdkLog.i("onHostLoginDone ${result.code}, $accountCallback")
            // Result code 0 is the only success; any other code is logged and answered with 511.
            if (result.code == 0) {
                accountCallback?.onResult(0, "登录成功", emptyMap<String, Any>())
            } else {
                // The report tag depends on whether a web page is waiting: a null callback selects
                // the Login tag and a pending one selects the webLogin tag.
                AccountLogReport.report(
                        AccountLogReport.Level.E,
                        AccountLogReport.Sense.LOGIN,
                        AccountLogReport.Field.ERROR_INFO,
                        if (accountCallback == null) "Login/onHostLoginDone" else "webLogin/onHostLoginDone",
                        "code ${result.code}, message ${result.message}"
                )
                accountCallback?.onResult(
                        511,
                        "宿主登录失败",
                        emptyMap<String, Any>()
                )
            }
            // Cleared on both branches, so a later finish event cannot answer the same callback a
            // second time.
            accountCallback = null
        }

        override fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
            AccountSdkLog.i("accountLoginFinish $loginSuccess, $accountCallback")
            // Closing the screen with no recorded success is answered as a cancellation with code
            // 510. After a success the callback is left for the success path to answer.
            if (!loginSuccess) {
                accountCallback?.onResult(510, "取消登录", emptyMap<String, Any>())
                accountCallback = null
            }
        }

        override fun bindSuccess(bindSuccessEvent: AccountSdkBindPhoneResultEvent) {
            super.bindSuccess(bindSuccessEvent)
            // The user is re-read after binding so the reply carries the newly bound number. A
            // null user is answered with 401002, as in the other not-logged-in paths.
            val bindBean = MTAccount.getUserBean(false)
            if (bindBean == null) {
                AccountLogReport.report(
                        AccountLogReport.Level.E,
                        AccountLogReport.Sense.LOGIN,
                        AccountLogReport.Field.ERROR_INFO,
                        "webLogin/bindSuccess",
                        "userBean is null"
                )
                accountCallback?.onResult(401002, "Not Login", null)
            } else {
                val result: MutableMap<String, Any?> = HashMap()
                result["phoneCode"] = bindBean.phoneCc
                // The number goes through getPhoneEncode before it is returned, the same as in the
                // profile and bind replies.
                result["phone"] = AccountSdkLoginQuickUtil.getPhoneEncode(bindBean.phone)
                accountCallback?.onResult(0, "success", result)
            }
            accountCallback = null
        }

        override fun accountBindExit(skip: Boolean, bindExitEvent: AccountSdkExitBindPhoneEvent?, bindSkipEvent: AccountSdkSkipBindPhoneEvent?) {
            super.accountBindExit(skip, bindExitEvent, bindSkipEvent)
            // Skipping and exiting the bind screen get the same 510001 reply; the skip flag and
            // the events are passed only to super.
            accountCallback?.onResult(510001, "cancel", null)
            accountCallback = null
        }

    }

    init {
        // observeForever has no lifecycle owner, so the subscription is not removed automatically,
        // and it is made again on each construction.
        MTAccount.subscribe().observeForever(LISTENER)
    }

    override fun getWebViewToken(accountCallback: MTAccountCallback) {
        // The token is read before the login check but is used only once login is confirmed.
        val webViewToken = AccountSdkAccessTokenManager.getWebToken()
        if (!MTAccount.isLogin()) {
            accountCallback.onResult(
                    401002,
                    "Not Login",
                    null
            )
            return
        }
        if (webViewToken.isNullOrEmpty()) {
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "webLogin/getWebViewToken",
                    "webToken is null"
            )
            // A logged-in user with no web token still gets code 0, with a message and an empty
            // map instead of token fields.
            accountCallback.onResult(0, "未找到web_token", emptyMap<String, Any>())
        } else {
            val result: MutableMap<String, Any?> = HashMap()
            result["encryptedToken"] = webViewToken
            result["expiredSeconds"] = MTAccount.getAccessTokenExpireAt()
            accountCallback.onResult(0, "success", result)
        }
    }

    override fun startLogin(context: Context, loginParams: String, accountCallback: MTAccountCallback) {
        // Params that fail to parse return here, before the flag is reset or the callback stored,
        // so the callback is not invoked.
        val webViewLoginData = AccountSdkJsonUtil.fromJson(loginParams, WebViewLoginData::class.java) ?: return
        // Reset before any launch so that a success flag left from an earlier request cannot make
        // the next finish event skip cancellation.
        LISTENER.loginSuccess = false
        // A logged-in user goes to the switch-account screen whatever the display flags say.
        // Otherwise full-screen, half-screen and popup are checked in that order, and the first
        // true flag wins.
        if (MTAccount.isLogin()) {
            LISTENER.accountCallback = accountCallback
            MTAccount.startSwitchAccountActivity(context, null, false)
        } else if (webViewLoginData.isFullScreen) {
            MTAccount.login(context)
            LISTENER.accountCallback = accountCallback
        } else if (webViewLoginData.isHalfScreen) {
            LISTENER.accountCallback = accountCallback
            val loginBuilder = LoginBuilder(UI.HALF_SCREEN)
            // The half-screen dialog takes its subtitle from the params' second title.
            loginBuilder.setDialogSubTitle(webViewLoginData.halfSecondTitle)
            MTAccount.login(context, loginBuilder)
        } else if (webViewLoginData.isPopup) {
            startAdLogin(context, webViewLoginData, accountCallback)
        }
    }

    private fun startAdLogin(
            context: Context,
            webViewLoginData: WebViewLoginData,
            accountCallback: MTAccountCallback
    ) {
        // The popup starts only after Glide has loaded the title image. The builder is given
        // popupTitleImage again, and the loaded Drawable is not passed on. The callback is stored
        // only inside onResourceReady, so nothing is pending until the image is ready.
        Glide.with(context).load(webViewLoginData.popupTitleImage).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val sessionBuilder = AdLoginSession.Builder(webViewLoginData.popupTitleImage)
                // Each optional style value is applied only when it is non-null and non-empty;
                // otherwise the builder keeps its own default.
                webViewLoginData.popupOkBgColor?.let {
                    if (it.isNotEmpty()) {
                        sessionBuilder.btnBackgroundColor(parseColor(it))
                    }
                }
                webViewLoginData.popupOkTextColor?.let {
                    if (it.isNotEmpty()) {
                        sessionBuilder.btnTextColor(parseColor(it))
                    }
                }
                webViewLoginData.popupCountdownTextColor?.let {
                    if (it.isNotEmpty()) {
                        sessionBuilder.otherBtnTextColor(parseColor(it))
                    }
                }
                webViewLoginData.closeIcon?.let {
                    if (it.isNotEmpty()) {
                        sessionBuilder.closeIcon(it)
                    }
                }
                webViewLoginData.popupOkText?.let {
                    if (it.isNotEmpty()) {
                        sessionBuilder.btnTitle(it)
                    }
                }
                LISTENER.accountCallback = accountCallback
                MTAccount.adLogin(context, sessionBuilder)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

        })
    }

    /**
     * A malformed colour string such as "#12345" makes Color.parseColor throw, and this returns 0
     * (fully transparent black) instead.
     */
    private fun parseColor(colorString: String): Int {
        return try {
            Color.parseColor(colorString)
        } catch (e: IllegalArgumentException) {
            0
        }
    }

    override fun getAccountProfile(accountCallback: MTAccountCallback) {
        val isLogin = MTAccount.isLogin()
        val bean = MTAccount.getUserBean(false)
        // Both the login flag and a non-null user bean are required; if either is missing, the
        // reply is 401002 with an empty map.
        if (!isLogin || bean == null) {
            accountCallback.onResult(
                    401002,
                    "Not Login",
                    emptyMap<String, Any>()
            )
        } else {
            val result: MutableMap<String, Any?> = HashMap()
            result["id"] = bean.id
            result["screenName"] = bean.screenName
            result["avatar"] = bean.avatar
            result["gender"] = bean.gender
            result["birthday"] = bean.birthday
            result["description"] = bean.description
            result["country"] = bean.country
            result["province"] = bean.province
            result["city"] = bean.city
            result["countryName"] = bean.countryName
            result["provinceName"] = bean.provinceName
            result["cityName"] = bean.cityName
            result["phoneCode"] = bean.phoneCc
            result["phone"] = AccountSdkLoginQuickUtil.getPhoneEncode(bean.phone)
            // hasPhone is computed from the raw number, so an empty string counts as no phone,
            // while the phone field is still sent encoded.
            result["hasPhone"] = !bean.phone.isNullOrEmpty()
            accountCallback.onResult(0, "", result)
        }
    }

    /**
     * optBoolean gives false for missing keys, so "{}" binds with CANCEL_AND_BIND and no
     * association. Invalid JSON throws JSONException from the JSONObject constructor, which is
     * declared for Java callers.
     */
    @Throws(JSONException::class)
    fun bindPhoneNumber(activity: Activity, bindParams: String, mtAccountCallback: MTAccountCallback) {
        val json = JSONObject(bindParams)
        val isSkipBindPhone = json.optBoolean("skip")
        val isAssociationType = json.optBoolean("associated")
        bindPhoneNumber(
                activity,
                if (isSkipBindPhone) {
                    BindUIMode.IGNORE_AND_BIND
                } else {
                    BindUIMode.CANCEL_AND_BIND
                },
                isAssociationType,
                mtAccountCallback
        )
    }

    /**
     * This interface entry uses the same defaults as an empty JSON request.
     */
    override fun bindPhoneNumber(activity: Activity, mtAccountCallback: MTAccountCallback) {
        bindPhoneNumber(
                activity,
                BindUIMode.CANCEL_AND_BIND,
                false,
                mtAccountCallback
        )
    }

    /**
     * Opens the bind screen only for a logged-in user who has no phone. A user who already has one
     * is answered at once with the stored number and the associated-phone fields, and the callback
     * is never stored.
     */
    private fun bindPhoneNumber(
            activity: Activity,
            uiMode: BindUIMode = BindUIMode.CANCEL_AND_BIND,
            associated: Boolean? = false,
            mtAccountCallback: MTAccountCallback
    ) {
        val userBean = MTAccount.getUserBean(false)
        if (userBean == null) {
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "webLogin/bindPhoneNumber",
                    "userBean is null"
            )
            mtAccountCallback.onResult(401002, "Not Login", null)
        } else if (userBean.phone.isNullOrEmpty()) {
            // Stored before launching so that bindSuccess or accountBindExit can answer it.
            LISTENER.accountCallback = mtAccountCallback
            // associated is nullable; comparing it with true turns null into false.
            MTAccount.bindPhone(
                    activity,
                    uiMode,
                    true,
                    associated == true
            )
        } else {
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "webLogin/bindPhoneNumber",
                    ""
            )
            val result: MutableMap<String, Any?> = HashMap()
            result["phoneCode"] = userBean.phoneCc
            result["phone"] = AccountSdkLoginQuickUtil.getPhoneEncode(userBean.phone)
            result["assoc_phone"] = userBean.assocPhone
            result["assoc_phone_cc"] = userBean.assocPhoneCc
            mtAccountCallback.onResult(0, "success", result)
        }
    }
}
