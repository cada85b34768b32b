/*
 * Wraps a producer of ViewModelStoreOwner as a zero-argument function, calling the producer anew
 * on every invoke with no caching.
 */
package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
