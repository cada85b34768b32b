/*
 * Bridges account events to the web view layer. registerEventBus creates one listener that starts
 * observing the account event stream as it is built, and destroy detaches it. Login and register
 * successes both pass their event data on as a login notification, while the login screen
 * finishing is reported as a cancellation.
 */
package com.renvozo.library.account.inner

import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.webview.core.MTWebViewManager

object GlobalLoginProtocol {
    @JvmStatic
    fun registerEventBus() {
        // Observation begins in the listener's init block and lasts until destroy removes this
        // observer.
        eventBusImpl = EventBusImpl()
    }

    @JvmStatic
    fun destroy() {
        eventBusImpl?.onDestroy()
    }

    private var eventBusImpl: EventBusImpl? = null

    class EventBusImpl : AccountEventListener() {

        init {
            MTAccount.subscribe().observeForever(this)
        }

        fun onDestroy() {
            MTAccount.subscribe().removeObserver(this)
        }

        public override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
            MTWebViewManager.getInstance().notifyLoginEvent(loginSuccessEvent.data)
        }

        public override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
            MTWebViewManager.getInstance().notifyLoginEvent(registerEvent.data)
        }

        public override fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
            MTWebViewManager.getInstance().notifyLoginCanceledEvent()
        }
    }

}
