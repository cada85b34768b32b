/*
 * Narrows an untyped owner producer to a ViewModelStoreOwner producer.
 */
package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.ViewModelStoreOwner

/** 提供 ViewModelStoreOwner 生产器 */
private class ViewModelStoreOwnerProducer(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        // The cast throws for null or any non-owner value.
        return ownerProducer() as ViewModelStoreOwner
    }
}
