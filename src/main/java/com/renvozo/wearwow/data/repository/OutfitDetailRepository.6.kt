package com.renvozo.wearwow.data.repository

import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

class OutfitDetailRepository(
    private val apiService: ApiService
) {
    /**
     * Arguments are forwarded unchanged. Empty strings or lists are not checked here.
     */
    suspend fun addMatchV2UpdateExistingOutfit(
        outfitId: String,
        imageUrl: String,
        clothesIds: List<String>,
        remark: String,
        sceneRids: List<String>,
        canvasDataJson: String, // JSON string 格式
        canvasColorHex: String,
        wearImage: String
    ): ApiResponse<AddMatchV2Data> {
        // Keys don't all match the parameter names: sceneRids is sent as "scene". The canvas data
        // is sent as an already-encoded JSON string.
        return apiService.post<AddMatchV2Data>(
            endpoint = "/api/wearwow/add_match_v2",
            body = mapOf(
                "outfit_id" to outfitId,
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
