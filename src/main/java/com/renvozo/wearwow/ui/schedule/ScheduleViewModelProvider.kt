package com.renvozo.wearwow.ui.schedule

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Lazy provider for ScheduleViewModel
@OptIn(KoinInternalApi::class)
fun ComponentActivity.scheduleViewModelProvider(
    qualifier: Qualifier? = null,
    extrasProducer: (() -> CreationExtras)? = null,
    parameters: (() -> ParametersHolder)? = null
): () -> ScheduleViewModel = {
    val store = viewModelStore
    val extras = extrasProducer?.invoke() ?: defaultViewModelCreationExtras
    val scope = getKoinScope()
    resolveViewModel(
        ScheduleViewModel::class,
        store,
        extras = extras,
        qualifier = qualifier,
        scope = scope,
        parameters = parameters
    )
}
