package com.renvozo.library.account.abtesting

/**
 * Set by the app to answer whether an A/B test (named by its input) is on for this user.
 */
fun interface AccountABTestingInterceptor {
    fun interceptor(input: String): Boolean
}
