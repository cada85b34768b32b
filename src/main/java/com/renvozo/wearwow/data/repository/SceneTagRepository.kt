/*
 * Wraps the scene tag endpoints and keeps the first returned category in memory. Reads serve that
 * category's children from it, while create, update and delete clear it on success so the next
 * read goes back to the server.
 */
package com.renvozo.wearwow.data.repository

import com.renvozo.wearwow.data.model.SceneTagCategory
import com.renvozo.wearwow.data.model.SceneTagItem
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

/**
 * 场合标签仓库：接口返回场合分类及其下的场合，列表缓存在内存中
 */
class SceneTagRepository(private val apiService: ApiService) {

    private var cachedCategory: SceneTagCategory? = null

    /** 场合列表（分类下的子项）；forceRefresh 为 false 时优先用缓存 */
    suspend fun getSceneTags(forceRefresh: Boolean = false): ApiResponse<List<SceneTagItem>> {
        val cached = cachedCategory
        // A cache hit builds a synthetic response with code 100000 and message "success" instead
        // of calling the server.
        if (!forceRefresh && cached != null) {
            return ApiResponse(code = 100000, message = "success", data = cached.children.orEmpty())
        }
        val response = apiService.get<List<SceneTagCategory>>("/api/scene/tags")
        val category = response.data?.firstOrNull()
        // Only a successful response replaces the cache; an empty list stores null, which the next
        // call treats as a miss.
        if (response.isSuccess) cachedCategory = category
        return ApiResponse(response.code, response.message, response.msg, category?.children.orEmpty())
    }

    /** 场合分类的 rid，新建场合挂在它下面 */
    suspend fun getParentRidForScene(): Long {
        // Forces a fetch when nothing is cached; if that still leaves no category, the rid falls
        // back to 0.
        if (cachedCategory == null) getSceneTags(true)
        return cachedCategory?.rid ?: 0L
    }

    suspend fun createSceneCategory(name: String, parentRid: Long): ApiResponse<SceneTagItem> {
        val response = apiService.post<SceneTagItem>("/api/scene/create", mapOf("name" to name, "prid" to parentRid))
        if (response.isSuccess) cachedCategory = null
        return response
    }

    suspend fun updateSceneCategory(rid: Long, name: String): ApiResponse<Any> {
        val response = apiService.post<Any>("/api/scene/update", mapOf("rid" to rid, "name" to name))
        if (response.isSuccess) cachedCategory = null
        return response
    }

    suspend fun deleteSceneCategory(rid: Long): ApiResponse<Any> {
        val response = apiService.post<Any>("/api/scene/delete", mapOf("rid" to rid))
        if (response.isSuccess) cachedCategory = null
        return response
    }
}
