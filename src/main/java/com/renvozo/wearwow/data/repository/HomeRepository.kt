/*
 * Fetches the home feed and the personal wardrobe from the API with GET calls on ApiService,
 * building each query string by hand and logging the request, result code and list size. It also
 * keeps in-memory caches of both, so callers can restore a first page or an accumulated multi-page
 * list without fetching again. getHomeItems wraps getHomeFeeds and maps each feed item to a
 * HomeItem for the UI. The fetch methods never fill the caches themselves, so callers must store
 * results through the cache setters after fetching; clearCacheForAccountChange resets every cache
 * field together.
 */
package com.renvozo.wearwow.data.repository

import android.util.Log
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.HomeFeedResponse
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.PersonalWardrobeResponse
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.ui.home.HomeItem

class HomeRepository(private val apiService: ApiService) {

    @Volatile
    private var cachedPersonalWardrobeFirstPage: PersonalWardrobeResponse? = null

    @Volatile
    private var cachedPersonalWardrobeAllPages: List<PersonalWardrobeItem>? = null

    @Volatile
    private var cachedPersonalWardrobeCurrentPage: Int = 0

    @Volatile
    private var cachedPersonalWardrobeHasMore: Boolean = true

    @Volatile
    private var cachedPersonalWardrobeLastMetadata: PersonalWardrobeResponse? = null

    fun getCachedPersonalWardrobeFirstPage(): PersonalWardrobeResponse? = cachedPersonalWardrobeFirstPage

    fun cachePersonalWardrobeFirstPage(response: PersonalWardrobeResponse) {
        cachedPersonalWardrobeFirstPage = response
    }

    /**
     * A missing list and an empty list both return null, so an empty cached list counts as no
     * cache; otherwise the list is returned with the page number and hasMore flag that were stored
     * alongside it.
     */
    fun getCachedPersonalWardrobeAllPages(): Triple<List<PersonalWardrobeItem>, Int, Boolean>? {
        val list = cachedPersonalWardrobeAllPages
        if (list == null || list.isEmpty()) return null
        return Triple(list, cachedPersonalWardrobeCurrentPage, cachedPersonalWardrobeHasMore)
    }

    fun getCachedPersonalWardrobeLastMetadata(): PersonalWardrobeResponse? = cachedPersonalWardrobeLastMetadata

    /**
     * Overwrites all four values in one call; a null metadata argument makes
     * getCachedPersonalWardrobeLastMetadata return null afterwards.
     */
    fun cachePersonalWardrobeAllPages(list: List<PersonalWardrobeItem>, currentPage: Int, hasMore: Boolean, metadata: PersonalWardrobeResponse?) {
        cachedPersonalWardrobeAllPages = list
        cachedPersonalWardrobeCurrentPage = currentPage
        cachedPersonalWardrobeHasMore = hasMore
        cachedPersonalWardrobeLastMetadata = metadata
    }

    @Volatile
    private var cachedHomeFeedsFirstPage: HomeFeedResponse? = null

    @Volatile
    private var cachedHomeFeedsAllPages: List<HomeFeedItem>? = null

    @Volatile
    private var cachedHomeFeedsCurrentPage: Int = 0

    fun getCachedHomeFeedsFirstPage(): HomeFeedResponse? = cachedHomeFeedsFirstPage

    fun cacheHomeFeedsFirstPage(response: HomeFeedResponse) {
        cachedHomeFeedsFirstPage = response
    }

    /**
     * Like the wardrobe cache, an empty list returns null; the feed cache stores no hasMore flag,
     * only the page reached.
     */
    fun getCachedHomeFeedsAllPages(): Pair<List<HomeFeedItem>, Int>? {
        val list = cachedHomeFeedsAllPages
        if (list == null || list.isEmpty()) return null
        return list to cachedHomeFeedsCurrentPage
    }

    fun cacheHomeFeedsAllPages(feedList: List<HomeFeedItem>, currentPage: Int) {
        cachedHomeFeedsAllPages = feedList
        cachedHomeFeedsCurrentPage = currentPage
    }

    /** 切换账号时清除所有 feed/wardrobe 缓存 */
    fun clearCacheForAccountChange() {
        // Restores the initial field values, page 0 and hasMore true, so later reads behave as
        // they would on a new repository.
        cachedPersonalWardrobeFirstPage = null
        cachedPersonalWardrobeAllPages = null
        cachedPersonalWardrobeCurrentPage = 0
        cachedPersonalWardrobeHasMore = true
        cachedPersonalWardrobeLastMetadata = null
        cachedHomeFeedsFirstPage = null
        cachedHomeFeedsAllPages = null
        cachedHomeFeedsCurrentPage = 0
    }

    /**
     * 获取首页feeds列表
     * @param page 页码，从1开始
     * @param pageSize 每页大小，默认10
     */
    suspend fun getHomeFeeds(
        page: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<HomeFeedResponse> {
        val endpoint = "/api/home/feeds"
        // type=1 is always sent, and page and pageSize are inserted without encoding; for example,
        // page 2 with size 10 requests "/api/home/feeds?page=2&page_size=10&type=1".
        val params = "page=$page&page_size=$pageSize&type=1"
        val requestUrl = "$endpoint?$params"
        Log.d("HomeRepository", "Requesting: $requestUrl")
        val response = apiService.get<HomeFeedResponse>(requestUrl)
        Log.d("HomeRepository", "Response code: ${response.code}, message=${response.messageText}")
        // The size is used only for logging, and a null data or list logs 0.
        val dataKeys = response.data?.list?.size ?: 0
        Log.d("HomeRepository", "Response data list size: $dataKeys")
        return response
    }

    /**
     * 获取首页列表（转换为UI展示用的HomeItem列表）
     */
    suspend fun getHomeItems(
        page: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<List<HomeItem>> {
        val response = getHomeFeeds(page, pageSize)
        val list = response.data?.list

        // Only a success with a non-null list is mapped; a success whose list is null takes the
        // else branch with data null, and the default message is used only when messageText is
        // null.
        return if (response.isSuccess && list != null) {
            val homeItems = list.map { it.toHomeItem() }
            ApiResponse(
                code = response.code,
                message = response.messageText,
                data = homeItems
            )
        } else {
            ApiResponse(
                code = response.code,
                message = response.messageText ?: "获取首页数据失败",
                data = null
            )
        }
    }

    /**
     * 获取个人衣橱列表（衣橱Tab）
     * @param type 请求类型
     * @param page 页码，从1开始
     * @param pageSize 每页大小，默认10
     */
    suspend fun getPersonalWardrobe(
        type: String = "1",
        page: Int = 1,
        pageSize: Int = 10
    ): ApiResponse<PersonalWardrobeResponse> {
        val endpoint = "/api/home/personal_wardrobe"
        // source=2 is always appended, and type is passed through as given without encoding.
        val params = "type=$type&page=$page&page_size=$pageSize&source=2"
        val requestUrl = "$endpoint?$params"
        Log.d("HomeRepository", "Requesting personal_wardrobe: $requestUrl")
        val response = apiService.get<PersonalWardrobeResponse>(requestUrl)
        Log.d(
            "HomeRepository",
            "PersonalWardrobe response code: ${response.code}, message=${response.messageText}"
        )
        // The outfit count is used only for logging; the response is returned unchanged.
        val listSize = response.data?.outfitList?.size ?: 0
        Log.d("HomeRepository", "PersonalWardrobe outfit_list size: $listSize")
        return response
    }
}
