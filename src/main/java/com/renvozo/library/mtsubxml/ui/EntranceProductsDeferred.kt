/*
 * Suspend wrapper around VipSubNonmemberActivity.fetchEntranceProductsGroup, which
 * openActivityFlow runs as each tab's product task.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

internal suspend fun entranceProductsDeferred(
    config: MTSubWindowConfigForServe
): ProductListsData? = VipSubNonmemberActivity.fetchEntranceProductsGroup(config)
