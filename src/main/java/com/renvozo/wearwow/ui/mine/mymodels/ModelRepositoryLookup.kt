/*
 * Resolves a ModelRepository from Koin, using the component's own scope when it is a
 * KoinScopeComponent and the root scope otherwise.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import com.renvozo.wearwow.data.repository.ModelRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal fun lookupModelRepository(component: KoinComponent, qualifier: Qualifier?, parameterProducer: (() -> ParametersHolder)?): ModelRepository {
    val scope: Scope = when (component) {
        is KoinScopeComponent -> component.scope
        else -> component.getKoin().scopeRegistry.rootScope
    }
    // The qualifier and parameter producer are passed straight through, and either may be null.
    return scope.get(qualifier, parameterProducer)
}
