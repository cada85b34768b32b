package com.renvozo.wearwow.data.repository

import android.util.Log
import com.renvozo.wearwow.data.model.ClosetClothesListResponse
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

class ClosetRepository(
    private val apiService: ApiService
) {

    /**
     * 获取衣橱衣服列表
     * @param page 页码
     * @param pageSize 每页数量
     * @param categoryIds 分类ID列表（可选，支持多选）
     * @param clothing 原有分类筛选（可选）
     * @param tagIds 标签ID列表（可选）
     * @param status 状态列表（可选）
     * @param sort 排序方式
     * @param source 来源（可选）
     */
    suspend fun getClothes(
            page: Int,
            pageSize: Int,
            categoryIds: List<Long>? = null,
            clothing: Int? = null,
            tagIds: List<Long>? = null,
            status: List<Int>? = null,
            sort: Int = 0,
            source: String? = null
    ): ApiResponse<ClosetClothesListResponse> {
        // Only page and the two category filters are logged; tag, status, sort and source are left
        // out.
        Log.d(
                "ClosetRepository",
                "Requesting clothes: /api/closet/clothes, page=$page, categoryIds=$categoryIds, clothing=$clothing"
        )
        
        // 构建请求体 - 使用可变Map以便条件性添加字段
        val requestMap = mutableMapOf<String, Any?>(
            "page" to page,
            "page_size" to pageSize,
            "category_ids" to categoryIds,
            "tag_ids" to tagIds,
            "status" to status,
            "sort" to sort,
            "source" to source
        )
        // clothing：只有大于 0 时才传
        if (clothing != null && clothing > 0) {
            // Zero, negative or null clothing leaves the key out entirely, while the other
            // optional fields stay in the map even when null.
            requestMap["clothing"] = clothing
        }
        
        val response: ApiResponse<ClosetClothesListResponse> =
            apiService.post<ClosetClothesListResponse>("/api/closet/clothes", requestMap)
        
        Log.d("ClosetRepository", "Got clothes response: code=${response.code}, hasData=${response.data != null}")
        // A null list is logged as 0 items, and the response is returned unchanged whatever its
        // code.
        response.data?.let { data ->
            Log.d("ClosetRepository", "Got ${data.list?.size ?: 0} clothes items")
        }
        return response
    }
}
