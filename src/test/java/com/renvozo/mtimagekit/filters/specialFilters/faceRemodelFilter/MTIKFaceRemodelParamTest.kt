/*
 * Checks that head scale and hair warp values written through the hair-lift effect array make
 * hasprocess report work on hairParam, which holds only if getEffectParam hands back that same
 * array and not a copy.
 */
package com.renvozo.mtimagekit.filters.specialFilters.faceRemodelFilter

import org.junit.Assert.assertTrue
import org.junit.Test

class MTIKFaceRemodelParamTest {

    @Test
    fun headScaleAndHairWarpFaceAreSetInTheHairArray() {
        val param = MTIKFaceRemodelParam()
        val hair = param.getEffectParam(MTIKFaceRemodelParam.Type.MT_HairLift.ordinal)
        hair[MTIKFaceRemodelParam.HeadScale] = 0.5f
        hair[MTIKFaceRemodelParam.HairWarpFace] = 0.3f
        assertTrue(MTIKFaceRemodelParam.hasprocess(param.hairParam))
    }
}
