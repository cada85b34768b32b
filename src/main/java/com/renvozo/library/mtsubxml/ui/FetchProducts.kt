package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

/**
 * 挂起函数 - 获取商品列表
 */
internal suspend fun fetchProducts(
    config: MTSubWindowConfigForServe,
    data: EntranceCategoryConfigListByGroupData.CategoryConfigList
): ProductListsData? =
        VipSubApiHelper.getProductsGroup(
            config.appId,
            data.entrance_biz_code,
            config.vipGroupId,
            RuntimeInfo.isGoogleSubChannel,
            config.pointArgs.traceId,
        )
