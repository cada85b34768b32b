package com.renvozo.wearwow.data.repository

import android.util.Log
import com.renvozo.wearwow.data.model.OutfitListResponse
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

class ClosetRepository(
    private val apiService: ApiService
) {
    companion object {
        private const val TAG = "ClosetRepository"
    }

    /**
     * 获取搭配列表
     * @param page 页码
     * @param pageSize 每页数量
     * @param sceneRid 场景ID，null 或不大于 0 时不传
     */
    suspend fun getOutfitList(page: Int, pageSize: Int, sceneRid: Long?): ApiResponse<OutfitListResponse> {
        Log.d(TAG, "Requesting outfits: /api/wearwow/match_list_v2, page=$page, sceneRid=$sceneRid")
        
        // All fields are sent as strings, e.g. page 2 becomes "2".
        val body = mutableMapOf<String, String>().apply {
            put("page", page.toString())
            put("page_size", pageSize.toString())
            // The "scene" key is added only for a positive id; null, 0 or -1 send just page and
            // page_size.
            sceneRid?.let { if (it > 0) put("scene", it.toString()) }
        }
        return apiService.post<OutfitListResponse>("/api/wearwow/match_list_v2", body).also { response ->
            Log.d(TAG, "Got outfit response: code=${response.code}, hasData=${response.data != null}")
            response.data?.let {
                // A null list is logged as 0 items, apart from the server's total.
                val count = it.list?.size ?: 0
                Log.d(TAG, "Got $count outfit items, total=${it.count}")
            }
        }
    }

}
