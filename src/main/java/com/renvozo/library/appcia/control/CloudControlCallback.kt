/*
 * Called with whether an online config refresh succeeded.
 */
package com.renvozo.library.appcia.control

/**
 * 在线参数刷新回调
 */
interface CloudControlCallback {

    fun onCloudControl(isSuccess: Boolean)
}
