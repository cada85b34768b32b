package com.renvozo.wearwow.ui.schedule

import android.content.ComponentCallbacks
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Lazy provider for OutfitDetailRepository
fun ComponentCallbacks.outfitDetailRepositoryProvider(
    qualifier: Qualifier? = null,
    parameters: (() -> ParametersHolder)? = null
): () -> OutfitDetailRepository = {
    val scope = getKoinScope()
    scope.get(OutfitDetailRepository::class, qualifier, parameters)
}
