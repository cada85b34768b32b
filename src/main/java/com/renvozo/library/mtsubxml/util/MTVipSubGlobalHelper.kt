/*
 * Fans out pay-dialog show and dismiss events from one shared MTSub.PayDialogCallback to every
 * registered listener, in registration order. Callers give getGlobalPayDialogCallback() to the
 * payment layer and then register or unregister their own callbacks around it.
 */
package com.renvozo.library.mtsubxml.util

import android.content.Context
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.log.SSLog

object MTVipSubGlobalHelper {

    private const val TAG = "MTVipSubGlobalHelper"

    private val globalPayDialogCallback = object : MTSub.PayDialogCallback {

        override fun dismissPayDialog(context: Context) {
            SSLog.d(TAG, "dismissPayDialog")
            payDialogCallbacks.forEach {
                it.dismissPayDialog(context)
            }
        }

        override fun showPayDialog(context: Context) {
            SSLog.d(TAG, "showPayDialog")
            payDialogCallbacks.forEach {
                it.showPayDialog(context)
            }
        }
    }

    private val payDialogCallbacks = mutableListOf<MTSub.PayDialogCallback>()


    fun getGlobalPayDialogCallback() = globalPayDialogCallback

    /**
     * A callback already in the list (by equals) is skipped, so each listener gets each event
     * once; a second distinct listener is still added and only logged.
     */
    fun register(callback: MTSub.PayDialogCallback) {
        if (!payDialogCallbacks.contains(callback)) {
            if (payDialogCallbacks.isNotEmpty()) {
                SSLog.d(TAG, "register,more one")
            }
            payDialogCallbacks.add(callback)
        }
    }

    fun unregister(callback: MTSub.PayDialogCallback) {
        payDialogCallbacks.remove(callback)
    }

}
