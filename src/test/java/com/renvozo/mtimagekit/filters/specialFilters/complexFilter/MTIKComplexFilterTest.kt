/*
 * Checks that MTIKComplexFilter turns external data on when a config list comes with either its
 * asynchronous or its synchronous load. The ExternalData shadow takes the place of
 * nSetEnableExternalData and records each value it is given.
 */
package com.renvozo.mtimagekit.filters.specialFilters.complexFilter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MTIKComplexFilterTest.ExternalData::class])
class MTIKComplexFilterTest {

    @Test
    fun bothLoadsWithConfigsEnableTheExternalData() {
        val filter = MTIKComplexFilter()
        filter.loadConfigPath("/tmp/complex.plist", arrayListOf(MTIKComplexFilterConfig()), 0.5f)
        filter.loadConfigPathWithSync("/tmp/complex.plist", arrayListOf(MTIKComplexFilterConfig()), 0.5f)
        // Two entries in load order: each load must switch external data exactly once, and with
        // true.
        assertEquals(listOf(true, true), ExternalData.enabled)
    }

    /** Records what the filter hands to the engine for its external data switch. */
    @Implements(MTIKComplexFilter::class)
    class ExternalData {
        @Implementation
        fun nSetEnableExternalData(nativeInstance: Long, enable: Boolean) {
            enabled.add(enable)
        }

        companion object {
            val enabled = mutableListOf<Boolean>()
        }
    }
}
