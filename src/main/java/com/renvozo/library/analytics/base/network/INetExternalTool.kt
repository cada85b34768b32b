/*
 * Reports whether the network is connected and its type as a string; InputNetworkType has SOURCE
 * retention, so it is absent at runtime.
 */
package com.renvozo.library.analytics.base.network

import kotlin.annotation.AnnotationRetention

/**
 * 网络连接信息
 */
interface INetExternalTool {

    /**
     * 网络状态
     * @return 联网返回true，不联网返回false
     */
    val isNetConnected: Boolean

    @InputNetworkType
    fun getNetWorkType(): String

    @Retention(AnnotationRetention.SOURCE)
    annotation class InputNetworkType
}
