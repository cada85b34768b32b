package com.renvozo.library.account.widget

/**
 * Alignment of a dialog's message text.
 */
enum class AccountSdkDialogContentGravity {
    LEFT,
    CENTER
}
