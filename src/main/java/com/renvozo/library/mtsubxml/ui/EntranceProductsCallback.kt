/*
 * Bridges a product-list request callback into a suspended coroutine, resuming it with the data on
 * success or with null on failure.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class EntranceProductsCallback(
    private val continuation: Continuation<ProductListsData?>
) : OnMTSubRequestResultCallback<ProductListsData> {
    override fun onSubRequestSuccess(request: ProductListsData) {
        continuation.resume(request)
    }

    /**
     * The ErrorData is dropped, so the suspended caller sees failure only as a null result.
     */
    override fun onSubRequestFailed(error: ErrorData) {
        continuation.resume(null)
    }

    override fun onSubRequestComplete() {}
}
