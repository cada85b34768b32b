/*
 * Resolves an OutfitDetailRepository on demand through Koin. Every call looks it up again with the
 * saved qualifier and parameter factory, and uses the component's scope when the component is a
 * KoinScopeComponent.
 */
package com.renvozo.wearwow.ui.outfitdetail

import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import kotlin.jvm.functions.Function0
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class OutfitDetailRepositoryInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<OutfitDetailRepository> {
    override fun invoke(): OutfitDetailRepository = when (component) {
        is KoinScopeComponent -> component.scope.get(OutfitDetailRepository::class, qualifier, parameters)
        else -> {
            // Otherwise the lookup goes through the root scope of the component's Koin instance.
            val koin = component.getKoin()
            koin.scopeRegistry.rootScope.get(OutfitDetailRepository::class, qualifier, parameters)
        }
    }
}
