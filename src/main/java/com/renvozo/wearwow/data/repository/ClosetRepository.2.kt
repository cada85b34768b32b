package com.renvozo.wearwow.data.repository

import android.util.Log

import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

/**
 * 衣橱仓库
 * @property apiService API服务
 */
class ClosetRepository(
    private val apiService: ApiService
) {
    suspend fun getCategories(
        categoryIds: List<Int>? = null,
        tagIds: List<Int>? = null,
        status: List<Int>? = null,
        sort: Int = 3,
        source: String? = null
    ): ApiResponse<List<ClosetCategoryInfo>> {
        Log.d("ClosetRepository", "Requesting categories: /api/closet/category")
        val requestBody = mapOf(
            "category_ids" to categoryIds,
            "tag_ids" to tagIds,
            "status" to status,
            "sort" to sort,
            "source" to source
        )
        // post 自行捕获请求异常并返回 code = -1 的响应
        val response = apiService.post<List<ClosetCategoryInfo>>(
            "/api/closet/category",
            requestBody
        )
        // A failed call or a success with null data both become an empty list, so callers must
        // check the code to tell failure from no categories.
        val categories = if (response.isSuccess) response.data ?: emptyList() else emptyList()
        Log.d("ClosetRepository", "Got ${categories.size} categories")
        // The original code and message are kept, but data is never null.
        return ApiResponse(code = response.code, messageText = response.messageText, data = categories)
    }

}
