/*
 * Base for login screens: a typed view model is created lazily from the class the subclass
 * returns. Activity results are forwarded to the platform login callback, with the Google sign-in
 * request code routed to its own handler.
 */
package com.renvozo.library.account.activity.login

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.MTAccount

/**
 * 登录页BaseActivity
 */
abstract class AccountSdkLoginBaseActivity<T : BaseLoginRegisterViewModel> :
    BaseAccountLoginRegisterActivity() {

    /**
     * Created on first access through ViewModelProvider, so it belongs to this activity's view
     * model store and survives configuration changes.
     */
    val loginViewModel: T by lazy {
        ViewModelProvider(this)[getLoginViewModelClass()]
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val callback = MTAccount.getPlatformLoginCallBack()
        // If no platform callback is registered, both branches do nothing.
        if (requestCode == RC_SIGN_IN) {
            callback?.onGoogleActivityResult(
                this,
                null,
                AccountSdkPlatform.GOOGLE,
                0,
                data
            )
        } else {
            callback?.onPlatformActivityResult(requestCode, resultCode, data)
        }
    }

    abstract fun getLoginViewModelClass(): Class<T>
}
