/*
 * Renders a text bitmap with an inner and an outside stroke and counts pure red pixels to see that
 * the inner stroke is not hidden. NATIVE graphics mode makes Robolectric really draw, so getPixel
 * returns painted colours. The Pixels shadow replaces nativeInitBitmapDC, so the pixel data meant
 * for the engine is copied into a bitmap the test can read.
 */
package com.renvozo.mtlab.arkernelinterface.freetype

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [GLXBitmapTest.Pixels::class])
class GLXBitmapTest {

    /** A red 4 px stroke inside a blue 12 px outside stroke, around white glyphs: the red shows. */
    @Test
    fun innerStrokeShowsInsideAWiderOutsideStroke() {
        assertTrue(GLXBitmap.createTextBitmap("H".toByteArray(), "sans-serif", 80, 255, 255, 255, 255, 0x11, 0, 0,
            false, true, true, 255, 0, 0, 255, 4f, 0, 0, 255, 255, 12f, false))

        // The double bang throws if createTextBitmap never reached nativeInitBitmapDC.
        val text = Pixels.bitmap!!
        // Walks every pixel by index: with a width of 100, index 250 is x 50, y 2. Only exact
        // opaque red counts.
        val red = (0 until text.width * text.height).count { text.getPixel(it % text.width, it / text.width) == Color.RED }
        assertTrue("red pixels: $red", red > 0)
    }

    /** Keeps the pixels the text bitmap hands to the engine. */
    @Implements(GLXBitmap::class)
    class Pixels {
        companion object {
            var bitmap: Bitmap? = null

            @JvmStatic
            @Implementation
            fun nativeInitBitmapDC(width: Int, height: Int, data: ByteArray, topOfFirstLine: Int, descentOfFinalLyne: Int) {
                // copyPixelsFromBuffer reads the bytes as pixels of the bitmap's ARGB_8888 format
                // and throws if data holds fewer than width × height × 4 bytes.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { copyPixelsFromBuffer(ByteBuffer.wrap(data)) }
            }
        }
    }
}
