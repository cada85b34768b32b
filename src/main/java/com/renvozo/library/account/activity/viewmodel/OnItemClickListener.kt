package com.renvozo.library.account.activity.viewmodel

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean

/**
 * Taps on a row of the switch-account list: the row, or its remove button.
 */
interface OnItemClickListener {
    fun onItemClick(accountSdkUserHistoryBean: AccountSdkUserHistoryBean)

    fun onItemClearClick(accountSdkUserHistoryBean: AccountSdkUserHistoryBean)
}
