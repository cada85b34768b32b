/*
 * Checks SuitPinFrameStrategy.computeFrames on a two-piece outfit. Each piece must become one
 * frame, found by the id in its image URL. Each frame needs a non-empty rect at non-negative
 * coordinates, and the top-category piece must sit above the bottom-category one.
 */
package com.renvozo.wearwow.ui.home.suitpin

import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.WardrobeClothesItem
import com.renvozo.wearwow.data.model.WardrobeClothesItemImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuitPinFrameStrategyTest {

    /**
     * Builds a square 300 by 300 piece whose image URL ends in "/<id>.png", which is how the test
     * finds each frame.
     */
    private fun piece(id: Int, category: Int) = WardrobeClothesItem(
        id = id,
        imgUrl = "https://img.example/$id.png",
        clothing = category,
        image = WardrobeClothesItemImage(300f, 300f)
    )

    @Test
    fun aTopAndABottomArePinnedOnTheCardWithTheTopAboveTheBottom() {
        val outfit = PersonalWardrobeItem(id = 7, items = listOf(piece(1, TOP), piece(2, BOTTOM)))

        val frames = SuitPinFrameStrategy.computeFrames(outfit)

        assertEquals(2, frames.size)
        val top = frames.single { it.imageUrl.endsWith("/1.png") }.rect
        val bottom = frames.single { it.imageUrl.endsWith("/2.png") }.rect
        assertTrue(top.width() > 0 && top.height() > 0 && bottom.width() > 0 && bottom.height() > 0)
        assertTrue(top.left >= 0f && top.top >= 0f && bottom.left >= 0f && bottom.top >= 0f)
        // Screen y grows downward, so a smaller centre y means higher on the card. The message
        // prints both rects if this fails.
        assertTrue("top $top, bottom $bottom", top.centerY() < bottom.centerY())
    }

    private companion object {
        /**
         * These are the clothing category values this test passes for a top and a bottom.
         */
        const val TOP = 15
        const val BOTTOM = 16
    }
}
