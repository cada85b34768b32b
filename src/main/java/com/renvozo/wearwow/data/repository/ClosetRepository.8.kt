package com.renvozo.wearwow.data.repository

import android.util.Log
import com.renvozo.wearwow.data.model.ClothesDetailData
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

class ClosetRepository(
    private val authRepository: AuthRepository,
    private val apiService: com.renvozo.wearwow.data.remote.api.ApiService
) {

    /**
     * 获取衣服详情
     * GET /api/clothes/detail?clothes_id=xxx
     */
    suspend fun getClothesDetail(clothesId: String): ApiResponse<ClothesDetailData> {
        // clothesId goes into the query string unchanged, so callers must pass a value that is
        // already URL-safe.
        val path = "/api/clothes/detail?clothes_id=$clothesId"
        // The logged line includes the full path with the clothes id.
        Log.d("ClosetRepository", "Requesting clothes detail: $path")
        // The shared GET helper sends the request, parses the envelope and maps failures to code -1.
        return apiService.get<ClothesDetailData>(path)
    }
}
