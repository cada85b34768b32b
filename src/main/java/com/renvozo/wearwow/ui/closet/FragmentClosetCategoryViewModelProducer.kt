/*
 * Resolves ClosetCategoryViewModel through Koin into the store of whichever owner the lambda
 * supplies, with the Koin scope taken from the fragment.
 */
package com.renvozo.wearwow.ui.closet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** 使用 Koin 在 Fragment 级创建 [ClosetCategoryViewModel]。 */
internal class FragmentClosetCategoryViewModelProducer(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // The owner lambda is invoked on every call; its result is not cached.
        val store = ownerProducer().viewModelStore
        // Extras fall back straight to the fragment's defaults when the lambda is absent or
        // returns null, even if the owner is an activity.
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()
        return resolveViewModel(
            ClosetCategoryViewModel::class,
            store,
            extras = extras,
            qualifier = qualifier,
            scope = scope,
            parameters = parameters
        )
    }
}
