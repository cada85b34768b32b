/*
 * Fetches the product list for one entrance category. It combines the presenter's config, the
 * category's biz code and the runtime Google-subscription-channel flag, and it must be called from
 * a coroutine.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.api.VipSubApiHelper

class ProductTask(
    private val presenter: VipSubDialogPresenter,
    private val data: EntranceCategoryConfigListByGroupData.CategoryConfigList
) {

    /**
     * The app id goes through unconverted here, while BannerTask turns it into a string.
     */
    suspend fun run(): ProductListsData {
        return VipSubApiHelper.getProductsGroup(
            presenter.config.appId,
            data.entrance_biz_code,
            presenter.config.vipGroupId,
            RuntimeInfo.isGoogleSubChannel,
            presenter.config.pointArgs.traceId
        )
    }

}
