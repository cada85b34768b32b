/*
 * Provides a TryOnRepository for Koin-aware code when invoked. Each call looks it up with the
 * stored qualifier and parameters, in the component's scope if it has one.
 */
package com.renvozo.wearwow.ui.outfitdetail

import com.renvozo.wearwow.data.repository.TryOnRepository
import kotlin.jvm.functions.Function0
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class TryOnRepositoryInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<TryOnRepository> {
    override fun invoke(): TryOnRepository = when (component) {
        is KoinScopeComponent -> component.scope.get(TryOnRepository::class, qualifier, parameters)
        else -> {
            // A plain KoinComponent has no scope of its own, so resolution uses the Koin root
            // scope.
            val koin = component.getKoin()
            koin.scopeRegistry.rootScope.get(TryOnRepository::class, qualifier, parameters)
        }
    }
}
