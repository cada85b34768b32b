/*
 * Resolves the closet view model through Koin into the store of whatever owner the lambda returns,
 * so callers passing the same activity owner reach the instance kept in that store.
 */
package com.renvozo.wearwow.ui.closet

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** 使用 Koin 在 Activity 级创建共享的 [ClosetViewModel]。 */
internal class ActivityClosetViewModelProducer(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        val owner = ownerProducer()
        val store = owner.viewModelStore
        // Extras fall back in order: the caller's lambda (skipped if it returns null), then the
        // owner's defaults when it is a ComponentActivity, then the fragment's own defaults.
        val extras = extrasProducer?.invoke()
            ?: (owner as? ComponentActivity)?.defaultViewModelCreationExtras
            ?: fragment.defaultViewModelCreationExtras

        // The Koin scope comes from the fragment, not from the owner.
        val scope = fragment.getKoinScope()
        return resolveViewModel(
            ClosetViewModel::class,
            store,
            extras = extras,
            qualifier = qualifier,
            scope = scope,
            parameters = parameters
        )
    }
}
