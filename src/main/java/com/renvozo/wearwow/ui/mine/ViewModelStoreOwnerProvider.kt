/*
 * Calls the supplied producer on every invocation, so the owner is fetched again each time.
 */
package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
