/*
 * Declares reading of image info from a Uri, a path or bytes, and reading of the EXIF orientation
 * value from bytes, an asset name or a File, each declared as throwing an IO exception.
 */
package cpp.bmp.i

import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

interface IInfo {

    /**
     * 读取 uri 对应的 图片信息
     */
    @Throws(FileNotFoundException::class)
    fun readInfo(uri: Uri): ImgInfo

    /**
     * @see ImgInfo
     */
    @Throws(IOException::class)
    fun readInfo(srcPath: String): ImgInfo

    @Throws(IOException::class)
    fun readInfo(srcData: ByteArray): ImgInfo

    @Throws(IOException::class)
    fun readExifOrientationData(srcData: ByteArray): Int
    @Throws(IOException::class)
    fun readExifOrientationAsset(name: String): Int
    @Throws(IOException::class)
    fun readExifOrientationFile(f: File): Int

}
