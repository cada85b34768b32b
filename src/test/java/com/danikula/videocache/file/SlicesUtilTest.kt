/*
 * Checks that stringToSlices reads a size prefix followed by the text slicesToString produces.
 * "5000:" plus two slices gives fileSize 5000 and the same start and end pairs.
 */
package com.danikula.videocache.file

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlicesUtilTest {

    @Test
    fun thePlainSizeAndSlicesTextKeepsTheStoredSize() {
        val slices = arrayListOf(FileSlice(0, 100), FileSlice(200, 300))
        val info = CacheInfo()
        SlicesUtil.stringToSlices("5000:" + SlicesUtil.slicesToString(slices), info)
        assertEquals(5000, info.fileSize)
        assertEquals(listOf(0 to 100, 200 to 300), info.slicesList!!.map { it.start to it.end })
    }
}
