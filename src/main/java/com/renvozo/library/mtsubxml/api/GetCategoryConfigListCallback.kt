/*
 * Bridges an MTSub.RequestCallback to a suspended coroutine. The entrance category config resumes
 * the Continuation as its value, and a failure resumes it with a RuntimeException.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsub.bean.ErrorData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 获取入口配置(配合RequestCallback使用)
 */
class GetCategoryConfigListCallback(private val continuation: Continuation<EntranceCategoryConfigListByGroupData>) :
    MTSub.RequestCallback<EntranceCategoryConfigListByGroupData> {

    override fun onCallback(requestBody: EntranceCategoryConfigListByGroupData) {
        continuation.resume(requestBody)
    }

    override fun onFailure(error: ErrorData) {
        // Only error.message reaches the resumed coroutine. The error code is not carried into the
        // exception.
        continuation.resumeWithException(RuntimeException(error.message))
    }
}
