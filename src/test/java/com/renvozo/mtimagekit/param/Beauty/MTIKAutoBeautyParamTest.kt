/*
 * Checks that cloning an MTIKOneKeyBeautyModel gives an equal model whose auto-beauty faceIDs list
 * is its own.
 */
package com.renvozo.mtimagekit.param.Beauty

import com.renvozo.mtimagekit.business.formula.bean.MTIKOneKeyBeautyModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MTIKAutoBeautyParamTest {

    @Test
    fun aClonesFaceIdsAreItsOwnAndAnUntouchedCloneStillMatches() {
        val model = MTIKOneKeyBeautyModel()
        model.mAutoBeautyParam.faceIDs.add(1)

        val copy = model.clone()
        assertTrue(model.sameAs(copy))

        // If the clone shared the list, this add would also show in the model and the first
        // assertEquals would fail.
        copy.mAutoBeautyParam.faceIDs.add(2)
        assertEquals(listOf(1), model.mAutoBeautyParam.faceIDs)
        assertEquals(listOf(1, 2), copy.mAutoBeautyParam.faceIDs)
    }
}
