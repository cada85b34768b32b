/*
 * Implements the account contract on top of MTAccount, and its getters turn failures into false or
 * empty strings instead of exceptions. Login and account switching register a forever observer on
 * the account event stream, then start the SDK screen. The observer is removed when a handled
 * event arrives or when starting fails. Handlers push the current SDK access token to MTSub before
 * reporting through the callback.
 */
package com.renvozo.library.mtsubxml.account

import android.content.Context
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.log.StatisticsUtils

class MTAccountServiceImpl : IAccountService {
    override fun isLogin(): Boolean {
        return try {
            MTAccount.isLogin()
        } catch (ignore: Throwable) {
            false
        }
    }

    override fun getUserId(): String {
        try {
            // The user id event is logged with uid "null" when there is no user bean or id, and an
            // empty id also returns an empty string.
            val userId = MTAccount.getUserBean(false)?.id?.toString()
            StatisticsUtils.vipCommonDialogEvent(
                eventId = "mtsub_get_user_id", customParams = hashMapOf(
                    "uid" to (userId ?: "null")
                )
            )
            if (!userId.isNullOrEmpty()) {
                return userId
            }
        } catch (ignore: Throwable) {
        }
        return ""
    }

    override fun getAccessToken(): String {
        return try {
            // A null token makes !! throw, and the catch turns that into an empty string.
            MTAccount.getAccessToken()!!
        } catch (ignore: Throwable) {
            ""
        }
    }

    override fun getUserName(): String {
        try {
            // Without a user bean this returns empty; otherwise the bean is fetched again, and a
            // null screenName becomes the text "null" through toString.
            MTAccount.getUserBean(false) ?: return ""
            return MTAccount.getUserBean(false)?.screenName.toString()
        } catch (ignore: Throwable) {
        }
        return ""
    }

    override fun getAvatar(): String {
        return try {
            // Unlike getUserName, a missing bean or avatar yields "null" via toString rather than
            // an empty string.
            MTAccount.getUserBean(false)?.avatar.toString()
        } catch (ignore: Throwable) {
            ""
        }
    }

    override fun login(context: Context, callback: AccountsBaseUtil.OnLoginCallback?, theme: Int) {
        if (!isLogin()) {
            val observe = object : AccountEventListener() {
                override fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
                    super.accountLoginFinish(finishEvent)
                    // A closed login screen counts as failure only if the user is still logged
                    // out; otherwise this handler does nothing and leaves the observer registered.
                    if (!isLogin()) {
                        loginFinish()
                        callback?.onFailed()
                        MTAccount.subscribe().removeObserver(this)
                    }
                }

                override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
                    super.registerSuccess(registerEvent)
                    loginFinish()
                    callback?.onContinue()
                    MTAccount.subscribe().removeObserver(this)
                }

                override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
                    super.loginSuccess(loginSuccessEvent)
                    loginFinish()
                    callback?.onContinue()
                    MTAccount.subscribe().removeObserver(this)
                }
            }
            val loginBuilder = LoginBuilder(UI.HALF_SCREEN)
            // The observer is registered before login starts so its events are caught, and the
            // terminal handlers remove it.
            MTAccount.subscribe().observeForever(observe)
            try {
                MTAccount.login(context, loginBuilder)
            } catch (ignore: Throwable) {
                // If the SDK call throws, the observer is dropped and failure is reported at once.
                MTAccount.subscribe().removeObserver(observe)
                callback?.onFailed()
            }
        } else {
            callback?.onContinue()
        }
    }

    /**
     * Forwards the SDK token to MTSub, and any error is swallowed.
     */
    private fun loginFinish() {
        try {
            val token = MTAccount.getAccessToken()
            MTSub.setUserIdAccessToken(token)
        } catch (ignore: Throwable) {
        }
    }

    override fun switchAccount(context: Context, callback: AccountsBaseUtil.OnLoginCallback?) {
        val listener = object : AccountEventListener() {

            override fun switchAccountSuccess(event: MTSwitchAccountEvent) {
                try {
                    // Marks the switch as done with code 0 before reading the new token. This
                    // handler never calls the callback; it only finishes the event's activity.
                    MTAccount.onAccountLoginDone(0, "成功")
                    val token = MTAccount.getAccessToken()
                    MTSub.setUserIdAccessToken(token)
                } catch (ignore: Throwable) {
                }
                MTAccount.subscribe()?.removeObserver(this)
                event.activity?.finish()
            }

            // Fires when the switch screen closes and always reports onContinue, whether or not
            // the account changed.
            override fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
                try {
                    val token = MTAccount.getAccessToken()
                    MTSub.setUserIdAccessToken(token)
                } catch (ignore: Throwable) {
                }
                MTAccount.subscribe()?.removeObserver(this)
                callback?.onContinue()
            }
        }
        try {
            MTAccount.subscribe()?.observeForever(listener)
            MTAccount.startSwitchAccountActivity(context)
        } catch (ignore: Throwable) {
            // runCatching keeps a failing removal from skipping onFailed.
            runCatching { MTAccount.subscribe()?.removeObserver(listener) }
            callback?.onFailed()
        }
    }

}
