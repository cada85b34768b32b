/*
 * Robolectric test of ShareEntity's Parcelable round trip: write an entity to a Parcel, rewind it,
 * and rebuild it through CREATOR.
 */
package com.renvozo.webview.protocol

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareEntityTest {

    /** The channel restriction survives a trip through a Parcel. */
    @Test
    fun supportedChannelsSurviveAParcel() {
        val parcel = Parcel.obtain()
        ShareEntity().apply { title = "t"; supportedChannels = listOf("wechat") }.writeToParcel(parcel, 0)
        // Without the rewind, createFromParcel would start reading after the written data.
        parcel.setDataPosition(0)

        val copy = ShareEntity.CREATOR.createFromParcel(parcel)

        assertEquals("t", copy.title)
        assertEquals(listOf("wechat"), copy.supportedChannels)
    }
}
