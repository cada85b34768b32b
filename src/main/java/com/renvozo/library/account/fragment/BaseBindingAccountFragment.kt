/*
 * Base fragment that inflates a data-binding layout chosen by the subclass and keeps the binding
 * for its subclasses to use.
 */
package com.renvozo.library.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseBindingAccountFragment<T : ViewDataBinding> : AccountSdkBaseFragment() {

    lateinit var dataBinding: T

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val resId = getLayoutId()
        // With a zero layout id, no view is created and dataBinding stays unset, so reading it
        // afterwards throws.
        if (resId == 0) {
            return null
        }
        dataBinding = DataBindingUtil.inflate(inflater, resId, container, false)
        return dataBinding.root
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

}
