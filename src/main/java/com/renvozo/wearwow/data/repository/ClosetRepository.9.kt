package com.renvozo.wearwow.data.repository

import android.util.Log
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

class ClosetRepository {

    /**
     * Each repository creates its own ApiService instance.
     */
    private val apiService = ApiService()
    /**
     * Sends status unchecked and returns the response as is, so callers must check whether it
     * succeeded.
     */
    suspend fun changeClothesStatus(clothesId: String, status: Int): ApiResponse<Any> {
        // change_status 接口需要传递 JSON body，不是 query 参数
        val requestBody = mapOf("clothes_id" to clothesId, "status" to status)
        Log.d("ClosetRepository", "Changing clothes status: /api/closet/change_status, clothesId=$clothesId, status=$status")
        val response = apiService.post<Any>(
            "/api/closet/change_status",
            body = requestBody
        )
        return response
    }
}
