/*
 * Opens the mix-and-match screen from schedule cards, either by starting it directly or by
 * returning an Intent for the caller to launch. Each entry point first stages data in in-memory
 * stores and then launches with a MixMatchEntrySource that names the entry path.
 * ScheduleMixMatchEntryStore receives the trimmed schedule date and the optional feed item.
 * ScheduleWardrobePickEntryStore receives picked closet items. Staging always runs before the
 * launch or Intent is created, so the data is already in place when the screen opens.
 */
package com.renvozo.wearwow.ui.schedule

import android.content.Context
import android.content.Intent
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.ui.mixmatch.MixMatchEntrySource
import com.renvozo.wearwow.ui.mixmatch.createMixMatchIntent
import com.renvozo.wearwow.ui.mixmatch.startMixMatch

object ScheduleMixMatchEntry {

    fun startFromScheduleCard(
        context: Context,
        scheduleDate: String,
        rawFeed: HomeFeedItem?,
    ) {
        // The date is trimmed. A blank date such as "  " skips the put entirely, so any Pending
        // left from an earlier call stays in the store.
        val normalizedDate = scheduleDate.trim()
        if (normalizedDate.isNotEmpty()) {
            ScheduleMixMatchEntryStore.put(
                ScheduleMixMatchEntryStore.Pending(
                    homeFeedItem = rawFeed,
                    scheduleDate = normalizedDate,
                ),
            )
        }
        // The launch happens with source Schedule whether or not a date was stored.
        context.startMixMatch(
            entrySource = MixMatchEntrySource.Schedule,
        )
    }

    fun createIntentFromScheduleCard(
        context: Context,
        scheduleDate: String,
        rawFeed: HomeFeedItem?,
    ): Intent {
        val normalizedDate = scheduleDate.trim()
        if (normalizedDate.isNotEmpty()) {
            ScheduleMixMatchEntryStore.put(
                ScheduleMixMatchEntryStore.Pending(
                    homeFeedItem = rawFeed,
                    scheduleDate = normalizedDate,
                ),
            )
        }
        // The store is written when the Intent is built, not when it is launched. An Intent that
        // is never started still leaves a Pending behind.
        return createMixMatchIntent(
            context = context,
            entrySource = MixMatchEntrySource.Schedule,
        )
    }

    /**
     * 排期卡片点击「添加穿搭照片」。
     */
    fun createIntentFromScheduleOutfitPhoto(
        context: Context,
        scheduleDate: String,
    ): Intent {
        val normalizedDate = scheduleDate.trim()
        if (normalizedDate.isNotEmpty()) {
            // There is no feed item to restore here. skipCanvasBackgroundRestore is passed as
            // false, which matches its default.
            ScheduleMixMatchEntryStore.put(
                ScheduleMixMatchEntryStore.Pending(
                    homeFeedItem = null,
                    scheduleDate = normalizedDate,
                    skipCanvasBackgroundRestore = false,
                ),
            )
        }
        return createMixMatchIntent(
            context = context,
            entrySource = MixMatchEntrySource.ScheduleOutfitPhoto,
        )
    }

    /**
     * 排期卡片「更换商品」。
     */
    fun createIntentFromWardrobePick(
        context: Context,
        scheduleDate: String,
        items: List<ClosetClothesItem>,
    ): Intent {
        val normalizedDate = scheduleDate.trim()
        if (normalizedDate.isNotEmpty()) {
            ScheduleMixMatchEntryStore.put(
                ScheduleMixMatchEntryStore.Pending(
                    homeFeedItem = null,
                    scheduleDate = normalizedDate,
                    skipCanvasBackgroundRestore = false,
                ),
            )
        }
        // Unlike the date, the picked items are staged even when the date is blank.
        ScheduleWardrobePickEntryStore.putFromClosetItems(items)
        return createMixMatchIntent(
            context = context,
            entrySource = MixMatchEntrySource.ScheduleWardrobePick,
        )
    }

    /**
     * 排期卡片「更换商品」。
     */
    fun startFromWardrobePick(
        context: Context,
        items: List<ClosetClothesItem>,
    ) {
        // No date is written on this path, so a Pending left in ScheduleMixMatchEntryStore by an
        // earlier call is not replaced.
        ScheduleWardrobePickEntryStore.putFromClosetItems(items)
        context.startMixMatch(
            entrySource = MixMatchEntrySource.ScheduleWardrobePick,
        )
    }
}
