/*
 * Returns the ViewModelStore of a lazily produced owner.
 */
package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** 提供 ViewModelStore 生产器 */
private class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Reading value produces the owner on first call and reuses it afterward.
        return ownerDelegate.value.viewModelStore
    }
}
