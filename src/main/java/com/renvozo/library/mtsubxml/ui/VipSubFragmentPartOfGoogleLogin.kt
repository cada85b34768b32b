/*
 * Holds a payment step until Google sign-in finishes, but only in the Google subscription channel
 * with a non-empty Google token. onCreate loads the login helper by class name and registers it on
 * the lifecycle. checkProductPaymentSubmit either parks the block and starts Google auth, or runs
 * it at once with the account uid. onGoogleSignInResult runs the parked block and clears it, so
 * onCreate must run first for the Google path to be taken.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil

/**
 * 集成GMS复用逻辑
 */
class VipSubFragmentPartOfGoogleLogin : IGoogleLoginHelper.OnSignInResultCallback {

    /**
     * Set only when the helper class loads and implements IGoogleLoginControlCreator; while null,
     * payments take the uid path.
     */
    private var googleLoginControl: IGoogleLoginHelper? = null

    /**
     * The parked payment block, kept from googleAuthLogin until the sign-in callback arrives.
     */
    private var googleLoginSuccessContinue:  ((googleToken: String) -> Unit)? = null

    fun onCreate(lifecycle: Lifecycle, fragment: Fragment) {
        if (RuntimeInfo.isGoogleSubChannel && RuntimeInfo.googleToken.isNotEmpty()) {
            try {
                // If the class is absent or cannot be instantiated, the exception is caught and
                // googleLoginControl stays null.
                val instance =
                    Class.forName("com.renvozo.library.mtsubgms.MTSubGoogleLoginHelperCreator").newInstance()
                val creator = instance as? IGoogleLoginControlCreator
                creator?.let {
                    googleLoginControl = it.createForFragment(fragment, this)
                    // The cast throws ClassCastException if the helper is not a LifecycleObserver,
                    // and the catch below absorbs it.
                    lifecycle.addObserver(googleLoginControl as LifecycleObserver)
                }
            } catch (e: Exception) {}
        }
    }

    override fun onGoogleSignReadyIn() {
        super.onGoogleSignReadyIn()
    }

    override fun onGoogleSignInResult(googleId: String?) {
        if (!googleId.isNullOrEmpty()){
            googleLoginSuccessContinue?.invoke(googleId)
        }
        // Cleared even after a failed or empty result, so a cancelled sign-in drops the payment
        // and a later callback has nothing to run.
        googleLoginSuccessContinue = null
    }

    /**
     * 商品支付前拦截
     */
    fun checkProductPaymentSubmit(block: (googleToken: String) -> Unit){
        // With a Google token and a login helper the block runs only once Google sign-in reports a non-empty id;
        // otherwise it receives the account uid at once.
        if (RuntimeInfo.googleToken.isNotEmpty() && googleLoginControl != null){
            // A second call before the result arrives replaces the earlier block, so only the
            // latest one runs.
            googleLoginSuccessContinue = block
            googleLoginControl?.googleAuthLogin()
        }else{
            block(AccountsBaseUtil.uid)
        }
    }

}
