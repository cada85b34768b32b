/*
 * A process-wide singleton of mutable settings shared across the subscription UI. The maps keyed
 * by string are concurrent, and the two flags are AtomicBoolean for cross-thread updates. The
 * other fields are plain vars with no synchronisation.
 */
package com.renvozo.library.mtsubxml.config

import com.renvozo.library.mtsubxml.MTSubLocalConfig
import com.renvozo.library.mtsubxml.MTSubXml
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

// 动态变化的参数
object MTSubXmlRuntimeInfo {
    var configMapGlobal =
        ConcurrentHashMap<String, MTSubWindowConfigForServe>(8) //app全局存储的最新配置数据包括使用方的设置
    var themeSettingMapGlobal = ConcurrentHashMap<String, Int>(8) //themeType 缓存
    var h5CallbackMapGlobal =
        ConcurrentHashMap<String, MTSubXml.OnVipSubStateCallback>(8) //h5执行支付回调
    var isWebViewRegister = AtomicBoolean(false)
    var isGetServeData = AtomicBoolean(false) //配置是否完成了有效的更新了配置

    /**
     * A plain LinkedHashSet, not a concurrent one, so its keys keep insertion order.
     */
    var configKeyListGlobal = LinkedHashSet<String>()
    var defaultConfigKey = ""
    var localConfig: MTSubLocalConfig? = null

    var isRetainDialogShown: Boolean = false

    var isDemoEnv: Boolean = false
}
