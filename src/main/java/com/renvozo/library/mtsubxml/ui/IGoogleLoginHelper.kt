/*
 * Defines a lifecycle-observing Google sign-in helper: googleAuthLogin starts sign-in and
 * OnSignInResultCallback receives a possibly null id.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.lifecycle.LifecycleObserver

interface IGoogleLoginHelper : LifecycleObserver {
    interface OnSignInResultCallback {
        /**
         * 登录完成回调
         */
        fun onGoogleSignInResult(googleId: String?)

        fun onGoogleSignReadyIn() {}
    }

    fun googleAuthLogin()
}
