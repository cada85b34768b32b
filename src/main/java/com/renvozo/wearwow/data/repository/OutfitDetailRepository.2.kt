package com.renvozo.wearwow.data.repository

import android.util.Log
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

/**
 * Fetches one outfit's detail and logs the request, the response and any failure. It adds no retry
 * and no caching.
 */
class OutfitDetailRepository(private val apiService: ApiService) {

    /**
     * 获取穿搭详情
     * @param outfitId 穿搭ID
     * @return ApiResponse<OutfitDetailResponse> data 直接为 OutfitDetailResponse
     */
    suspend fun getOutfitDetail(outfitId: String): ApiResponse<OutfitDetailResponse> {
        Log.d("OutfitDetailRepository", "========== 开始请求穿搭详情 ==========")
        Log.d("OutfitDetailRepository", "outfitId: $outfitId")
        
        val endpoint = "/app/wearwow/get_outfit_info"
        Log.d("OutfitDetailRepository", "endpoint: $endpoint")
        
        return try {
            val requestBody = mapOf("outfit_id" to outfitId)
            Log.d("OutfitDetailRepository", "请求参数: $requestBody")
            
            val response = apiService.post<OutfitDetailResponse>(
                endpoint = endpoint,
                body = requestBody
            )
            
            Log.d("OutfitDetailRepository", "========== 请求完成 ==========")
            Log.d("OutfitDetailRepository", "Response code: ${response.code}")
            Log.d("OutfitDetailRepository", "Response message: ${response.messageText}")
            Log.d("OutfitDetailRepository", "Response data is null: ${response.data == null}")
            
            if (response.data != null) {
                val detailData = response.data!!
                Log.d("OutfitDetailRepository", "Response data - id: ${detailData.id}")
                Log.d("OutfitDetailRepository", "Response data - title: ${detailData.title}")
                Log.d("OutfitDetailRepository", "Response data - img_url: ${detailData.img_url}")
                Log.d("OutfitDetailRepository", "Response data - summary: ${detailData.summary}")
                // A null item list is logged as a count of 0, the same as an empty list.
                Log.d("OutfitDetailRepository", "Response data - items count: ${detailData.items?.size ?: 0}")
                detailData.items?.forEachIndexed { index, item ->
                    Log.d("OutfitDetailRepository", "  Item[$index]: id=${item.id}, title=${item.title}, img_url=${item.img_url}")
                }
            } else {
                Log.w("OutfitDetailRepository", "Response data 为 null!")
            }
            
            Log.d("OutfitDetailRepository", "isSuccess: ${response.isSuccess()}")
            // The response is returned even when isSuccess() is false, so callers must check the
            // code themselves.
            response
        } catch (e: Exception) {
            Log.e("OutfitDetailRepository", "========== 请求异常 ==========", e)
            Log.e("OutfitDetailRepository", "异常类型: ${e::class.simpleName}")
            Log.e("OutfitDetailRepository", "异常消息: ${e.message}")
            e.printStackTrace()
            // The catch only logs. Rethrowing keeps failures, including coroutine cancellation,
            // visible to the caller.
            throw e
        }
    }
}
