/*
 * Re-encodes a local image into a new file in the app cache directory, correcting its EXIF
 * orientation and scaling it down when needed. processFileResource chooses a path by mode. The
 * model path decodes, corrects and writes a copy whose long side is at most 1024. The other path
 * acts only on files over 1MB: it first lowers the encoding quality, then halves the long side
 * until the output fits. Both paths write through saveBitmap, so each non-null result is a fresh
 * cache file that the caller must later pass to releaseFile.
 */
package com.renvozo.wearwow.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.media.ExifInterface
import android.util.Log
import com.renvozo.library.application.BaseApplication
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max

/**
 * 图片压缩工具类
 * 支持转存、压缩、按需缩放，以及释放压缩文件。
 */
object ImageCompressUtils {

    private const val TAG = "ImageCompressUtils"

    enum class CompressMode {
        MODEL_SCENE,  // 模型场景：任一边 > 1024 时将长边缩放到 1024，保持宽高比
        OTHER_SCENE   // 其他场景：大小 > 1MB 时压缩并缩放
    }

    const val MODEL_SCENE_MAX_SIDE = 1024
    private const val OTHER_SCENE_MAX_BYTES = 1024 * 1024 // 1MB
    private const val OTHER_SCENE_QUALITY = 80
    private const val MODEL_SCENE_QUALITY = 80
    /**
     * When true, both paths rotate or mirror the decoded bitmap to match the EXIF orientation tag
     * before any scaling or encoding.
     */
    private const val CORRECT_ORIENTATION_BY_EXIF = true
    /**
     * 根据后缀推断 CompressFormat；"png"（忽略大小写）用 PNG，其余用 JPEG。
     */
    fun optCompressFormat(suffix: String?): Bitmap.CompressFormat =
        if (suffix.equals("png", ignoreCase = true)) Bitmap.CompressFormat.PNG
        else Bitmap.CompressFormat.JPEG

    /**
     * 处理本地文件资源：模型场景或按需压缩
     * 1. 获取文件方向，必要时按 EXIF 方向校正
     * 2. 若模型场景：若任一边>1024，按宽高比将长边缩放到1024
     * 3. 若其他场景且文件>1MB：逐步降低质量，仍大于1MB时逐步缩小长边（不低于256）
     * 4. 调用者负责删除返回的临时文件
     *
     * @return 压缩输出 File；文件不存在、无需压缩或处理失败时返回 null
     */
    fun processFileResource(
        imagePath: String,
        format: Bitmap.CompressFormat,
        mode: CompressMode = CompressMode.OTHER_SCENE
    ): File? {
        val file = File(imagePath)
        // A missing file returns null, the same value the other scene returns when no compression
        // is needed.
        if (!file.exists()) return null
        return when (mode) {
            CompressMode.MODEL_SCENE -> processForModelScene(imagePath, format)
            CompressMode.OTHER_SCENE -> processForOtherScene(imagePath, format, file.length())
        }
    }

    private fun processForModelScene(imagePath: String, format: Bitmap.CompressFormat): File? {
        // This is a header-only decode, so an unreadable image returns null before any pixels are
        // loaded. The bounds are taken before rotation, but a 90 degree turn only swaps width and
        // height, so the long-side check still holds.
        val size = getImageSize(imagePath) ?: return null
        val orientation = getImageFileOrientation(imagePath)
        val needCorrectOrientation = CORRECT_ORIENTATION_BY_EXIF && orientation != ExifInterface.ORIENTATION_NORMAL
        val shouldResize = shouldResize(MODEL_SCENE_MAX_SIDE, size.first, size.second)
        var source = BitmapFactory.decodeFile(imagePath) ?: return null
        if (needCorrectOrientation) {
            source = getBitmapByOrientation(source, orientation) ?: source
        }
        // For example, a 3000x4000 photo is saved at 768x1024, while an 800x600 image is saved
        // unscaled but still re-encoded at quality 80.
        val toSave = if (shouldResize) resizeBitmap(source, MODEL_SCENE_MAX_SIDE) else source
        return saveBitmap(toSave, MODEL_SCENE_QUALITY, format)
    }

    private fun processForOtherScene(
        imagePath: String,
        format: Bitmap.CompressFormat,
        fileSizeBytes: Long
    ): File? {
        // Files at or under 1MB are left untouched and null is returned.
        if (fileSizeBytes <= OTHER_SCENE_MAX_BYTES) return null
        val orientation = getImageFileOrientation(imagePath)
        val needCorrectOrientation = CORRECT_ORIENTATION_BY_EXIF && orientation != ExifInterface.ORIENTATION_NORMAL
        var source = BitmapFactory.decodeFile(imagePath) ?: return null
        if (needCorrectOrientation) {
            source = getBitmapByOrientation(source, orientation) ?: source
        }

        var outFile = saveBitmap(source, OTHER_SCENE_QUALITY, format)
        var maxSide = max(source.width, source.height)
        var quality = OTHER_SCENE_QUALITY
        // 逐步降低质量（最低10），直到不大于1MB
        while (outFile != null && outFile.length() > OTHER_SCENE_MAX_BYTES && quality > 10) {
            // Each rejected attempt is deleted before the next one, so only one output file exists
            // at a time.
            releaseFile(outFile)
            // Quality steps through 80, 65, 50, 35, 20 and 10, and the loop ends at 10 even if the
            // file is still too large.
            quality = max(10, quality - 15)
            outFile = saveBitmap(source, quality, format)
            if (outFile != null && outFile.length() <= OTHER_SCENE_MAX_BYTES) break
        }
        if (outFile != null && outFile.length() > OTHER_SCENE_MAX_BYTES) {
            // Shrinking starts from half the long side of the oriented bitmap. For example, a long
            // side of 4000 tries 2000, 1000 and 500, then stops because 250 < 256, keeping the
            // last file even if it is still over 1MB.
            maxSide = max(source.width, source.height) / 2
            // 继续每次将长边减半，直到不大于1MB，长边不低于256
            while (maxSide >= 256 && (outFile == null || outFile.length() > OTHER_SCENE_MAX_BYTES)) {
                // A null outFile from a failed save does not stop the loop; the next smaller size
                // is tried.
                if (outFile != null) releaseFile(outFile)
                val resized = resizeBitmap(source, maxSide)
                // Scaled attempts are encoded at quality 80, not at the reduced quality reached by
                // the first loop.
                outFile = saveBitmap(resized, OTHER_SCENE_QUALITY, format)
                // The scaled copy is freed right after saving, while source is kept for the next,
                // smaller attempt.
                if (resized != source) resized.recycle()
                maxSide /= 2
            }
        }
        return outFile
    }

    fun getImageSize(imagePath: String): Pair<Int, Int>? {
        val opt = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imagePath, opt)
        // Zero or negative bounds mean the header could not be decoded.
        return if (opt.outWidth > 0 && opt.outHeight > 0) {
            Pair(opt.outWidth, opt.outHeight)
        } else {
            null
        }
    }

    fun getImageFileOrientation(filePath: String): Int {
        return try {
            // A missing tag (UNDEFINED) and any read error both map to NORMAL, so callers treat
            // the image as needing no correction.
            ExifInterface(filePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            ).takeIf { it != ExifInterface.ORIENTATION_UNDEFINED } ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: Throwable) {
            Log.w(TAG, "getImageFileOrientation failed: $filePath", e)
            ExifInterface.ORIENTATION_NORMAL
        }
    }

    fun getBitmapByOrientation(sourceBitmap: Bitmap?, orientation: Int): Bitmap? {
        if (sourceBitmap == null) return null
        // NORMAL and unrecognised values return the same instance, so callers cannot assume they
        // receive a new bitmap.
        if (orientation == ExifInterface.ORIENTATION_NORMAL) return sourceBitmap
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.preScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.preRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                matrix.preScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.preRotate(-90f)
                matrix.preScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.preRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return sourceBitmap
        }
        // The last argument turns on filtering, so rotated pixels are smoothed. The result is a
        // new bitmap, and the source is not recycled here.
        return Bitmap.createBitmap(
            sourceBitmap,
            0,
            0,
            sourceBitmap.width,
            sourceBitmap.height,
            matrix,
            true
        )
    }

    /**
     * Bitmap.config can be null, so ARGB_8888 is used as the fallback for the scaled copy.
     */
    private fun getBitmapConfig(bitmap: Bitmap): Bitmap.Config =
        bitmap.config ?: Bitmap.Config.ARGB_8888

    private fun resizeBitmap(bitmap: Bitmap, maxSide: Int): Bitmap {
        val w: Int
        val h: Int
        // The longer side is set to maxSide and the other side keeps the ratio, truncated toward
        // zero. For example, 3000x4000 at 1024 gives 768x1024. Square images take the else branch.
        if (bitmap.width < bitmap.height) {
            w = (bitmap.width.toFloat() / bitmap.height * maxSide).toInt()
            h = maxSide
        } else {
            w = maxSide
            h = (bitmap.height.toFloat() / bitmap.width * maxSide).toInt()
        }
        val resizeBmp = Bitmap.createBitmap(w, h, getBitmapConfig(bitmap))
        val canvas = Canvas(resizeBmp)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        val sourceRect = Rect(0, 0, bitmap.width, bitmap.height)
        val targetRect = Rect(0, 0, w, h)
        canvas.drawBitmap(bitmap, sourceRect, targetRect, paint)
        return resizeBmp
    }

    private fun saveBitmap(bitmap: Bitmap, quality: Int, format: Bitmap.CompressFormat): File? {
        var fos: FileOutputStream? = null
        return try {
            val context = BaseApplication.getApplication() ?: return null
            val cacheDir = context.cacheDir ?: return null
            val ext = if (format == Bitmap.CompressFormat.PNG) "png" else "jpg"
            // Using nanoTime in the name makes collisions between successive saves in the cache
            // directory unlikely.
            val outFile = File(cacheDir, "puff_compress_${System.nanoTime()}.$ext")
            fos = FileOutputStream(outFile)
            // Out-of-range quality falls back to 100. PNG is lossless and ignores this value.
            val q = if (quality in 0..100) quality else 100
            bitmap.compress(format, q, fos)
            fos.close()
            outFile
        } catch (e: Exception) {
            Log.e(TAG, "saveBitmap failed", e)
            fos?.close()
            null
        } catch (e: Throwable) {
            fos?.close()
            throw e
        }
    }

    /**
     * 释放压缩生成的文件（删除文件）
     * @param file 由 processFileResource 返回的文件
     */
    fun releaseFile(file: File) {
        try {
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            // Failures are only logged, so releasing a file never throws to the caller.
            Log.w(TAG, "releaseFile failed: ${file.absolutePath}", e)
        }
    }

    /**
     * A maxSide of zero or less turns scaling off.
     */
    private fun shouldResize(maxSide: Int, width: Int, height: Int): Boolean =
        maxSide > 0 && (width > maxSide || height > maxSide)
}
