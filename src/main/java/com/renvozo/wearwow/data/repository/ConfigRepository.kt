/*
 * Fetches the shared app configuration with one GET request through ApiService and returns the
 * wrapped response unchanged.
 */
package com.renvozo.wearwow.data.repository

import com.renvozo.wearwow.data.model.ConfigInfo
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

/**
 * 配置Repository
 */
class ConfigRepository(
    private val apiService: ApiService
) {
    /**
     * 获取通用配置信息
     * API: /api/comm/config
     */
    suspend fun getConfig(): ApiResponse<ConfigInfo> {
        // No error handling or caching happens here, so callers inspect the ApiResponse
        // themselves.
        return apiService.get<ConfigInfo>("/api/comm/config")
    }
}
