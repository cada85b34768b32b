package com.renvozo.wearwow.data.repository

import android.util.Log
import com.renvozo.wearwow.data.remote.api.ApiService

class ClosetRepository {

    private val apiService = ApiService.getInstance()

    /**
     * Get outfit match history for a clothing item
     * 
     * @param clothesId Clothing ID
     * @param page Page number
     * @param pageSize Items per page
     * @param source Client source
     * @return API response with outfit match history data
     */
    suspend fun getOutfitMatchHistory(
        clothesId: String,
        page: Int,
        pageSize: Int,
        source: String
    ): com.renvozo.wearwow.data.remote.model.ApiResponse<com.renvozo.wearwow.data.model.OutfitMatchHistoryData> {
        // With clothesId "c1", page 2 and pageSize 20, this gives
        // "/api/clothes/outfit_match_history?clothes_id=c1&page=2&page_size=20&source=" followed
        // by source, with every value inserted as given.
        val path = "/api/clothes/outfit_match_history?clothes_id=$clothesId&page=$page&page_size=$pageSize&source=$source"
        Log.d("ClosetRepository", "Requesting outfit match history: $path")
        return apiService.get<com.renvozo.wearwow.data.model.OutfitMatchHistoryData>(path)
    }

    /**
     * Generate Try-On Videos (Celebration Videos)
     * 
     * @param model_image Model ID
     * @param clothes_ids List of clothing IDs
     * @param parent_video_id Optional parent video ID for remaking
     * @param user_last_parent_tryon_id Optional user's last parent try-on ID
     * @param noWatermark Whether to remove watermark
     */
    suspend fun generateAnimationVideos(
        model_image: String,
        clothes_ids: List<String>,
        parent_video_id: String? = null,
        user_last_parent_tryon_id: String = "",
        noWatermark: Int?=0
    ) : com.renvozo.wearwow.data.remote.model.ApiResponse<com.renvozo.wearwow.data.model.VideoCreateResponse> {
        // Sent as a POST with the request object as body. A null parent_video_id and a null
        // noWatermark are passed through unchanged. user_last_parent_tryon_id defaults to an empty
        // string rather than null.
        return apiService.request(
            com.renvozo.wearwow.utils.Constants.Api.ANIMATION_GENERATE,
            com.renvozo.wearwow.data.model.VideoCreateResponse::class.java,
            method = io.ktor.http.HttpMethod.Post,
            body = com.renvozo.wearwow.data.model.AnimationGenerateRequest(
                clothes_ids = clothes_ids,
                model_image = model_image,
                parent_video_id = parent_video_id,
                user_last_parent_tryon_id = user_last_parent_tryon_id,
                no_watermark = noWatermark,
                client_type = if (isAndroid()) 2 else 1  // Android固定为2
            )
        )
    }
}
