package com.renvozo.library.account.platform

/**
 * Set by the app to decide whether Huawei sign-in is offered on this device.
 */
interface HuaweiSupportCondition {
    val isSupport: Boolean
}
