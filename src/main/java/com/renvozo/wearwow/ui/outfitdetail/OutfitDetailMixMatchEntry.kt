/*
 * Builds mix-and-match intents from outfit data. The outfit is not put into the intent: it is
 * first stored as a pending entry in ScheduleMixMatchEntryStore, and the receiving screen reads it
 * from there. Wardrobe and favorite items reuse the same path after conversion to a detail
 * response.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.content.Context
import android.content.Intent
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.toHomeFeedItemForMixMatch
import com.renvozo.wearwow.data.model.toOutfitDetailResponse
import com.renvozo.wearwow.ui.mixmatch.MixMatchEntrySource
import com.renvozo.wearwow.ui.mixmatch.createMixMatchIntent
import com.renvozo.wearwow.ui.schedule.ScheduleMixMatchEntryStore

object OutfitDetailMixMatchEntry {
    fun createIntent(
        context: Context,
        detail: OutfitDetailResponse,
        skipCanvasBackgroundRestore: Boolean,
    ): Intent {
        // The store write happens before the intent is built, together with the canvas
        // background-restore flag.
        ScheduleMixMatchEntryStore.put(
            ScheduleMixMatchEntryStore.Pending(
                detail.toHomeFeedItemForMixMatch(),
                "",
                skipCanvasBackgroundRestore
            )
        )
        return createMixMatchIntent(context, MixMatchEntrySource.OutfitDetail, true)
    }

    fun createIntentFromWardrobeOrFavoriteListItem(
        context: Context,
        item: PersonalWardrobeItem,
    ): Intent {
        // Items from the wardrobe or favorites never skip the canvas background restore.
        return createIntent(context, item.toOutfitDetailResponse(), skipCanvasBackgroundRestore = false)
    }
}
