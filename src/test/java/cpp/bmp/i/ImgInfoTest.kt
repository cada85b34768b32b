package cpp.bmp.i

import android.graphics.BitmapFactory
import cpp.bmp.api.KitApi1
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImgInfoTest {

    private val notAnImage = "not an image".toByteArray()

    /** Options of a failed decode carry no MIME type: the format is unknown, not a crash. */
    @Test
    fun formatOfAFailedDecodeIsUnknown() {
        val opt = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(notAnImage, 0, notAnImage.size, opt)

        assertEquals(ImgFormat.UNKNOWN, ImgInfo().apply { readFrom(opt) }.format)
    }

    /** The same for the info read from raw bytes that are no image. */
    @Test
    fun formatOfBytesThatAreNoImageIsUnknown() {
        assertEquals(ImgFormat.UNKNOWN, KitApi1().readInfo(notAnImage).format)
    }
}
