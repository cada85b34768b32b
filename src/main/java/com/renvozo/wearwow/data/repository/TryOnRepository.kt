/*
 * Sends try-on, record, recombination, outfit replacement and super-resolution requests through
 * the API service, and holds in-memory state shared by callers: a buffered shared flow of try-on
 * record updates, a path-to-URL cache of super-resolved images, and aspect ratios under
 * caller-chosen keys. getEffectiveTryOnImageUrl ties the cache to the super-resolution request, so
 * a path that has succeeded once is served from memory.
 */
package com.renvozo.wearwow.data.repository

import com.renvozo.wearwow.data.Result
import com.renvozo.wearwow.data.model.RecombinationResponse
import com.renvozo.wearwow.data.model.TryOnRecordListResponse
import com.renvozo.wearwow.data.model.TryOnRequest
import com.renvozo.wearwow.data.model.TryOnResponse
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 试穿仓库：试穿请求、试穿记录、换一换、超分，以及超分地址和展示比例的内存缓存
 */
class TryOnRepository(private val apiService: ApiService) {

    /**
     * The extra buffer of 16 lets tryEmit succeed while collectors lag; with no subscribers,
     * events are dropped since there is no replay.
     */
    private val _tryOnRecordUpdates = MutableSharedFlow<TryOnRecordUpdateEvent>(extraBufferCapacity = 16)

    /** 试穿成功后发出，首页与穿搭详情据此刷新封面 */
    val tryOnRecordUpdates: SharedFlow<TryOnRecordUpdateEvent> = _tryOnRecordUpdates.asSharedFlow()

    /**
     * Concurrent maps let coroutines on different threads read and write these caches without
     * extra locking.
     */
    private val srImageUrlCache = ConcurrentHashMap<String, String>()
    private val displayedAspectRatios = ConcurrentHashMap<String, Float>()
    private var currentTryOnOutfitItems: List<*> = emptyList<Any>()

    /**
     * 试穿：套装传 outfitId，单品/多件传 clothesId（逗号分隔），试同款传 closetId 与 inspoImgUrl
     */
    suspend fun getTryOnResult(
        outfitId: String? = null,
        clothesId: String? = null,
        closetId: String? = null,
        inspoImgUrl: String? = null,
        source: Int? = null
    ): ApiResponse<TryOnResponse> {
        // The timestamp is the current epoch millis as a string, so each request carries a fresh
        // value; ids not passed stay null.
        val request = TryOnRequest(
            outfit_id = outfitId,
            clothes_ids = clothesId,
            closet_id = closetId,
            inspo_img_url = inspoImgUrl,
            source = source,
            timestamp = System.currentTimeMillis().toString()
        )
        return apiService.post<TryOnResponse>("/app/wearwow/tryon", request)
    }

    fun emitTryOnRecordUpdate(outfitId: String?, clothesId: String?, tryOnImageUrl: String) {
        // tryEmit never suspends; if slow subscribers fill the 16-slot buffer, the event is
        // dropped and the false result is ignored.
        _tryOnRecordUpdates.tryEmit(TryOnRecordUpdateEvent(outfitId, clothesId, tryOnImageUrl))
    }

    /** 试穿记录（分页） */
    suspend fun getTryOnRecords(page: Int, pageSize: Int): ApiResponse<TryOnRecordListResponse> =
        apiService.post<TryOnRecordListResponse>(
            "/api/tryon/records",
            mapOf("page" to page.toString(), "page_size" to pageSize.toString())
        )

    /** 删除试穿记录；delAll 为 true 时删除全部 */
    suspend fun deleteTryOnRecords(ids: List<Int>, delAll: Boolean): ApiResponse<Any> =
        apiService.post<Any>(
            "/api/tryon/del_records",
            mapOf("ids" to ids.joinToString(","), "del_all" to if (delAll) 1 else 0)
        )

    /**
     * 换一换 / AI 帮搭：按单品或套装重组搭配，clothesOverride 为已展示过的单品（逗号分隔）
     */
    suspend fun recombination(
        clothesId: String,
        outfitId: String,
        clothesOverride: String
    ): ApiResponse<RecombinationResponse> =
        apiService.post<RecombinationResponse>(
            "/app/wearwow/recombination",
            mapOf("clothes_id" to clothesId, "outfit_id" to outfitId, "clothes_override" to clothesOverride)
        )

    /** 用新单品替换搭配，生成新搭配 */
    suspend fun replaceOutfit(
        sourceClothesId: String? = null,
        sourceOutfitId: String? = null,
        mode: Int,
        newClothesList: List<String>
    ): ApiResponse<AddMatchV2Data> =
        apiService.post<AddMatchV2Data>(
            "/api/wearwow/replace_outfit",
            mapOf(
                "clothes_id" to sourceClothesId,
                "outfit_id" to sourceOutfitId,
                "mode" to mode,
                "clothes_ids" to newClothesList
            )
        )

    /** 超分：传图片路径，返回超分后的图片地址 */
    suspend fun requestMtImageSr(path: String): ApiResponse<String> =
        apiService.post<String>("/app/wearwow/image_sr", mapOf("img_url" to path))

    /** 图片 URL 的路径部分（不含开头的 /）；不是 URL 时返回 null */
    fun extractUrlPath(url: String): String? {
        // Only http and https strings are parsed; anything else, such as a bare path, returns
        // null.
        if (!url.startsWith("http://") && !url.startsWith("https://")) return null
        return try {
            // A URL whose path is /a/b.jpg gives a/b.jpg; an empty path or a lone slash gives
            // null, and a malformed URL that makes URI throw also gives null.
            URI(url).path?.removePrefix("/")?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Joins the outfit id and the path with a bar, using an empty prefix for null: id 12 and path
     * a.jpg give 12|a.jpg, and null gives |a.jpg.
     */
    fun getCacheKey(path: String, baseOutfitId: String?): String = "${baseOutfitId.orEmpty()}|$path"

    fun getCachedSrImageUrl(path: String): String? = srImageUrlCache[path]

    fun putCachedSrImageUrl(path: String, url: String) {
        srImageUrlCache[path] = url
    }

    /** 有超分缓存时直接返回，否则请求超分并缓存 */
    suspend fun getEffectiveTryOnImageUrl(path: String): Result<String> {
        getCachedSrImageUrl(path)?.let { return Result.Success(it) }
        val response = requestMtImageSr(path)
        val url = response.data
        // Only a successful response with a non-empty URL is cached; otherwise the response
        // message becomes an Error and the next call asks again.
        return if (response.isSuccess && !url.isNullOrEmpty()) {
            putCachedSrImageUrl(path, url)
            Result.Success(url)
        } else {
            Result.Error(response.messageText)
        }
    }

    fun setCurrentTryOnOutfitItems(items: List<*>) {
        currentTryOnOutfitItems = items
    }

    fun setDisplayedImageAspectRatio(key: String, width: Int, height: Int) {
        // Zero or negative sizes are ignored, so no ratio comes from a zero height; for example,
        // 1080 by 1440 stores 0.75.
        if (width > 0 && height > 0) displayedAspectRatios[key] = width.toFloat() / height
    }
}
