package com.renvozo.wearwow.data.repository

import com.renvozo.wearwow.data.remote.api.ApiService

/**
 * 衣橱数据仓库
 * 
 * 负责衣橱相关的网络请求
 */
class ClosetRepository(
    private val apiService: ApiService
) {

    /**
     * 获取分类列表
     * 
     * @param categoryIds 分类ID列表
     * @param tagIds 标签ID列表
     * @param status 原创状态列表
     * @param sort 排序方式
     * @param source 来源
     * @return ApiResponse 包含分类列表
     */
    suspend fun getCategories(
        categoryIds: List<Int> = emptyList(),
        tagIds: List<Int> = emptyList(),
        status: List<Int> = emptyList(),
        sort: Int = 1,
        source: String = "closet"
    ): ApiResponse<List<ClosetCategoryInfo>> {
        // Every argument, including empty lists and the defaults sort 1 and source "closet",
        // reaches the API unchanged; nothing is filtered or checked here.
        return apiService.getCategories(categoryIds, tagIds, status, sort, source)
    }
}
