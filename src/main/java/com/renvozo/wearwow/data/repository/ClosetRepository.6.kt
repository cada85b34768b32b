package com.renvozo.wearwow.data.repository

import android.util.Log
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

class ClosetRepository(
    private val apiService: ApiService
) {

    /**
     * 从搭配清单删除搭配
     * apiPath: /api/wearwow/del_match
     */
    suspend fun deleteOutfitFromMatchList(outfitId: String): ApiResponse<Any> {
        val apiPath = "/api/wearwow/del_match"
        // The id goes out under the key "outfit_id" with no check, so an empty id is sent as is.
        val bodyMap = mapOf("outfit_id" to outfitId)
        
        Log.d("ClosetRepository", "Delete outfit from match list: $apiPath, outfitId=$outfitId")
        
        // 使用 POST 方法
        val response = apiService.post<Any>(
            endpoint = apiPath,
            body = bodyMap
        )
        
        // Returned unchecked; callers must read the response to learn whether the delete
        // succeeded.
        return response
    }
}
