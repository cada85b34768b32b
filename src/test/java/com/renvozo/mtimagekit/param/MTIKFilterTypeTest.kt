package com.renvozo.mtimagekit.param

import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MTIKFilterTypeTest {

    // A mock group has no wrapper class of its own, so it builds no filter of another type.
    @Test
    fun theMockGroupBuildsNoProduceMasksFilter() {
        assertNull(MTIKFilterType.MTIKFilterTypeMockGroup.newFilter())
    }
}
