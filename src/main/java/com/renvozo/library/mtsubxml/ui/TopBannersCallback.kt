/*
 * Bridges a banner-list request callback into a suspended coroutine, resuming it with the banners
 * on success or with null on failure.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.VipSubBanner
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class TopBannersCallback(
    private val continuation: Continuation<List<VipSubBanner>?>
) : OnMTSubRequestResultCallback<List<VipSubBanner>> {
    override fun onSubRequestSuccess(request: List<VipSubBanner>) {
        continuation.resume(request)
    }

    /**
     * The ErrorData is dropped, so a null result is the only failure signal the suspended caller
     * receives.
     */
    override fun onSubRequestFailed(error: ErrorData) {
        continuation.resume(null)
    }

    override fun onSubRequestComplete() {}
}
