/*
 * Suspend wrapper around VipSubNonmemberActivity.fetchTopBannersData, run as the banner task when
 * bannerType is 2.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

internal suspend fun topBannersDeferred(
    config: MTSubWindowConfigForServe
): List<VipSubBanner>? = VipSubNonmemberActivity.fetchTopBannersData(config)
