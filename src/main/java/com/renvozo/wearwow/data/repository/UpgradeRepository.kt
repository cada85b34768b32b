/*
 * Fetches version upgrade info with a GET to the upgrade endpoint and returns the API response
 * unchanged.
 */
package com.renvozo.wearwow.data.repository

import com.renvozo.wearwow.data.model.VersionUpgradeInfo
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

/**
 * 版本升级仓库
 */
class UpgradeRepository(private val apiService: ApiService) {

    suspend fun checkUpgrade(): ApiResponse<VersionUpgradeInfo> =
        apiService.get<VersionUpgradeInfo>("/api/comm/upgrade")
}
