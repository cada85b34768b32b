/*
 * Declares loading of a Bitmap or NativeBitmap from a path, bytes or a Uri, plus top-level helpers
 * used around decoding and saving. ImgFormat maps to a platform CompressFormat, and CompressFormat
 * maps to integer codes, with -1 for unknown values. An EXIF orientation value can be named for
 * logs or turned into a Matrix that brings pixels upright. Two logInfo properties build multi-line
 * debug text, and isPermissionDeny detects EACCES open failures so a loader can retry another way.
 */
package cpp.bmp.i

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import com.renvozo.core.types.NativeBitmap
import cpp.bmp.kit.ReqBmp
import java.io.FileNotFoundException

/**
 * 负责从 指定源加载图片.
 */
interface ILoader {

    /**
     * 加载图片 并解码
     * - 内部根据 req::needOrientation 来判定是否需要 采用高版本API
     */
    fun loadBitmap(srcPath: String, req: ReqBmp): Bitmap

    fun loadBitmap(srcData: ByteArray, req: ReqBmp): Bitmap

    fun loadBitmap(uri: Uri, req: ReqBmp): Bitmap

    fun loadNativeBitmap(srcPath: String, req: ReqBmp): NativeBitmap
    fun loadNativeBitmap(srcData: ByteArray, req: ReqBmp): NativeBitmap
    fun loadNativeBitmap(uri: Uri, req: ReqBmp): NativeBitmap
}

/**
 * 转为 Bitmap.CompressFormat
 */
val ImgFormat.bitmapCompressFormat: CompressFormat
    /**
     * PNG stays PNG. WEBP becomes WEBP_LOSSLESS from API 30 and the older WEBP constant below
     * that. Every other format, JPEG included, becomes JPEG.
     */
    inline get() = when (this) {
        ImgFormat.PNG -> CompressFormat.PNG
        ImgFormat.WEBP -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            CompressFormat.WEBP_LOSSLESS else CompressFormat.WEBP
        else -> CompressFormat.JPEG
    }

/**
 * Bitmap.CompressFormat 对应的 native 值, 无法识别时为 -1
 */

private const val ANDROID_BITMAP_COMPRESS_FORMAT_JPEG = 0

private const val ANDROID_BITMAP_COMPRESS_FORMAT_PNG = 1

private const val ANDROID_BITMAP_COMPRESS_FORMAT_WEBP_LOSSY = 3

private const val ANDROID_BITMAP_COMPRESS_FORMAT_WEBP_LOSSLESS = 4

val CompressFormat.nativeValue: Int
    get() {
        // JPEG, PNG and WEBP are checked first. WEBP_LOSSY and WEBP_LOSSLESS exist only from API
        // 30, so they are compared only after the SDK check; for example, WEBP_LOSSY on API 30
        // yields 3.
        return when {
            CompressFormat.JPEG == this -> ANDROID_BITMAP_COMPRESS_FORMAT_JPEG

            CompressFormat.PNG == this -> ANDROID_BITMAP_COMPRESS_FORMAT_PNG

            CompressFormat.WEBP == this -> ANDROID_BITMAP_COMPRESS_FORMAT_WEBP_LOSSLESS

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> when {
                CompressFormat.WEBP_LOSSY == this -> ANDROID_BITMAP_COMPRESS_FORMAT_WEBP_LOSSY
                CompressFormat.WEBP_LOSSLESS == this -> ANDROID_BITMAP_COMPRESS_FORMAT_WEBP_LOSSLESS
                else -> -1
            }
            else -> -1
        }
    }

/**
 * exif orientation 转为 可读名称
 */
fun Int.exifOrientation2name(): String {
    // Any value not listed, including ORIENTATION_UNDEFINED, yields "undefined".
    return when (this) {
        ExifInterface.ORIENTATION_NORMAL -> "Horizontal (normal)"
        ExifInterface.ORIENTATION_ROTATE_90 -> "Rotated 90 CW"
        ExifInterface.ORIENTATION_ROTATE_180 -> "Rotated 180"
        ExifInterface.ORIENTATION_ROTATE_270 -> "Rotated 90 CCW"
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> "Mirror horizontal"
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> "Mirror vertical"
        ExifInterface.ORIENTATION_TRANSPOSE -> "Mirror horizontal and rotate 270 CW"
        ExifInterface.ORIENTATION_TRANSVERSE -> "Mirror horizontal and rotate 90 CW"
        else -> "undefined"
    }
}

/**
 * 修复 Exif 旋转
 * [orientation] exif 方向值
 * 要根据原始像素宽高来 规划
 *
 * @see android.graphics.Matrix.postRotate
 * @see android.graphics.Matrix.postScale
 */
fun Matrix.fixOrientation(orientation: Int, srcWidth: Int, srcHeight: Int) {
    // Floats keep half sizes exact for odd dimensions; a width of 401 centres at 200.5.
    val w = srcWidth * 1f
    val h = srcHeight * 1f
    // Each case moves the image centre to the origin, applies the mirror or rotation, then moves
    // back. The 90 and 270 degree cases move back by (h/2, w/2) because the output is h wide and w
    // tall. Post calls append in order, so the order of steps is the order applied. Any other
    // orientation leaves the matrix unchanged.
    when (orientation) {
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
            postTranslate(-w / 2, -h / 2)
            postScale(-1f, 1f)
            postTranslate(w / 2, h / 2)
        }

        ExifInterface.ORIENTATION_ROTATE_180 -> {
            postTranslate(-w / 2, -h / 2)
            postRotate(180f)
            postTranslate(w / 2, h / 2)
        }

        ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
            postTranslate(-w / 2, -h / 2)
            postScale(1f, -1f)
            postTranslate(w / 2, h / 2)
        }

        ExifInterface.ORIENTATION_TRANSPOSE -> {
            postTranslate(-w / 2, -h / 2)
            postRotate(90f)
            postScale(-1f, 1f)
            postTranslate(h / 2, w / 2)
        }

        // For 400x300, corner (0,0) moves to (-200,-150), rotates to (150,-200), and ends at
        // (300,0), the top-right of the 300x400 result.
        ExifInterface.ORIENTATION_ROTATE_90 -> {
            // 将 中心点 挪到 原点
            postTranslate(-w / 2, -h / 2)
            // 图片像素 顺时针 旋转90°
            postRotate(90f)
            // 旋转后 宽高互换, 再挪回 左上角 对齐
            postTranslate(h / 2, w / 2)
        }

        ExifInterface.ORIENTATION_TRANSVERSE -> {
            postTranslate(-w / 2, -h / 2)
            postScale(-1f, 1f)
            postRotate(90f)
            postTranslate(h / 2, w / 2)
        }

        ExifInterface.ORIENTATION_ROTATE_270 -> {
            postTranslate(-w / 2, -h / 2)
            postRotate(270f)
            postTranslate(h / 2, w / 2)
        }
    }
}

/**
 * Formats the decoded size, config, mime type and color space details. A null config or color
 * space is written as placeholder text.
 */
val BitmapFactory.Options.logInfo: String
    get() {
        val sb = StringBuilder("$outWidth x $outHeight, ")
        if (outConfig != null) {
            sb.append(outConfig.name)
        } else {
            sb.append("Config null.")
        }
        sb.append("; ").append(outMimeType).append("\n")
        val cs = outColorSpace
        if (cs != null) {
            sb.append("colorSpace=").append(cs.id)
                .append("; ").append(cs.name)
            sb.append("; ").append(cs.model)
            sb.append("\n")
            sb.append("wideGamut=" + cs.isWideGamut + "; sRGB=" + cs.isSrgb)
                .append("; ").append("cmpCount=" + cs.componentCount)
        } else {
            sb.append("colorSpace null.")
        }
        return sb.toString()
    }

/**
 * Also adds mutability, premultiplication, alpha and memory figures; byteCount is the pixel data
 * size, while allocationByteCount can be larger when the buffer is reused.
 */
val Bitmap.logInfo: String
    get() {
        val sb = StringBuilder("$width x $height")
        sb.append("; ")

        if (config != null) {
            sb.append(config.name)
        } else {
            sb.append("Config null.")
        }
        sb.append("\n")

        val cs = colorSpace
        if (cs != null) {
            sb.append("colorSpace=").append(cs.id)
                .append(", ").append(cs.name)
            sb.append("; model=").append(cs.model)
            sb.append("\n")
            sb.append("wideGamut=" + cs.isWideGamut + "; sRGB=" + cs.isSrgb)
            sb.append("; ").append("cmpCount=" + cs.componentCount)
        } else {
            sb.append("colorSpace null.")
        }
        sb.append("\n")
        //存储每个像素的 alpha, false 不透明
        sb.append("mutable=$isMutable preMulti=$isPremultiplied hasAlpha=${hasAlpha()}").append("\n")
        sb.append(
            "rowBytes=$rowBytes byteCount=$byteCount " +
                    "allocationByteCount=$allocationByteCount density=$density"
        )
        return sb.toString()
    }


/**
 * Only a FileNotFoundException whose message contains the exact EACCES text counts; a null message
 * gives false.
 */
fun Throwable.isPermissionDeny(): Boolean {
    //msg=open failed: EACCES (Permission denied)
    if (this !is FileNotFoundException) return false
    return message?.contains("open failed: EACCES (Permission denied)") ?: false
}
