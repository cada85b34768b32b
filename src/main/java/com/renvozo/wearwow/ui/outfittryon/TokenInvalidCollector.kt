package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.utils.AppEvent
import kotlinx.coroutines.flow.FlowCollector

/** Closes this screen when the auth token becomes invalid. */
internal class TokenInvalidCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        // Every other event is ignored; only TokenInvalid finishes the activity.
        if (value is AppEvent.TokenInvalid) {
            activity.finish()
        }
    }
}
