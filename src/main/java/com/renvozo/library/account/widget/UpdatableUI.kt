package com.renvozo.library.account.widget

/**
 * A control that shows itself enabled or not.
 */
interface UpdatableUI {
    fun updateUI(isEnable: Boolean)
}
