package com.renvozo.library.account.quicklogin

import com.renvozo.library.account.open.MobileOperator

/**
 * Result of asking the carrier for a one-tap sign-in token.
 */
interface OnTokenCallback<T : BaseToken> {
    fun onComplete(operator: MobileOperator, result: T)

    fun onFailed(operator: MobileOperator)
}
