package cpp.bmp.i

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import cpp.bmp.api.KitApi1
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    /** A rotated JPEG's orientation is read from its bytes as from its file. */
    @Test
    fun orientationOfJpegBytesComesFromTheirExif() {
        val f = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "rotated.jpg")
        f.outputStream().use { Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(f.absolutePath).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }

        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, KitApi1().readInfo(f.readBytes()).orientation)
    }
}
