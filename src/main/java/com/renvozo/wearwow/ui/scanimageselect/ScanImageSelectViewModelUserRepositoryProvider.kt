/*
 * Resolves a UserRepository from Koin on every call and can be used as a function that returns the
 * repository.
 */
package com.renvozo.wearwow.ui.scanimageselect

import com.renvozo.wearwow.data.repository.UserRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ScanImageSelectViewModelUserRepositoryProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> UserRepository {
    override fun invoke(): UserRepository {
        // A scoped component uses its own scope; any other falls back to Koin's root scope.
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get<UserRepository>(qualifier, parameters)
    }
}
