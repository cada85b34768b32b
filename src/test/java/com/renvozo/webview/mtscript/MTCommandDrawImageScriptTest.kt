/*
 * Runs MTCommandDrawImageScript's drawImage on a solid red 20×20 PNG, then decodes the image it
 * reports. It checks that the centre pixel is still red. NATIVE graphics mode makes Bitmap really
 * encode and decode pixels, which the colour check needs.
 */
package com.renvozo.webview.mtscript

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MTCommandDrawImageScriptTest {

    /**
     * Built with nulls and kept off any page: it records each posted script instead of sending it,
     * and exposes the protected drawImage.
     */
    private class Script : MTCommandDrawImageScript(null, null, null) {
        val posted = ArrayList<String>()
        override fun doJsPostMessage(jsScript: String) {
            posted.add(jsScript)
        }
        fun draw(model: MTCommandDrawImageScript.Model) = drawImage(model)
    }

    /** The regions are in pixels: a red image drawn over the whole canvas fills it. */
    @Test
    fun sourceIsDrawnOverTheGivenPixelRegion() {
        val src = File(RuntimeEnvironment.getApplication().cacheDir, "red.png")
        val red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        src.outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val part = MTCommandDrawImageScript.Model.DrawImageModel().apply {
            url = src.path
            // Source and destination are both 20×20 and match the canvas, so the red should cover
            // every pixel if regions are taken in pixels.
            swidth = 20; sheight = 20; dwidth = 20; dheight = 20
        }
        val script = Script()

        script.draw(MTCommandDrawImageScript.Model().apply { width = 20; height = 20; data = listOf(part) })

        // single checks that exactly one reply was posted.
        val posted = script.posted.single()
        assertTrue(posted, posted.contains("code: 0"))
        // The output path sits between img:' and the next quote.
        val out = BitmapFactory.decodeFile(posted.substringAfter("img:'").substringBefore("'"))
        // JPEG: red within a few steps.
        val pixel = out.getPixel(10, 10)
        // Each channel may be off by up to 15 from pure red. The hex pixel value is shown on
        // failure.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16)
    }
}
