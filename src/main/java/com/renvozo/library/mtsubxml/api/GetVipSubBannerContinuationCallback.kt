/*
 * Resumes a suspended coroutine with a banner request's outcome: the module on success, or on
 * failure a RuntimeException that carries only the error message.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetMarketingModule
import kotlin.coroutines.Continuation

internal class GetVipSubBannerContinuationCallback(
    private val continuation: Continuation<GetMarketingModule>
) : OnMTSubRequestResultCallback<GetMarketingModule> {
    override fun onSubRequestSuccess(request: GetMarketingModule) {
        continuation.resumeWith(Result.success(request))
    }

    override fun onSubRequestFailed(error: ErrorData) {
        continuation.resumeWith(Result.failure(RuntimeException(error.message)))
    }
}
