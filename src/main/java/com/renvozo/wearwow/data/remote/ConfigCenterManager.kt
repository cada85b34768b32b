/*
 * Fetches the config on a background scope and publishes each successful, non-null result through
 * a state flow that starts as null.
 */
package com.renvozo.wearwow.data.remote

import com.renvozo.wearwow.data.model.ConfigInfo
import com.renvozo.wearwow.data.repository.ConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 配置中心：请求 /api/comm/config 并保存最近一次成功的配置，页面通过 configInfo 订阅
 */
class ConfigCenterManager(private val configRepository: ConfigRepository) {
    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later requestData calls
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _configInfo = MutableStateFlow<ConfigInfo?>(null)
    val configInfo: StateFlow<ConfigInfo?> = _configInfo.asStateFlow()

    /** 请求配置；失败时保留上一次的配置 */
    fun requestData() {
        scope.launch {
            val response = configRepository.getConfig()
            // A failed or empty response leaves the previous value in place, so subscribers keep
            // the last good config.
            if (response.isSuccess && response.data != null) {
                _configInfo.value = response.data
            }
        }
    }
}
