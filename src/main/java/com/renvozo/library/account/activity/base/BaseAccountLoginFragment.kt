/*
 * Fragment base whose login view model, of the subclass-supplied class, is created lazily and
 * scoped to this fragment.
 */
package com.renvozo.library.account.activity.base

import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.fragment.AccountSdkBaseFragment

abstract class BaseAccountLoginFragment<T : BaseLoginRegisterViewModel> :
    AccountSdkBaseFragment() {

    val loginViewModel: T by lazy { ViewModelProvider(this).get(getLoginViewModelClass()) }

    abstract fun getLoginViewModelClass(): Class<T>
}
