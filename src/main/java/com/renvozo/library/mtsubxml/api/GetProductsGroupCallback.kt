/*
 * Lets a coroutine wait on a product-list request. Success resumes the Continuation with the
 * ProductListsData, and failure resumes it with a RuntimeException holding error.message. The
 * start and complete events are not overridden here.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListsData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 商品信息回调
 */
class GetProductsGroupCallback(val continuation: Continuation<ProductListsData>) :
    OnMTSubRequestResultCallback<ProductListsData> {
    override fun onSubRequestSuccess(request: ProductListsData) {
        continuation.resume(request)
    }

    override fun onSubRequestFailed(error: ErrorData) {
        continuation.resumeWithException(RuntimeException(error.message))
    }
}
