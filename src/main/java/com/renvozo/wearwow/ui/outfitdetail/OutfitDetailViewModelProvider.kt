/*
 * Supplies OutfitDetailViewModel lazily as a Function0, resolving it through Koin against the
 * activity's ViewModelStore. Because the store keeps instances, repeated calls return the existing
 * view model rather than a new one.
 */
package com.renvozo.wearwow.ui.outfitdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class OutfitDetailViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<OutfitDetailViewModel> {
    override operator fun invoke(): OutfitDetailViewModel {
        val storeOwner = activity
        val extras = this@OutfitDetailViewModelProvider.extrasProducer?.invoke()
        // The Koin scope is looked up from the activity on each call.
        val scope = activity.getKoinScope()
        val parameters = this@OutfitDetailViewModelProvider.parameters

        // Without an extras producer, the activity's default creation extras are used; the
        // qualifier and parameters pass to Koin unchanged.
        return resolveViewModel(
            OutfitDetailViewModel::class, storeOwner.viewModelStore,
            null, extras ?: activity.defaultViewModelCreationExtras,
            this@OutfitDetailViewModelProvider.qualifier, scope, parameters
        )
    }
}
