/*
 * Base for half-screen login fragments. onCreateView reads a LoginSession from the "login_session"
 * argument, inflates the subclass layout and binds loginViewModel into it. The rule view model is
 * created lazily for this fragment and initialised with the half-screen scene and pageTag().
 * accessPage is built from that view model's screen name and the session's first page, so it must
 * not be read before onCreateView has set loginSession.
 */
package com.renvozo.library.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.BR
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession

abstract class BaseBindingAccountLoginFragment<T : ViewDataBinding, VM : BaseLoginRegisterViewModel> : BaseAccountLoginFragment<VM>() {

    lateinit var dataBinding: T

    protected val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
            .also {
                it.init(SceneType.HALF_SCREEN, pageTag())
            }
    }

    val accessPage: AccountAccessPage by lazy {
        AccountAccessPage(SceneType.HALF_SCREEN, accountSdkRuleViewModel.screenName).firstPage(loginSession.firstPage)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val resId = getLayoutId()
        if (resId == 0) {
            return null
        }

        val session = arguments?.getParcelable<LoginSession>("login_session")
        // Without a session, finishActivity() is called and no view is returned, so dataBinding
        // and loginSession both stay unset.
        if (session == null) {
            finishActivity();
            return null;
        }
        loginSession = session
        // loginSession is assigned before inflation, so any code that touches accessPage during
        // binding already finds a session.
        dataBinding = DataBindingUtil.inflate(inflater, resId, container, false)
        dataBinding.setVariable(BR.loginViewModel, loginViewModel)
        return dataBinding.root
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    lateinit var loginSession: LoginSession

}
