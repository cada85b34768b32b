/*
 * Posts model-upload requests to one backend endpoint through ApiService and returns each
 * ApiResponse unchanged. createModel sends a typed request, with a null key turned into an empty
 * string and the action fixed at 1. modelUpload sends a plain map with an action the caller
 * chooses.
 */
package com.renvozo.wearwow.data.repository

import android.util.Log
import com.renvozo.wearwow.data.model.ModelCreateData
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

class ModelRepository(
    private val apiService: ApiService
) {
    
    /**
     * 创建模特
     * @param imgKey 上传后的文件key
     * @return 模特创建响应数据
     */
    suspend fun createModel(imgKey: String?): ApiResponse<ModelCreateData> {
        Log.d("ModelRepository", "请求创建模特: /api/user/model_upload, img_key=$imgKey")
        // 构建请求体，包含 img_key
        val requestBody = com.renvozo.wearwow.data.model.ModelCreateRequest(
            imageUrl = imgKey.orEmpty(),
            action = 1
        )
        return apiService.post<ModelCreateData>("/api/user/model_upload", body = requestBody)
    }

    /**
     * 通用模特上传方法（使用 HTTP POST）
     * @param imageKey 图片key/路径
     * @param action 动作ID（可选，默认1）
     * @return 模特创建响应数据
     */
    suspend fun modelUpload(imageKey: String?, action: Int = 1): ApiResponse<ModelCreateData> {
        // Unlike createModel, a null imageKey stays null here rather than becoming an empty
        // string.
        val requestBody = mapOf("image_url" to imageKey, "action" to action)
        Log.d("ModelRepository", "请求上传模特: /api/user/model_upload, image_url=$imageKey, action=$action")
        // Same endpoint as createModel, so both paths share whatever response handling
        // ApiService.post applies.
        return apiService.post<ModelCreateData>("/api/user/model_upload", body = requestBody)
    }
}
