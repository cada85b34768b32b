/*
 * Loads the entrance page by fetching products and top banners concurrently, then passes both to
 * VipSubNonmemberActivity.processResults, or calls handleError if either result is null.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 加载入口页数据
 */
internal suspend fun loadEntranceData(
    dataList: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>,
    config: MTSubWindowConfigForServe,
    activity: FragmentActivity
) {
    coroutineScope {
        // Set before both requests start because the banner fetch reads mCurrentBizcode; an empty
        // dataList throws IndexOutOfBoundsException here.
        VipSubNonmemberActivity.mCurrentBizcode = dataList[0].entrance_biz_code
        val productsDeferred = async {
            VipSubNonmemberActivity.fetchEntranceProductsGroup(config)
        }
        val bannersDeferred = async {
            VipSubNonmemberActivity.fetchTopBannersData(
                config, VipSubNonmemberActivity.mCurrentBizcode
            )
        }
        // Both awaits sit inside coroutineScope, so if either request throws, the other is
        // cancelled and the exception reaches the caller.
        val productsGroupData = productsDeferred.await()
        val topBanners = bannersDeferred.await()
        if (productsGroupData != null && topBanners != null) {
            VipSubNonmemberActivity.processResults(
                productsGroupData, topBanners.toMutableList(), config, activity
            )
        } else {
            VipSubNonmemberActivity.handleError(activity)
        }
    }
}
