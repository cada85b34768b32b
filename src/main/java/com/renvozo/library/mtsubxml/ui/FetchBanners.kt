package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

// 挂起函数 - 获取banner数据
internal suspend fun fetchBanners(
    config: MTSubWindowConfigForServe,
    data: EntranceCategoryConfigListByGroupData.CategoryConfigList
): List<VipSubBanner>? =
    VipSubNonmemberActivity.fetchTopBannersData(config, data.entrance_biz_code)
