package com.renvozo.mtimagekit.business.imageCore

import com.renvozo.mtlab.MTAiInterface.MeituAiEngine
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MTIKHairEffectTest {

    /** The engine's stand-in finds nothing, as on a photo without a face: the repair gives up with null. */
    @Test
    fun repairWithFreshOptionsEndsWithNullWhenTheEngineFindsNothing() {
        val engine = MeituAiEngine(RuntimeEnvironment.getApplication(), 0)
        assertNull(MTIKHairEffect(null).applyRepairHair(engine, MTAiEngineFrame(), 0.5f))
    }
}
