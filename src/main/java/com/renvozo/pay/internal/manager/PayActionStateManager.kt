/*
 * Process-wide holder of the current PayActionState; @Volatile makes each write visible to readers
 * on other threads.
 */
package com.renvozo.pay.internal.manager

object PayActionStateManager {
    @PayActionState
    @Volatile
    var mPayState: Int = PayActionState.NONE
        private set

    fun updateLaunchBillingState(@PayActionState state: Int) {
        mPayState = state
    }

    fun endLaunchBillingFlow() {
        mPayState = PayActionState.NONE
    }
}
