/*
 * Fetches the category config list and, for the first two categories, fetches products and
 * optional top banners in parallel. The results are stored in fields reached through
 * VipSubNonmemberActivity, which act as state shared with the screen. With no category it falls
 * back to the plain entrance load, and with one it hands off to the single-category load. With two
 * it pairs results per tab, backfills an empty tab from the other and picks the selected tab, and
 * only then switches to the main thread to show it.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupReqData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.util.ProductUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Network work runs in the caller's context, and Dispatchers.Main is used only for UI steps. The
 * async tasks are children of the receiver scope.
 */
internal suspend fun CoroutineScope.openActivityFlow(
    config: MTSubWindowConfigForServe,
    activity: FragmentActivity
) {
    val requestData = EntranceCategoryConfigListByGroupReqData(
        config.bizCodeByTabs,
        config.appId.toString(),
        config.pointArgs.traceId
    )

    // Stored first, so the tab selection and the main-thread block below read this same response.
    VipSubNonmemberActivity.categorys = VipSubApiHelper.getCategoryConfigList(requestData)

    // 前 2 个二级权益类型
    val categoryList = VipSubNonmemberActivity.categorys.data?.take(2)
    if (categoryList.isNullOrEmpty()) {
        // 降级
        withContext(Dispatchers.Main){
            loadEntranceData(config, activity)
        }
        return
    }

    // Launched on GlobalScope rather than the receiver, so this function returns without waiting
    // for the load, and cancelling the caller does not cancel it.
    if (categoryList.size == 1) {
       // 只有一个权益类型
        GlobalScope.launch(Dispatchers.Main) {
            loadEntranceData(categoryList, config, activity)
        }
        return
    }

    // Captured because, inside buildList below, this refers to the list being built and not the
    // coroutine scope.
    val coroutineScope = this

    // Each category adds its products task and then its banner task, empty unless bannerType is 2. With
    // two categories and bannerType 2 the results are [products0, banners0, products1, banners1].
    val tasks = buildList<Deferred<Any?>> {
        categoryList.forEach { _ ->
            add(coroutineScope.async { entranceProductsDeferred(config) })
            // 标题 Banner 数据
            if (config.bannerType == 2) {
                add(coroutineScope.async { topBannersDeferred(config) })
            } else {
                add(coroutineScope.async { mutableListOf<VipSubBanner>() })
            }
        }
    }

    // Suspends until every task completes. If any task fails, awaitAll throws and none of the tab
    // fields below are written.
    val results = tasks.awaitAll()

    categoryList.forEachIndexed { index, category ->
        val productData: ProductListsData = results[index * 2] as ProductListsData

        @Suppress("UNCHECKED_CAST") val bannerList: MutableList<VipSubBanner> =
            results[index * 2 + 1] as MutableList<VipSubBanner>

        // index 为索引，entrance_biz_code 为二级权益类型
        if (index == 0 && productData.product_list.isNotEmpty()) {
            // A category with an empty product_list leaves that tab's fields holding whatever
            // values they had before this call.
            VipSubNonmemberActivity.mProductLists1 = productData
            VipSubNonmemberActivity.mProductList1 =
                ProductListData(productData.product_list[0].products)
            VipSubNonmemberActivity.mBannerList1 = bannerList
        } else if (index == 1 && productData.product_list.isNotEmpty()) {
            VipSubNonmemberActivity.mProductLists2 = productData
            VipSubNonmemberActivity.mProductList2 =
                ProductListData(productData.product_list[0].products)
            VipSubNonmemberActivity.mBannerList2 = bannerList
        }
    }

    // 避免没有数据获取失败导致界面显示错误，使用比较好的数据保持每一个 TAB 都是正确的
    if (VipSubNonmemberActivity.mBannerList1.size == 0 && VipSubNonmemberActivity.mBannerList2.size != 0) {
        // Assigns the same list object, so both tabs then share one banner list; sizes 0 and 3
        // become 3 and 3.
        VipSubNonmemberActivity.mBannerList1 = VipSubNonmemberActivity.mBannerList2
    } else if (VipSubNonmemberActivity.mBannerList2.size == 0 && VipSubNonmemberActivity.mBannerList1.size != 0) {
        VipSubNonmemberActivity.mBannerList2 = VipSubNonmemberActivity.mBannerList1
    }

    // 商品为空，避免出错
    if (VipSubNonmemberActivity.mProductLists1.product_list.isEmpty()) {
        // Only tab 1 is backfilled; an empty tab 2 stays empty.
        VipSubNonmemberActivity.mProductLists1 = VipSubNonmemberActivity.mProductLists2
    }

    // 判断 TAB 选中项
    var selectTab = 0
    VipSubNonmemberActivity.categorys.data?.let {
        if (it.size >= 2) {
            if (config.bizCodeByTabs.isNotBlank() && config.entranceBizCode.isNotBlank()) {
                // 自定义二级权益类型（业务方入参）
                selectTab = when (config.entranceBizCode) {
                    it[0].entrance_biz_code -> {
                        1
                    }

                    it[1].entrance_biz_code -> {
                        2
                    }

                    else -> {
                        // 服务端设置的默认值
                        if (it[0].default_select == 1) 1 else 2
                    }
                }
            } else {
                // 服务端设置的默认值
                selectTab = if (it[0].default_select == 1) 1 else 2
            }

            // selectTab is always 1 or 2 here, because two taken categories imply at least two
            // entries in data.
            if (selectTab == 1) {
                VipSubNonmemberActivity.mCurrentProductList = VipSubNonmemberActivity.mProductList1
                VipSubNonmemberActivity.mCurrentBannerList = VipSubNonmemberActivity.mBannerList1
                VipSubNonmemberActivity.mCurrentProductLists =
                    VipSubNonmemberActivity.mProductLists1
                VipSubNonmemberActivity.mCurrentBizcode = it[0].entrance_biz_code
            } else {
                VipSubNonmemberActivity.mCurrentProductList = VipSubNonmemberActivity.mProductList2
                VipSubNonmemberActivity.mCurrentBannerList = VipSubNonmemberActivity.mBannerList2
                VipSubNonmemberActivity.mCurrentProductLists =
                    VipSubNonmemberActivity.mProductLists2
                VipSubNonmemberActivity.mCurrentBizcode = it[1].entrance_biz_code
            }
        }
    }

    withContext(Dispatchers.Main) {
        SSLog.d(
            "Dispatchers.Main",
            "fragment.show("
        )

        val data = VipSubNonmemberActivity.categorys.data

        // processResults receives the lists before analysisData rewrites them, so the shown tab
        // gets the data as fetched.
        if (selectTab == 1) {
            VipSubNonmemberActivity.processResults(
                VipSubNonmemberActivity.mProductLists1,
                VipSubNonmemberActivity.mBannerList1,
                config,
                activity
            )
        } else {
            VipSubNonmemberActivity.processResults(
                VipSubNonmemberActivity.mProductLists2,
                VipSubNonmemberActivity.mBannerList2,
                config,
                activity
            )
        }

        // data!! and data[1] rely on categorys still holding the two-category response read at the
        // start.
        VipSubNonmemberActivity.mProductLists1 = ProductUtil.analysisData(
            VipSubNonmemberActivity.mProductLists1,
            data!![0].entrance_biz_code
        )

        VipSubNonmemberActivity.mProductLists2 = ProductUtil.analysisData(
            VipSubNonmemberActivity.mProductLists2,
            data[1].entrance_biz_code
        )

        SSLog.d(
            "Dispatchers.Main",
            "fragment.show("
        )
    }
}
