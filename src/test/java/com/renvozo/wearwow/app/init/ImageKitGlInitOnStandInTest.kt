package com.renvozo.wearwow.app.init

import com.renvozo.mtimagekit.MTIKGlobalInterface
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageKitGlInitOnStandInTest {

    @Test
    fun theAppStartRunsTheGlInitOnTheStandInAndGoesOn() {
        // The start's own call, with no try/catch around it: an engine that is not there would end
        // the start here with UnsatisfiedLinkError.
        ImageKitInitializer.init(RuntimeEnvironment.getApplication())
        // The stand-in never brings GL up, so the mix & match set-up still finds it pending.
        assertFalse(MTIKGlobalInterface.isGLInitDone())
    }
}
