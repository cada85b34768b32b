/*
 * Base observer for account events. onChanged drops stale deliveries by comparing its own version
 * with the attached live data's version, then dispatches on the numeric eventId. Each id has its
 * payload cast to the type it expects and is passed to an open hook. Subclasses override only the
 * hooks they need; the defaults just log, except loginOther and onAccountAppAuthenticatorClick,
 * which do nothing. AccountEventLiveData sets liveData and version when this listener subscribes
 * through observe or observeForever.
 */
package com.renvozo.library.account.open.livedata

import androidx.lifecycle.Observer
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.event.AccountAuthLoginResult
import com.renvozo.library.account.event.AccountHostLoginResultEvent
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkNoticeEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.ClickFeedbackEvent
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.event.inner.AccountAppLoginAuthData
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent
import com.renvozo.library.account.util.AccountSdkLog

open class AccountEventListener : Observer<AccountLiveEvent?> {
    /**
     * Set by AccountEventLiveData on subscription; while it is null, onChanged skips the version
     * check and dispatches every non-null event.
     */
    var liveData: AccountEventLiveData? = null

    /**
     * Version of the live data last handled or seen at subscription; an event is dispatched only
     * when the live data's version is strictly greater.
     */
    var version: Int = 0

    /**
     * Null values are ignored entirely; AccountEventLiveData stores null when its last active
     * observer goes away.
     */
    override fun onChanged(it: AccountLiveEvent?) {
        if (it != null) {
            liveData?.apply {
                // 已处理过或订阅之前发出的事件，忽略
                if (this@AccountEventListener.version >= this.version) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d(
                            "AccountEventChange but ignore: " + it.eventId + " " + it.any
                                    + " " + this@AccountEventListener.version + " " + this.version
                        )
                    }
                    return
                }
                // Recorded before dispatch, so this version counts as handled whatever the hook
                // then does.
                this@AccountEventListener.version = this.version
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("AccountEventChange: " + it.eventId + " " + it.any)
            }
            // Each id expects a fixed payload type, and a payload of another type makes the cast
            // throw ClassCastException. Ids not listed fall through with no call.
            when (it.eventId) {
                0 -> loginSuccess(it.any as AccountSdkLoginSuccessEvent)
                1 -> registerSuccess(it.any as AccountSdkRegisterEvent)
                2 -> bindSuccess(it.any as AccountSdkBindPhoneResultEvent)
                // Ids 3 and 4 share one hook. Id 3 passes skip false with only the exit event, id
                // 4 passes skip true with only the skip event, and the other argument is null.
                3 -> accountBindExit(
                    false,
                    it.any as AccountSdkExitBindPhoneEvent,
                    null
                )
                4 -> accountBindExit(
                    true,
                    null,
                    it.any as AccountSdkSkipBindPhoneEvent
                )
                5 -> accountLoginFinish(it.any as AccountSdkActivityFinishEvent)
                6 -> switchAccountSuccess(it.any as MTSwitchAccountEvent)

                // Id 7 expects a Boolean payload; ids 8, 10 and 11 ignore the payload.
                7 -> onSameAccountLogin(it.any as Boolean)
                8 -> onUnbindPhone()
                9 -> {
                    // Unlike the other ids, a payload of the wrong type here is skipped silently
                    // instead of failing a cast; the smart cast lets its fields be read directly.
                    if (it.any is AccountAppLoginAuthData) {
                        onAccountAppAuthenticatorClick(
                            it.any.viewId,
                            it.any.loginMethod,
                            it.any.platform,
                            it.any.loginSuccessBean
                        )
                    }
                }
                10 -> {
                    onDeleteAssocPhone()
                }
                11 -> {
                    onTokenInvalid()
                }
                12 -> {
                    onH5NoticeEvent(it.any as AccountSdkNoticeEvent)
                }
                13 -> {
                    onUserLogout(it.any as AccountSdkLogoutEvent)
                }
                14 -> {
                    onHostLoginDone(it.any as AccountHostLoginResultEvent)
                }
                15 -> {
                    onAuthLoginResult(it.any as AccountAuthLoginResult)
                }

                16 -> loginOther(it.any as AccountSdkLoginOtherEvent)

                17 -> onBackPressed(it.any as BaseAccountSdkActivity)
                18 -> cloudDiskEvent(it.any as CloudDiskEvent)
                19 -> clickFeedbackEvent(it.any as ClickFeedbackEvent)
            }
        }

    }

    open fun clickFeedbackEvent(clickFeedbackEvent: ClickFeedbackEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("clickFeedbackEvent $clickFeedbackEvent")
        }
    }

    /**
     * Logs without the debug-level check used by most other defaults, as do onBackPressed and
     * onAuthLoginResult.
     */
    open fun cloudDiskEvent(cloudDiskEvent: CloudDiskEvent) {
        AccountSdkLog.d("cloudDiskEvent $cloudDiskEvent")
    }

    open fun onBackPressed(baseAccountSdkActivity: BaseAccountSdkActivity) {
        AccountSdkLog.d("onBackPressed $baseAccountSdkActivity")
    }

    open fun onAuthLoginResult(result: AccountAuthLoginResult) {
        AccountSdkLog.d("onAuthLoginResult $result")
    }

    open fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onUserLogout $accountSdkLogoutEvent")
        }
    }

    open fun onH5NoticeEvent(accountSdkNoticeEvent: AccountSdkNoticeEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onH5NoticeEvent " + accountSdkNoticeEvent.code)
        }
    }

    open fun onTokenInvalid() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onTokenInvalid ")
        }
    }


    open fun onDeleteAssocPhone() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("delete assoc phone ")
        }
    }


    open fun onUnbindPhone() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onUnbindPhone ")
        }
    }

    open fun onSameAccountLogin(exitSwitchAccount: Boolean) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onSameAccountLogin " + exitSwitchAccount)
        }
    }

    open fun switchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("switchAccountSuccess")
        }
    }

    open fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("registerSuccess")
        }
    }

    open fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("loginSuccess")
        }
    }

    open fun bindSuccess(bindSuccessEvent: AccountSdkBindPhoneResultEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("bindSuccess")
        }
    }

    /**
     * skip tells which event argument is non-null: true comes with bindSkipEvent, false with
     * bindExitEvent.
     */
    open fun accountBindExit(
        skip: Boolean,
        bindExitEvent: AccountSdkExitBindPhoneEvent?,
        bindSkipEvent: AccountSdkSkipBindPhoneEvent?
    ) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("accountBindExit")
        }
    }

    open fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("accountLoginFinish")
        }
    }

    open fun onHostLoginDone(result: AccountHostLoginResultEvent) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("onHostLoginDone")
        }
    }

    /**
     * Empty default, so id 16 has no effect unless a subclass overrides this.
     */
    open fun loginOther(event: AccountSdkLoginOtherEvent) {

    }

    /**
     * Reached for id 9 only when the payload is AccountAppLoginAuthData; empty by default.
     */
    open fun onAccountAppAuthenticatorClick(
        viewId: Int,
        loginMethod: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {

    }
}
