/*
 * Thin wrappers that POST to the user endpoints: profile info, saving base info, querying an
 * entitlement count by type, and undoing one deducted entitlement, with a nullable right id.
 */
package com.renvozo.wearwow.data.repository

import com.renvozo.wearwow.data.model.GetAuthData
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse

/**
 * 用户仓库：用户信息、基础信息保存、权益次数
 * getUserInfo 返回 100005 表示资料未完善
 */
class UserRepository(private val apiService: ApiService) {

    suspend fun getUserInfo(): ApiResponse<UserInfo?> = apiService.post<UserInfo?>("/api/user/info")

    /**
     * The whole user info object, possibly null, goes as the request body.
     */
    suspend fun saveBaseInfo(userInfo: UserInfo?): ApiResponse<List<Unit>?> =
        apiService.post<List<Unit>?>("/api/user/save_base_info", userInfo)

    /** 查询权益次数，type 为权益类型 */
    suspend fun getAuth(type: String): ApiResponse<GetAuthData?> =
        apiService.post<GetAuthData?>("/api/user/get_auth", mapOf("type" to type))

    /** 退回一次已扣的权益 */
    suspend fun equityUndo(type: String, rightId: String?): ApiResponse<Any?> =
        apiService.post<Any?>("/api/user/equity_undo", mapOf("type" to type, "right_id" to rightId))
}
