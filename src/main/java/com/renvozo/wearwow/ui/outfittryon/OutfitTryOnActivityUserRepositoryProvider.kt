/*
 * Resolves UserRepository from the Koin scope of the owning component each time it is invoked. The
 * optional qualifier and parameters are passed through to the lookup, and no result is kept
 * between calls.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.content.ComponentCallbacks
import com.renvozo.wearwow.data.repository.UserRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class OutfitTryOnActivityUserRepositoryProvider(
    private val owner: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) {

    operator fun invoke(): UserRepository {
        return owner.getKoinScope().get(UserRepository::class, qualifier, parameters)
    }
}
