package com.renvozo.wearwow.data.repository

import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

/**
 * Each call is passed straight to apiService with no caching or retries.
 */
class OutfitDetailRepository(private val apiService: ApiService) {
    /**
     * 添加佐配 v2
     */
    suspend fun addMatchV2CreateFreeMatch(
        date: String,
        imageUrl: String,
        clothesIds: List<String>,
        remark: String,
        sceneRids: List<String>,
        canvasDataJson: String,
        canvasColorHex: String,
        wearImage: String
    ): ApiResponse<AddMatchV2Data> {
        // Keys are the request field names, so renaming a parameter never changes them; sceneRids
        // goes out as "scene", and canvasDataJson is passed as an already-serialized string.
        return apiService.post(
            "/api/wearwow/add_match_v2",
            mapOf(
                "date" to date,
                "image_url" to imageUrl,
                "clothes_ids" to clothesIds,
                "remark" to remark,
                "scene" to sceneRids,
                "canvas_data" to canvasDataJson,
                "canvas_color" to canvasColorHex,
                "wear_image" to wearImage
            )
        )
    }
}
