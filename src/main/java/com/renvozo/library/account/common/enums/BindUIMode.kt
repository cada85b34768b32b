package com.renvozo.library.account.common.enums

/**
 * What the bind-phone page offers: cancel or skip the binding, unbind, verify the bound phone or
 * change it.
 */
enum class BindUIMode {
    CANCEL_AND_BIND,
    IGNORE_AND_BIND,
    UNBIND_PHONE,
    VERIFY_BIND_PHONE,
    CHANGE_PHONE
}
