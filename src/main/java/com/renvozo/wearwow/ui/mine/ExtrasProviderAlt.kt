/*
 * Yields ViewModel CreationExtras just as ExtrasProvider does: the caller's producer first, then
 * the owner's default extras.
 */
package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ExtrasProviderAlt(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The producer returns a non-null value, so the owner fallback and its Empty default apply
        // only when extrasProducer is null.
        return extrasProducer?.invoke()
            ?: ((ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.let { it.defaultViewModelCreationExtras }
                ?: CreationExtras.Empty)
    }
}
