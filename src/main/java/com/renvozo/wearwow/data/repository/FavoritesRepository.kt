/*
 * Sends favorite and unfavorite requests to the clothes_favorites endpoint and fetches paged
 * favorites lists, returning each ApiResponse to the caller as received. Both write methods build
 * a string map body holding gnum from CommonParamsManager and type "1" (collect) or "2" (cancel).
 * After a successful response, each write method publishes a FavoriteChangeEvent on
 * favoriteChanges so listeners can refresh. Failed responses are only logged and emit nothing. The
 * list fetch only reads and never emits.
 */
package com.renvozo.wearwow.data.repository

import android.util.Log
import com.renvozo.wearwow.data.model.FavoritesListResponse
import com.renvozo.wearwow.data.remote.CommonParamsManager
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * My Favorites：收藏列表与取消收藏。
 * 使用 clothes_favorites 接口。
 */
class FavoritesRepository(
    private val apiService: ApiService
) {
    /**
     * There is no replay, so tryEmit never suspends: an event emitted while nobody collects is
     * lost. If slow collectors fill the 10 extra slots, tryEmit returns false and the event is
     * dropped.
     */
    private val _favoriteChanges = MutableSharedFlow<FavoriteChangeEvent>(extraBufferCapacity = 10)
    val favoriteChanges: SharedFlow<FavoriteChangeEvent> = _favoriteChanges.asSharedFlow()

    /**
     * 收藏/取消收藏 Outfit、Clothes 或 Closet。
     * 请求体中只带一个目标 ID，优先级为 closetId > clothesId > outfitId。
     * POST /app/wearwow/clothes_favorites，请求体: gnum, type, closet_id?, clothes_id?, outfit_set_id?, description?, source?。
     */
    suspend fun collectOutfit(
        outfitId: String,
        isCollect: Boolean,
        description: String? = null,
        source: String? = null,
        clothesId: String? = null,
        closetId: String? = null,
        eventSource: String? = null
    ): ApiResponse<Any> {
        // If gnum is missing or not a String, the body carries an empty string rather than
        // failing.
        val gnum = CommonParamsManager.getCommonParams()["gnum"] as? String ?: ""
        val body = buildMap<String, String> {
            put("gnum", gnum)
            put("type", if (isCollect) "1" else "2")
            // Exactly one target key is written, or none at all if every ID is null or empty.
            when {
                !closetId.isNullOrEmpty() -> put("closet_id", closetId)
                !clothesId.isNullOrEmpty() -> put("clothes_id", clothesId)
                outfitId.isNotEmpty() -> put("outfit_set_id", outfitId)
            }
            description?.takeIf { it.isNotEmpty() }?.let { put("description", it) }
            source?.takeIf { it.isNotEmpty() }?.let { put("source", it) }
        }
        // The log prints all three IDs, even though only one is sent in the body.
        Log.d("FavoritesRepository", "collectOutfit: /app/wearwow/clothes_favorites outfit_set_id=$outfitId clothes_id=$clothesId closet_id=$closetId type=${if (isCollect) 1 else 2}")
        val response = apiService.post<Any>("/app/wearwow/clothes_favorites", body)
        if (response.isSuccess) {
            Log.d("FavoritesRepository", "collectOutfit: success")
            // The event reuses the same closet > clothes > outfit priority as the body. For
            // example, closetId "c9" with outfitId "o1" emits "c9" in the outfitId field. If all
            // three are empty, the event carries the empty outfitId even though no target was
            // sent.
            val targetId = closetId?.takeIf { it.isNotEmpty() } ?: clothesId?.takeIf { it.isNotEmpty() } ?: outfitId
            _favoriteChanges.tryEmit(
                FavoriteChangeEvent(
                    outfitId = targetId,
                    isCollected = isCollect,
                    eventSource = eventSource
                )
            )
        } else {
            Log.w("FavoritesRepository", "collectOutfit: failed code=${response.code} msg=${response.messageText}")
        }
        return response
    }

    /** 从 favorites 页取消收藏，统一使用 clothes_favorites type=2，请求体: gnum, type=2, target_type(必填), target_id(必填)。 */
    suspend fun cancelCollectFromFavorites(
        dataType: Int,
        targetId: String,
        description: String? = null,
        source: String? = null
    ): ApiResponse<Any> {
        // This rejects the call locally with code -1, so no request is made and no event is
        // emitted.
        if (targetId.isEmpty()) {
            Log.w("FavoritesRepository", "cancelCollectFromFavorites: targetId empty")
            return ApiResponse(code = -1, message = "targetId empty", data = null)
        }
        val gnum = CommonParamsManager.getCommonParams()["gnum"] as? String ?: ""
        // dataType 0 or 3 maps to outfit_set, 1 or 2 maps to closet, and 4 maps to clothes. For
        // example, dataType 2 sends target_type "closet". Any other value returns code -1 before
        // any network call.
        val (targetType, target_id) = when (dataType) {
            0, 3 -> "outfit_set" to targetId
            1, 2 -> "closet" to targetId
            4 -> "clothes" to targetId
            else -> {
                Log.w("FavoritesRepository", "cancelCollectFromFavorites: unknown inspoType=$dataType")
                return ApiResponse(code = -1, message = "invalid inspoType", data = null)
            }
        }
        val body = buildMap<String, String> {
            put("gnum", gnum)
            put("type", "2")
            put("target_type", targetType)
            put("target_id", target_id)
            description?.takeIf { it.isNotEmpty() }?.let { put("description", it) }
            source?.takeIf { it.isNotEmpty() }?.let { put("source", it) }
        }
        Log.d("FavoritesRepository", "cancelCollectFromFavorites: target_type=$targetType target_id=$target_id")
        val response = apiService.post<Any>("/app/wearwow/clothes_favorites", body)
        if (response.isSuccess) {
            // The event always reports an uncollected target tagged with source "MyFavorites",
            // whatever description or source was passed in.
            _favoriteChanges.tryEmit(
                FavoriteChangeEvent(
                    outfitId = target_id,
                    isCollected = false,
                    eventSource = "MyFavorites"
                )
            )
        } else {
            Log.w("FavoritesRepository", "cancelCollectFromFavorites: failed code=${response.code} msg=${response.messageText}")
        }
        return response
    }

    /** POST favorites_list_v2，请求体: page, page_size。 */
    suspend fun getFavoritesList(page: Int = 1, pageSize: Int = 10): ApiResponse<FavoritesListResponse> {
        val params = mapOf(
            "page" to page.toString(),
            "page_size" to pageSize.toString()
        )
        Log.d("FavoritesRepository", "getFavoritesList: /api/wearwow/favorites_list_v2 page=$page pageSize=$pageSize")
        val response = apiService.post<FavoritesListResponse>("/api/wearwow/favorites_list_v2", params)
        // The list is read only when data is non-null, so a success response without a payload is
        // returned without being logged as failed.
        if (response.isSuccess && response.data != null) {
            val list = response.data.getFavoriteList()
            Log.d("FavoritesRepository", "getFavoritesList: list size=${list.size}, count=${response.data.getTotalCount()}")
            if (list.isNotEmpty()) {
                val first = list.first()
            }
        } else {
            Log.w("FavoritesRepository", "getFavoritesList: failed code=${response.code} msg=${response.messageText}")
        }
        return response
    }

}
