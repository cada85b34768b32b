/*
 * Turns the account event stream into a one-shot callback. register keeps a receiver and observes
 * MTAccount.subscribe() forever. The first login or register success is forwarded to callback;
 * this instance then unsubscribes, passes itself to the receiver and drops it.
 */
package com.renvozo.library.account.open

import androidx.lifecycle.Observer
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.open.livedata.AccountEventListener

class MTAccountLoginEventBusImpl(val callback: OnMTAccountLoginCallback) :
    AccountEventListener() {

    private var receiver: OnEventReceiver? = null

    fun register(receiver: OnEventReceiver) {
        this.receiver = receiver
        MTAccount.subscribe().observeForever(this)
    }

    fun unRegister() {
        MTAccount.subscribe().removeObserver(this)
    }

    override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
        callback.onLoginSuccess(loginSuccessEvent)
        // Unsubscribing comes before notifying, so no further events reach this instance once the
        // receiver is told.
        unRegister()
        receiver?.received(this)
        this.receiver = null
    }

    override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
        callback.onRegisterSuccess(registerEvent)
        unRegister()
        receiver?.received(this)
        this.receiver = null
    }

    fun interface OnEventReceiver {
        fun received(eventBusImpl: MTAccountLoginEventBusImpl)
    }
}
