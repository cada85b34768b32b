/*
 * Fetches the marketing banner for one entrance category by combining the presenter's config with
 * that category's biz code; it must be called from a coroutine.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsub.bean.GetMarketingModule
import com.renvozo.library.mtsubxml.api.VipSubApiHelper

class BannerTask(
    private val presenter: VipSubDialogPresenter,
    private val data: EntranceCategoryConfigListByGroupData.CategoryConfigList
) {

    /**
     * The app id is passed as a string here, while ProductTask passes it unchanged.
     */
    suspend fun run(): GetMarketingModule {
        return VipSubApiHelper.getVipSubBanner(
            presenter.config.appId.toString(), data.entrance_biz_code, presenter.config.vipGroupId,
            presenter.config.bannerType, presenter.config.pointArgs.traceId,
        )
    }

}
