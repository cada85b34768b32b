/*
 * Builds the JSON info string attached to events: a copy of the device info from
 * EventDeviceInfoHelper plus the app global params held in its cache, trace info from TraceManager
 * and a foreground flag it tracks as an AppVisibilityObserver.
 */
package com.renvozo.library.analytics.sdk.db

import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.sdk.db.trace.TraceManager

object TeemoPrivateInfoHelper : AppVisibilityObserver {
    const val KEY_TRACE_INFO = "trace_info"
    const val KEY_IS_BACKGROUND = "is_background"
    const val KEY_APP_GLOBAL_PARAMS = "app_global_params"

    private val cache = JsonUtil.with("")

    /**
     * 缓存中 SDK 全局参数的 key
     */
    const val TEEMO_GLOBAL_PARAM_KEY_GLOBAL_PARAMS = "global_params"


    /**
     * 0. 表明处于前台
     * 1. 标明处于后台（初始状态）
     */
    private var backgroundState = 1



    fun buildInfo(): String {
        val wrapper = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject())
        wrapper.put("sdk_version", "7.8.0")
        // Uses whatever putCache last stored under global_params, or null if nothing was stored.
        wrapper.put(
            KEY_APP_GLOBAL_PARAMS, cache.getString(TEEMO_GLOBAL_PARAM_KEY_GLOBAL_PARAMS, null))

        wrapper.put(KEY_TRACE_INFO, TraceManager.getTraceInfo())
        // Stays 1, meaning background, until the first onAppVisible call.
        wrapper.put(KEY_IS_BACKGROUND, backgroundState)
        return wrapper.toString()
    }

    fun putCache(key: String?, value: String?) {
        cache.put(key, value)
    }

    override fun onAppVisible() {
        backgroundState = 0
    }

    override fun onAppInvisible() {
        backgroundState = 1
    }
}
