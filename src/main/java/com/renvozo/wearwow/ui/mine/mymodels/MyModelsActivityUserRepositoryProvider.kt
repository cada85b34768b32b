package com.renvozo.wearwow.ui.mine.mymodels

import com.renvozo.wearwow.data.repository.UserRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * 获取 UserRepository 的 provider。
 * component 为 KoinScopeComponent 时从其 scope 取，否则从 component 所在 Koin 的 root scope 取。
 */
class MyModelsActivityUserRepositoryProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> UserRepository {

    override fun invoke(): UserRepository {
        val scope = when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }
        // Resolved on every call, so a factory definition gives a new instance each time while a
        // single definition returns the shared one.
        return scope.get(UserRepository::class, qualifier, parameters)
    }
}
