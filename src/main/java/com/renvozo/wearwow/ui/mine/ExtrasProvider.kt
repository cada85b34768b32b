/*
 * Yields the CreationExtras for building a ViewModel, preferring a caller-given producer over the
 * owner's default extras.
 */
package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The lazy owner is resolved only when no producer was given, and an owner without default
        // extras yields CreationExtras.Empty.
        return extrasProducer?.invoke()
            ?: ((ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.let {
                it.defaultViewModelCreationExtras
            }
                ?: CreationExtras.Empty)
    }
}
