/*
 * Supplies a FavoritesRepository from Koin on demand. Each invoke resolves it again with the
 * stored qualifier and parameters, from the component's own scope when it has one and otherwise
 * from the root scope.
 */
package com.renvozo.wearwow.ui.outfitdetail

import com.renvozo.wearwow.data.repository.FavoritesRepository
import kotlin.jvm.functions.Function0
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class FavoritesRepositoryInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<FavoritesRepository> {
    override fun invoke(): FavoritesRepository = when (component) {
        is KoinScopeComponent -> component.scope.get(FavoritesRepository::class, qualifier, parameters)
        else -> {
            // Components without their own scope fall back to the global root scope.
            val koin = component.getKoin()
            koin.scopeRegistry.rootScope.get(FavoritesRepository::class, qualifier, parameters)
        }
    }
}
