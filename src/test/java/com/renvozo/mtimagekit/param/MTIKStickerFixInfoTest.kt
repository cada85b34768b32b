package com.renvozo.mtimagekit.param

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MTIKStickerFixInfoTest {

    // The canvas background is a fixed sticker: MTIKManagerInner.setSrcImage drops one that isValid refuses.
    @Test
    fun aBackgroundIsAFillOnlyWithBothEndColoursWeightedColoursOrAStretchedImage() {
        val colour = MTIKStickerFixInfo()
        assertFalse(colour.isValid)
        colour.mColorStart = MTIKColor(0.2f, 0.4f, 0.6f, 1f)
        assertFalse(colour.isValid)
        colour.mColorEnd = MTIKColor(0.2f, 0.4f, 0.6f, 1f)
        assertTrue(colour.isValid)
        assertTrue(colour.isColorValid)

        val weighted = MTIKStickerFixInfo().apply {
            mColors = arrayListOf(MTIKColor(1f, 1f, 1f, 1f))
            mColorsWeight = FloatArray(0)
        }
        assertFalse(weighted.isValid)
        weighted.mColorsWeight = floatArrayOf(1f)
        assertTrue(weighted.isValid)

        // An image is a fill only once it is told how to stretch; it is never a colour.
        val image = MTIKStickerFixInfo().apply { mImagePath = "/tmp/bg.png" }
        assertFalse(image.isValid)
        image.mStretchType = MTIKStickerStretchType.MTIKStickerStretchTypeTiled
        assertTrue(image.isValid)
        assertFalse(image.isColorValid)
    }
}
