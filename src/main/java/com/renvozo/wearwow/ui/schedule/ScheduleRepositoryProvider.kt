/*
 * Works as a function that looks up ScheduleRepository through Koin each time it is invoked,
 * passing the stored qualifier and optional parameters through unchanged.
 */
package com.renvozo.wearwow.ui.schedule

import com.renvozo.wearwow.data.repository.ScheduleRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Resolves the ScheduleRepository from the component's own scope, or the root scope otherwise. */
internal class ScheduleRepositoryProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ScheduleRepository {
    override fun invoke(): ScheduleRepository {
        // A scoped component resolves from its own scope so scope-bound definitions are found
        // there; any other component falls back to the root scope.
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        // Whether repeated calls return the same instance depends on how the definition is
        // registered in Koin.
        return scope.get(ScheduleRepository::class, qualifier, parameters)
    }
}
