/*
 * Fetches the left card's background bitmap via HomeCardBackgroundHelper, possibly null.
 */
package com.renvozo.wearwow.ui.home

import android.content.Context
import android.graphics.Bitmap
import com.renvozo.wearwow.data.model.PersonalWardrobeItem

internal fun getLeftCardBackgroundBitmap(ctx: Context, leftItem: PersonalWardrobeItem): Bitmap? =
    HomeCardBackgroundHelper.getBackgroundBitmap(ctx, leftItem)
