/*
 * Works as a deferred lookup: each call asks the component's Koin scope for a HomeRepository, so
 * nothing resolves until it is invoked.
 */
package com.renvozo.wearwow.ui.mine

import android.content.ComponentCallbacks
import com.renvozo.wearwow.data.repository.HomeRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Resolves the HomeRepository from the Koin scope of the given component. */
class HomeRepositoryInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> HomeRepository {
    override fun invoke(): HomeRepository {
        // The qualifier and the parameter producer pass unchanged to Koin's get.
        return callbacks.getKoinScope().get(qualifier, parameters)
    }
}
