/*
 * Drives MixMatchStickerCanvas through one Robolectric activity, from setup to release. initCanvas
 * builds the manager and the display view and writes the button PNGs. The test then adds stickers
 * from a PNG in the cache dir and feeds a locate update and a delete-button touch-up to the
 * manager's listener. Finally it applies a background colour, captures a composite and releases
 * the canvas. release comes last: after it the manager is null, the display view is removed and
 * the canvas's remaining first child is visible.
 */
package com.renvozo.wearwow.imagekit.mixmatch

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.renvozo.mtimagekit.inOut.MTIKDisplayView
import com.renvozo.mtimagekit.param.MTIKControlEventEnum
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus
import com.renvozo.mtimagekit.param.MTIKOutTouchType
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MixMatchStickerCanvasOnStandInTest {

    @Test
    fun stickersAreAddedMovedDeletedGivenABackgroundAndExported() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val canvas = MixMatchStickerCanvas(activity)
        activity.setContentView(canvas)

        canvas.initCanvas()
        val manager = checkNotNull(canvas.manager)
        val display = canvas.getChildAt(0) as MTIKDisplayView
        // The delete and rotate buttons were written out as PNGs for the engine to load.
        assertTrue(File(activity.cacheDir, "mtik_mixmatch_kit_ic_close.png").length() > 0)
        // Running the main looper for 100 ms lets posted work finish; after that the canvas's
        // second child is expected to be gone.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, canvas.getChildAt(1).visibility)

        val shirt = File(activity.cacheDir, "shirt.png")
        shirt.outputStream().use {
            // A blank 120x80 ARGB bitmap is enough, since only a readable PNG file is needed.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The same file is added twice under the ids c1 and c2, so two stickers share one path; a
        // blank path is refused with false.
        assertTrue(canvas.addStickersFromLocalPaths(listOf(shirt.path, shirt.path), listOf("c1", "c2")))
        assertFalse(canvas.addStickerFromLocalPath(" "))

        // Only c1 gets a locate update, a default MTIKFilterLocateStatus; c2 gets none.
        canvas.applyOneClickLocateUpdates(mapOf("c1" to MTIKFilterLocateStatus()))
        // The delete button's touch-up, as the display view hands it on.
        manager.listener.onMTIKControlEvent(
            MTIKOutTouchType.MTIKOutTouchTypeUp.ordinal, MTIKControlEventEnum.OutEvent,
            MixMatchStickerFilterButtons.EVENT_ID_DELETE, 0f, 0f
        )

        // Channels are stored as fractions of 255: 0x33 = 51 gives 0.2 red on the start colour,
        // and 0x99 = 153 gives 0.6 blue on the end colour.
        canvas.applyCanvasBackgroundColor(0xFF336699.toInt())
        assertEquals(0.2f, canvas.stickerFixInfo.mColorStart.mRed, 0.001f)
        assertEquals(0.6f, canvas.stickerFixInfo.mColorEnd.mBlue, 0.001f)
        // captureCompositeBitmap suspends, so runBlocking waits for it; its result is not checked,
        // only that it returns.
        runBlocking { canvas.captureCompositeBitmap() }

        canvas.release()
        assertNull(canvas.manager)
        assertEquals(-1, canvas.indexOfChild(display))
        assertEquals(View.VISIBLE, canvas.getChildAt(0).visibility)
    }
}
