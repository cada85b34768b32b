/*
 * Fetches products and top banners at the same time for one entrance, then hands both to the
 * activity, or calls its error handler when either result is missing.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadEntranceData(
    config: MTSubWindowConfigForServe, activity: FragmentActivity
) {
    // Set before the fetches because it is a shared value that other code reads later, such as the
    // products callback when parsing results.
    VipSubNonmemberActivity.mCurrentBizcode = config.entranceBizCode

    val productsDeferred = async { entranceProductsDeferred(config) }
    val topBannerDeferred = async { topBannersDeferred(config) }

    val productsData = productsDeferred.await()
    val topBannerData = topBannerDeferred.await()


    // Both results are required, so products that load while banners come back null still end in
    // handleError.
    if (productsData != null && topBannerData != null) {
        VipSubNonmemberActivity.processResults(productsData, topBannerData.toMutableList(), config, activity)
    } else {
        VipSubNonmemberActivity.handleError(activity)
    }
}
