/*
 * Declares saving of a Bitmap or NativeBitmap with a quality and ImgFormat to an OutputStream, a
 * disk path or the media store under a display name. The stream and disk methods return Boolean
 * and declare IOException. Saving a NativeBitmap to disk also declares reflection exceptions, and
 * the media-store methods return a nullable Uri.
 */
package cpp.bmp.i

import android.graphics.Bitmap
import android.net.Uri
import com.renvozo.core.types.NativeBitmap
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException

interface ISaver {
    @Throws(IOException::class)
    fun save2stream(nativeBmp: NativeBitmap, os: OutputStream, quality: Int, format: ImgFormat): Boolean
    @Throws(IOException::class)
    fun save2stream(bitmap: Bitmap, os: OutputStream, quality: Int, format: ImgFormat): Boolean
    @Throws(IOException::class)
    fun save2disk(bitmap: Bitmap, dstPath: String, quality: Int, format: ImgFormat): Boolean

    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun save2disk(nativeBmp: NativeBitmap, dstPath: String, quality: Int, format: ImgFormat): Boolean
    fun save2mediaStore(nativeBmp: NativeBitmap, displayName: String, quality: Int, format: ImgFormat): Uri?
    fun save2mediaStore(bitmap: Bitmap, displayName: String, quality: Int, format: ImgFormat): Uri?
}
