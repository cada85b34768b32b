/*
 * Checks under Robolectric that Pug's debug and error calls reach the Android log under the given
 * tag at the matching priority, read back through ShadowLog.
 */
package com.renvozo.pug.core

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PugTest {

    @Test
    fun linesGoToLogcatAtTheirLevel() {
        Pug.d("ImageKit", "filter blur applied")
        Pug.e("ImageKit", "render failed")
        val lines = ShadowLog.getLogsForTag("ImageKit")
        // first throws when no line carries the text, so a missing line fails here instead of
        // comparing a wrong level.
        assertEquals(Log.DEBUG, lines.first { it.msg.contains("filter blur applied") }.type)
        assertTrue(lines.any { it.type == Log.ERROR && it.msg.contains("render failed") })
    }
}
