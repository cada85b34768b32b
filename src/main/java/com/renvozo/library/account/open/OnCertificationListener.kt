package com.renvozo.library.account.open

/**
 * Result of a real-name certification check.
 */
interface OnCertificationListener {
    fun onSuccess(certified: Boolean)

    fun onFail()

    fun onNoLogin()

    fun onException(e: Exception)
}
