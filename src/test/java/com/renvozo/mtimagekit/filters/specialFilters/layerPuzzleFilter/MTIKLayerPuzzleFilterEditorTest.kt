/*
 * Checks that MTIKLayerPuzzleFilterEditor.apply, given a config path while in Splice mode, sets
 * the foreground with the editor's own mode. An anonymous filter subclass records the mode of each
 * setPuzzleFgInfo call and does nothing else, so the editor's calls can be counted.
 */
package com.renvozo.mtimagekit.filters.specialFilters.layerPuzzleFilter

import com.renvozo.mtimagekit.listener.MTIKComplete
import com.renvozo.mtimagekit.param.MTIKFilterType
import com.renvozo.mtimagekit.param.MTIKOutTouchType
import com.renvozo.mtimagekit.param.MTIKPuzzleBgInfo
import com.renvozo.mtimagekit.param.MTIKPuzzleMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MTIKLayerPuzzleFilterEditorTest {

    @Test
    fun aConfigPathOutsideTemplateModeSetsTheForegroundForTheEditorsMode() {
        val fgModes = ArrayList<MTIKPuzzleMode>()
        val filter = object : MTIKLayerPuzzleFilter() {
            override fun getFilterType() = MTIKFilterType.MTIKFilterTypeLayerPuzzle

            override fun setPuzzleFgInfo(
                mode: MTIKPuzzleMode, fgInfo: MTIKPuzzleBgInfo?, render: Boolean,
                touchType: MTIKOutTouchType?, complete: MTIKComplete.completeWithVoid?
            ) {
                fgModes.add(mode)
            }
        }
        val editor = MTIKLayerPuzzleFilterEditor(filter)
        editor.mMode = MTIKPuzzleMode.Splice
        editor.mConfigPath = "/tmp/puzzle/config.plist"
        editor.mFgInfo = MTIKPuzzleBgInfo()

        editor.apply(null)

        // One entry only: a second foreground call, or a call with any other mode, fails the test.
        assertEquals(listOf(MTIKPuzzleMode.Splice), fgModes)
    }
}
