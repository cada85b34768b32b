package com.renvozo.library.account.util

import androidx.lifecycle.MutableLiveData

/**
 * A live value that starts with [init], so it always holds one.
 */
class NonNullLiveData<T : Any>(init: T) : MutableLiveData<T>(init) {
    override fun getValue(): T = super.getValue()!!
}
