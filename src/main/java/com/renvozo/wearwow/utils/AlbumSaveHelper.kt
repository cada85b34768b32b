/*
 * Downloads images over HTTP, decodes them with power-of-two downsampling, and writes JPEGs either
 * into the app cache or into the MediaStore gallery, optionally after drawing a corner logo or
 * laying the image out on a fixed-size share card. Each method here that writes an image file
 * passes it through MateDataUtils.writeImageMateData before handing it out. Gallery saves funnel
 * through saveJpegBytesToGalleryWithMateData and then insertJpegBytesIntoGallery. Cache files go
 * either to a timestamp-named file or to a URL-keyed sticker cache that is filled through a
 * ".part" file and a rename. A bitmap made inside a method is recycled there, except for the
 * results of addWatermarkToBitmap and createShareCardBitmap, which the caller must recycle.
 */
package com.renvozo.wearwow.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.renvozo.wearwow.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Downloads images and saves them to the device gallery (MediaStore).
 * Writes image meta data immediately before save.
 * Also supports saving a WearWOW share-card with a top-left logo on a background color.
 */
object AlbumSaveHelper {

    /**
     * Used only for gallery display names, where a second-resolution timestamp and ".jpg" follow
     * it.
     */
    private const val DISPLAY_NAME_PREFIX = "wearwow_tryon_"
    private const val MIME_JPEG = "image/jpeg"

    /** 下载到缓存目录并写入 MateData。 */
    fun downloadToCacheFile(context: Context, imageUrl: String): File? {
        // A blank URL returns null without touching the network or the disk.
        if (imageUrl.isBlank()) return null
        val bytes = downloadToBytes(imageUrl) ?: return null
        // Any exception from writing the bytes or from the metadata step makes the method return
        // null instead of a file.
        return runCatching {
            val file = File(context.cacheDir, "wearwow_tryon_share_${System.currentTimeMillis()}.jpg")
            file.writeBytes(bytes)
            MateDataUtils.writeImageMateData(file.absolutePath, true)
            file
        }.getOrNull()
    }

    /**
     * Lookup only: the file name is the SHA-256 hex of the URL, and the file counts as a hit only
     * when it is a regular file longer than zero bytes, so a zero-length leftover is treated as a
     * miss. The cache directory is created as a side effect.
     */
    fun getExistingStickerDedupedCacheFile(context: Context, imageUrl: String): File? {
        if (imageUrl.isBlank()) return null
        val stickerCacheDir = File(context.cacheDir, MIXMATCH_STICKER_URL_CACHE_DIR).apply { mkdirs() }
        val targetFile = File(stickerCacheDir, "${sha256Hex(imageUrl)}.jpg")
        return targetFile.takeIf { it.isFile && it.length() > 0L }
    }

    /**
     * Copies a local file into the same URL-keyed cache that downloadToCacheFileDedupedByUrl
     * reads, so a later download call for that URL returns this copy without any network access. A
     * blank URL, or a source that is missing or empty, returns null.
     */
    fun importFileToStickerDedupedCache(context: Context, imageUrl: String, sourceFile: File): File? {
        if (imageUrl.isBlank() || !sourceFile.isFile || sourceFile.length() <= 0L) {
            return null
        }
        // An existing non-empty entry wins and the source file is not copied at all.
        getExistingStickerDedupedCacheFile(context, imageUrl)?.let { return it }

        val stickerCacheDir = File(context.cacheDir, MIXMATCH_STICKER_URL_CACHE_DIR).apply { mkdirs() }
        val fileName = "${sha256Hex(imageUrl)}.jpg"
        val targetFile = File(stickerCacheDir, fileName)
        // The temporary ".part" sits in the same directory, so the final step is a rename inside
        // one directory, and the lookup never matches it because its name ends differently.
        val tempFile = File(stickerCacheDir, "$fileName.part")
        return runCatching {
            sourceFile.copyTo(tempFile, overwrite = true)
            MateDataUtils.writeImageMateData(tempFile.absolutePath, true)
            // The old target is removed first because File.renameTo may fail when the destination
            // already exists; when the rename still fails, the code copies the file and then
            // deletes the temporary one.
            if (targetFile.exists()) targetFile.delete()
            if (!tempFile.renameTo(targetFile)) {
                tempFile.copyTo(targetFile, overwrite = true)
                tempFile.delete()
            }
            targetFile
        }.getOrElse {
            tempFile.delete()
            if (targetFile.exists() && targetFile.length() == 0L) {
                targetFile.delete()
            }
            null
        }
    }

    /**
     * Cache-first download: a second call with the same URL returns the file that the first call
     * wrote, and it makes no request.
     */
    fun downloadToCacheFileDedupedByUrl(context: Context, imageUrl: String): File? {
        if (imageUrl.isBlank()) return null
        getExistingStickerDedupedCacheFile(context, imageUrl)?.let { return it }
        val stickerCacheDir = File(context.cacheDir, MIXMATCH_STICKER_URL_CACHE_DIR).apply { mkdirs() }
        val fileName = "${sha256Hex(imageUrl)}.jpg"
        val targetFile = File(stickerCacheDir, fileName)
        // The download starts only after a cache miss; a failed download returns null and nothing
        // is written.
        val bytes = downloadToBytes(imageUrl) ?: return null
        // 先落到同目录下 .part，写入 MateData 后再重命名为目标文件，避免最终文件短暂无 MateData。
        val tempFile = File(stickerCacheDir, "$fileName.part")
        return runCatching {
            tempFile.writeBytes(bytes)
            MateDataUtils.writeImageMateData(tempFile.absolutePath, true)
            if (targetFile.exists()) targetFile.delete()
            if (!tempFile.renameTo(targetFile)) {
                tempFile.copyTo(targetFile, overwrite = true)
                tempFile.delete()
            }
            targetFile
        }.getOrElse {
            tempFile.delete()
            if (targetFile.exists() && targetFile.length() == 0L) {
                targetFile.delete()
            }
            null
        }
    }

    /**
     * Gives 64 lowercase hex characters for the 32 digest bytes; the mask with 0xFF keeps a
     * negative byte to two digits, so byte -1 formats as "ff" instead of "ffffffff".
     */
    private fun sha256Hex(text: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(text.toByteArray(Charsets.UTF_8))
            .joinToString(separator = "") { b -> "%02x".format(b.toInt() and 0xFF) }

    /**
     * The downloaded bytes are stored as they arrive under the JPEG MIME type; they are not
     * decoded or re-encoded.
     */
    fun saveImageFromUrl(context: Context, imageUrl: String): Boolean {
        if (imageUrl.isBlank()) return false
        return runCatching {
            // Because runCatching is inline, this return false leaves saveImageFromUrl itself, not
            // just the lambda.
            val bytes = downloadToBytes(imageUrl) ?: return false
            saveJpegBytesToGalleryWithMateData(context, bytes)
        }.getOrDefault(false)
    }

    /**
     * The caller keeps ownership of source; only the card bitmap built here is recycled.
     */
    fun saveBitmapWithShareCard(
        context: Context,
        source: Bitmap,
        backgroundColor: Int = 0xFFFFFFFF.toInt(),
        fullCardFitNoCrop: Boolean = false
    ): Boolean {
        if (source.isRecycled) return false
        return runCatching {
            // Only exactly Color.TRANSPARENT becomes white, because JPEG keeps no alpha; other
            // partly transparent colors pass through unchanged.
            val whiteBackgroundColor = if (backgroundColor == Color.TRANSPARENT) {
                Color.WHITE
            } else {
                backgroundColor
            }
            // singleImageNoMargin is fixed to false here, so the card uses either the
            // centered-square layout or the whole-card fit.
            val shareCard = createShareCardBitmap(
                context = context,
                source = source,
                backgroundColor = whiteBackgroundColor,
                singleImageNoMargin = false,
                fullCardFitNoCrop = fullCardFitNoCrop
            ) ?: return false
            val saved = saveBitmapToGallery(context, shareCard)
            shareCard.recycle()
            saved
        }.getOrDefault(false)
    }

    fun saveImageFromUrlWithShareCard(
        context: Context,
        imageUrl: String,
        backgroundColor: Int = 0xFFFFFFFF.toInt(),
        fullCardFitNoCrop: Boolean = false
    ): Boolean {
        if (imageUrl.isBlank()) return false
        val bytes = downloadToBytes(imageUrl) ?: return false
        // Decoding happens before runCatching; downloadToBytes catches its own exceptions, and a
        // failed decode returns false.
        val source = decodeWithMaxSize(bytes, MAX_DECODE_SIZE) ?: return false
        return runCatching {
            val whiteBackgroundColor = if (backgroundColor == Color.TRANSPARENT) {
                Color.WHITE
            } else {
                backgroundColor
            }
            val shareCard = createShareCardBitmap(
                context = context,
                source = source,
                backgroundColor = whiteBackgroundColor,
                singleImageNoMargin = false,
                fullCardFitNoCrop = fullCardFitNoCrop
            )
            // If the card is null, the save call is skipped and saved becomes false.
            val saved = shareCard != null && saveBitmapToGallery(context, shareCard)
            shareCard?.recycle()
            // This method decoded the source bitmap, so it recycles it here.
            source.recycle()
            saved
        }.getOrDefault(false)
    }

    /**
     * The watermark width is 12% of the source width, capped at 120 dp.
     */
    private const val WATERMARK_WIDTH_RATIO = 0.12f
    private const val WATERMARK_MAX_WIDTH_DP = 120f
    private const val WATERMARK_PADDING_DP = 12f
    /**
     * The card is 320×386 pt at scale 3, which is 960×1158 px.
     */
    private const val CARD_WIDTH_PT = 320
    private const val CARD_HEIGHT_PT = 386
    private const val CARD_SCALE = 3
    /**
     * The logo rectangle is (36,36)–(153,102) px, so 117×66 px.
     */
    private const val LOGO_LEFT_PT = 12
    private const val LOGO_TOP_PT = 12
    private const val LOGO_WIDTH_PT = 39
    private const val LOGO_HEIGHT_PT = 22
    /**
     * The main-image square starts at (48,222) px and measures 864 px on each side.
     */
    private const val CENTER_LEFT_PT = 16
    private const val CENTER_TOP_PT = 74
    private const val CENTER_SIZE_PT = 288
    /**
     * The 1728 px long-edge cap for share cards is twice the 864 px square; watermark paths keep
     * more detail with a cap of 4096.
     */
    private const val MAX_DECODE_SIZE = 1728
    private const val MAX_DECODE_SIZE_WATERMARK = 4096
    private const val MIXMATCH_STICKER_URL_CACHE_DIR = "mixmatch_sticker_url_cache"
    /**
     * Both the connect timeout and the read timeout are 60 seconds.
     */
    private const val CONNECT_TIMEOUT_MS = 60000
    private const val READ_TIMEOUT_MS = 60000

    /** 为图片添加水印（左上角 wowwark_icon）。仅内存，调用方负责 recycle。 */
    fun addWatermarkToBitmap(context: Context, source: Bitmap): Bitmap? {
        if (source.isRecycled) return null
        // The source is copied into a new ARGB_8888 bitmap of the same size, so it is never drawn
        // on, and the caller owns the copy.
        val watermarkDecor = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888) ?: return null
        val canvas = Canvas(watermarkDecor)
        val p = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
        canvas.drawBitmap(source, 0f, 0f, p)

        // If the logo resource fails to decode, the plain copy is returned without a watermark
        // instead of null.
        val watermark = BitmapFactory.decodeResource(context.resources, R.drawable.wowwark_icon) ?: return watermarkDecor
        val density = context.resources.displayMetrics.density
        // Example at density 3: a 1000 px wide source gives min(120, 360) = 120 px, and a 4000 px
        // source gives min(480, 360) = 360 px; the height keeps the logo's aspect ratio, so a logo
        // twice as wide as it is tall would be 180 px high at width 360.
        val watermarkW = (source.width * WATERMARK_WIDTH_RATIO).coerceAtMost(WATERMARK_MAX_WIDTH_DP * density).toInt()
        val watermarkH = (watermarkW.toFloat() / watermark.width * watermark.height).toInt()
        // 12 dp is 36 px at density 3; the logo sits that far from the top and left edges.
        val padding = (WATERMARK_PADDING_DP * density).toInt()
        val dest = Rect(padding, padding, padding + watermarkW, padding + watermarkH)
        canvas.drawBitmap(watermark, Rect(0, 0, watermark.width, watermark.height), dest, p)
        watermark.recycle()
        return watermarkDecor
    }

    /** 下载后叠水印再保存到缓存文件并写入 MateData。 */
    fun downloadToCacheFileWithWatermark(context: Context, imageUrl: String): File? {
        if (imageUrl.isBlank()) return null
        val bytes = downloadToBytes(imageUrl) ?: return null
        // Watermark paths decode with the 4096 px cap rather than the share-card cap.
        val source = decodeWithMaxSize(bytes, MAX_DECODE_SIZE_WATERMARK) ?: return null
        // When watermarking fails, the decoded source is recycled before the null return so it
        // does not linger.
        val withWatermark = addWatermarkToBitmap(context, source) ?: run { source.recycle(); return null }
        source.recycle()
        return runCatching {
            val file = File(context.cacheDir, "wearwow_tryon_share_${System.currentTimeMillis()}.jpg")
            // return@use false leaves only the use block; the file is written and tagged only
            // after compression succeeds.
            val success = ByteArrayOutputStream().use { out ->
                if (!withWatermark.compress(Bitmap.CompressFormat.JPEG, 95, out)) return@use false
                file.writeBytes(out.toByteArray())
                MateDataUtils.writeImageMateData(file.absolutePath, true)
                true
            }
            withWatermark.recycle()
            if (success) file else null
        }.getOrNull()
    }

    /** 叠加水印后保存到相册。 */
    fun saveBitmapWithWatermark(context: Context, source: Bitmap): Boolean {
        if (source.isRecycled) return false
        // The caller's source is left alone; only the watermarked copy is recycled after saving.
        val withWatermark = addWatermarkToBitmap(context, source) ?: return false
        return runCatching {
            val saved = saveBitmapToGallery(context, withWatermark)
            withWatermark.recycle()
            saved
        }.getOrDefault(false)
    }

    /** 下载后叠水印再保存到相册（JPEG + MateData）。 */
    fun saveImageFromUrlWithWatermark(context: Context, imageUrl: String): Boolean {
        if (imageUrl.isBlank()) return false
        val bytes = downloadToBytes(imageUrl) ?: return false
        val source = decodeWithMaxSize(bytes, MAX_DECODE_SIZE_WATERMARK) ?: return false
        val withWatermark = addWatermarkToBitmap(context, source) ?: run {
            source.recycle()
            return false
        }
        source.recycle()
        return runCatching {
            val saved = saveBitmapToGallery(context, withWatermark)
            withWatermark.recycle()
            saved
        }.getOrDefault(false)
    }

    /** 按 maxSize 长边降采样。 */
    private fun decodeWithMaxSize(bytes: ByteArray, maxSize: Int): Bitmap? {
        // The first pass reads only the dimensions and allocates no pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        val w = opts.outWidth
        val h = opts.outHeight
        // Bytes that do not decode to a positive width and height return null.
        if (w <= 0 || h <= 0) return null
        var sample = 1
        var longEdge = maxOf(w, h)
        // Example: a 5000×3000 image with cap 1728 tests 5000, 2500 and 1250, so the sample is 4
        // and the decode is about 1250×750; with cap 4096 the sample stops at 2.
        while (longEdge / sample > maxSize) sample *= 2
        opts.inJustDecodeBounds = false
        opts.inSampleSize = sample
        // RGB_565 uses half the memory of ARGB_8888 and holds no alpha; dithering softens the
        // banding that the lower depth can cause.
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        opts.inDither = true
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
    }

    /**
     * 构造分享卡图（顶部空白 + 中间主图 + 角落 logo）。
     * 仅内存操作，调用方负责 recycle 返回值。
     */
    private fun createShareCardBitmap(
        context: Context,
        source: Bitmap,
        backgroundColor: Int,
        singleImageNoMargin: Boolean = false,
        fullCardFitNoCrop: Boolean = false
    ): Bitmap? {
        // The card is always 960×1158 px in ARGB_8888, whatever the size of the source.
        val shareCard = Bitmap.createBitmap(
            CARD_WIDTH_PT * CARD_SCALE,
            CARD_HEIGHT_PT * CARD_SCALE,
            Bitmap.Config.ARGB_8888
        ) ?: return null
        val canvas = Canvas(shareCard)
        val bgPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)

        // The logo is decoded once; if it is null, the image is still drawn and only the logo step
        // is skipped.
        val logo = BitmapFactory.decodeResource(context.resources, R.drawable.wowwark_icon)
        run {
            // Example: the rectangle is (36,36,153,102), and the logo is stretched to those 117×66
            // px whatever its own aspect ratio.
            val logoRect = Rect(
                LOGO_LEFT_PT * CARD_SCALE,
                LOGO_TOP_PT * CARD_SCALE,
                (LOGO_LEFT_PT + LOGO_WIDTH_PT) * CARD_SCALE,
                (LOGO_TOP_PT + LOGO_HEIGHT_PT) * CARD_SCALE
            )

            // The layout is chosen in this order: fullCardFitNoCrop wins over singleImageNoMargin,
            // and the centered square is the fallback.
            if (fullCardFitNoCrop) {
                canvas.drawColor(backgroundColor)
                val srcW = source.width.toFloat()
                val srcH = source.height.toFloat()
                if (srcW > 0f && srcH > 0f) {
                    // Example with a 1000×2000 source: min(0.96, 0.579) = 0.579 gives 579×1158,
                    // placed at left 190 and top 0, with the background showing on both sides.
                    val fitScale = minOf(
                        (CARD_WIDTH_PT * CARD_SCALE) / srcW,
                        (CARD_HEIGHT_PT * CARD_SCALE) / srcH
                    )
                    val drawW = (srcW * fitScale).toInt().coerceAtLeast(1)
                    val drawH = (srcH * fitScale).toInt().coerceAtLeast(1)
                    val left = ((CARD_WIDTH_PT * CARD_SCALE) - drawW) / 2
                    val top = ((CARD_HEIGHT_PT * CARD_SCALE) - drawH) / 2
                    canvas.drawBitmap(
                        source,
                        Rect(0, 0, source.width, source.height),
                        Rect(left, top, left + drawW, top + drawH),
                        bgPaint
                    )
                }
            } else if (singleImageNoMargin) {
                // 主图铺满整张分享卡，不保留顶部留白。
                canvas.drawColor(backgroundColor)
                val srcW = source.width.toFloat()
                val srcH = source.height.toFloat()
                // Fill takes the larger ratio, so the card is covered and the overflow is clipped
                // by the canvas; a 1000×2000 source scales by 0.96 to 960×1920 at top −381, which
                // cuts off the top and bottom.
                val fillScale = maxOf(
                    (CARD_WIDTH_PT * CARD_SCALE) / srcW,
                    (CARD_HEIGHT_PT * CARD_SCALE) / srcH
                )
                val drawW = (srcW * fillScale).toInt()
                val drawH = (srcH * fillScale).toInt()
                val left = ((CARD_WIDTH_PT * CARD_SCALE) - drawW) / 2
                val top = ((CARD_HEIGHT_PT * CARD_SCALE) - drawH) / 2
                canvas.drawBitmap(
                    source,
                    Rect(0, 0, source.width, source.height),
                    Rect(left, top, left + drawW, top + drawH),
                    bgPaint
                )
            } else {
                // 主图等比适应正方形主图区域，完整展示不裁切，并在区域内居中。
                canvas.drawColor(backgroundColor)
                val srcW = source.width.toFloat()
                val srcH = source.height.toFloat()
                // Example with a 1000×2000 source: min(0.864, 0.432) = 0.432 gives 432×864, placed
                // at left 48 + 216 = 264 and top 222; the card below 1086 px stays background.
                val targetImageSize = (CENTER_SIZE_PT * CARD_SCALE).toFloat()
                val fitScale = minOf(targetImageSize / srcW, targetImageSize / srcH)
                val drawW = (srcW * fitScale).toInt()
                val drawH = (srcH * fitScale).toInt()
                val left = (CENTER_LEFT_PT * CARD_SCALE) + ((CENTER_SIZE_PT * CARD_SCALE) - drawW) / 2
                val top = (CENTER_TOP_PT * CARD_SCALE) + ((CENTER_SIZE_PT * CARD_SCALE) - drawH) / 2
                canvas.drawBitmap(
                    source,
                    Rect(0, 0, source.width, source.height),
                    Rect(left, top, left + drawW, top + drawH),
                    bgPaint
                )
            }
            // The logo is drawn last, so in every layout it sits above the main image.
            if (logo != null) canvas.drawBitmap(
                logo,
                Rect(0, 0, logo.width, logo.height),
                logoRect,
                bgPaint
            )
            // The decoded logo is recycled here; the identity check only skips it if it is the
            // very same object as source.
            if (logo != null && logo !== source) logo.recycle()
        }

        // The caller must recycle the returned card.
        return shareCard
    }

    /**
     * Encodes as JPEG at quality 95; if compression fails, false is returned and nothing reaches
     * the gallery.
     */
    private fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Boolean {
        val out = ByteArrayOutputStream()
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) return false
        return saveJpegBytesToGalleryWithMateData(context, out.toByteArray())
    }

    /** 生成分享卡并保存到缓存文件，写入 MateData。调用方负责文件生命周期。 */
    fun createShareCardToCacheFile(
        context: Context,
        source: Bitmap,
        backgroundColor: Int = 0xFFFFFFFF.toInt(),
        singleImageNoMargin: Boolean = false,
        fullCardFitNoCrop: Boolean = false
    ): File? {
        if (source.isRecycled) return null
        // As with the gallery variants, only exact transparency becomes white, because JPEG has no
        // alpha.
        val whiteBackgroundColor = if (backgroundColor == Color.TRANSPARENT) {
            Color.WHITE
        } else {
            backgroundColor
        }
        val shareCard = createShareCardBitmap(
            context = context,
            source = source,
            backgroundColor = whiteBackgroundColor,
            singleImageNoMargin = singleImageNoMargin,
            fullCardFitNoCrop = fullCardFitNoCrop
        ) ?: return null
        return runCatching {
            val file = File(context.cacheDir, "wearwow_tryon_share_${System.currentTimeMillis()}.jpg")
            val success = ByteArrayOutputStream().use { out ->
                if (!shareCard.compress(Bitmap.CompressFormat.JPEG, 95, out)) return@use false
                file.writeBytes(out.toByteArray())
                MateDataUtils.writeImageMateData(file.absolutePath, true)
                true
            }
            // The card is recycled after encoding, but the caller's source is not.
            shareCard.recycle()
            if (success) file else null
        }.getOrNull()
    }

    /**
     * 下载图片到内存，降采样后生成分享卡并写入缓存文件，再写入 MateData。
     */
    fun createShareCardToCacheFileFromUrl(
        context: Context,
        imageUrl: String,
        backgroundColor: Int = 0xFFFFFFFF.toInt(),
        singleImageNoMargin: Boolean = false,
        fullCardFitNoCrop: Boolean = false
    ): File? {
        if (imageUrl.isBlank()) return null
        val bytes = downloadToBytes(imageUrl) ?: return null
        // The decode is capped at 1728 px on the long edge before the card is built.
        val source = decodeWithMaxSize(bytes, MAX_DECODE_SIZE) ?: return null
        return runCatching {
            val whiteBackgroundColor = if (backgroundColor == Color.TRANSPARENT) {
                Color.WHITE
            } else {
                backgroundColor
            }
            val shareCard = createShareCardBitmap(
                context = context,
                source = source,
                backgroundColor = whiteBackgroundColor,
                singleImageNoMargin = singleImageNoMargin,
                fullCardFitNoCrop = fullCardFitNoCrop
            )
            // The source is only needed to draw the card, so it is recycled as soon as the card
            // exists, even if building the card failed.
            source.recycle()
            // return@runCatching null leaves the lambda only, and the result becomes null.
            if (shareCard == null) return@runCatching null
            val file = File(context.cacheDir, "wearwow_tryon_share_${System.currentTimeMillis()}.jpg")
            val success = ByteArrayOutputStream().use { out ->
                if (!shareCard.compress(Bitmap.CompressFormat.JPEG, 95, out)) return@use false
                file.writeBytes(out.toByteArray())
                MateDataUtils.writeImageMateData(file.absolutePath, true)
                true
            }
            shareCard.recycle()
            if (success) file else null
        }.getOrNull()
    }

    /**
     * Plain GET: any status other than 200, or any exception, gives null, and the finally block
     * disconnects on every path; the whole body is read into memory.
     */
    private fun downloadToBytes(imageUrl: String): ByteArray? {
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(imageUrl).openConnection() as HttpURLConnection).apply {
                connectTimeout = CONNECT_TIMEOUT_MS
                readTimeout = READ_TIMEOUT_MS
                requestMethod = "GET"
                doInput = true
                connect()
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            connection.inputStream.use { it.readBytes() }
        } catch (e: Exception) {
            null
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * The metadata step edits a file, so the bytes go through a temporary cache file, and what
     * MediaStore receives is the edited content that is read back.
     */
    private fun saveJpegBytesToGalleryWithMateData(context: Context, bytes: ByteArray): Boolean {
        val tempFile = File(context.cacheDir, "wearwow_tryon_aigc_${System.currentTimeMillis()}.jpg")
        return runCatching {
            tempFile.writeBytes(bytes)
            MateDataUtils.writeImageMateData(tempFile.absolutePath, true)
            val finalBytes = tempFile.readBytes()
            // The temporary file is deleted before the insert, so a failed insert leaves no cache
            // file behind.
            tempFile.delete()
            insertJpegBytesIntoGallery(context, finalBytes)
        }.getOrDefault(false)
    }

    private fun insertJpegBytesIntoGallery(context: Context, bytes: ByteArray): Boolean {
        // The US locale keeps the yyyyMMdd_HHmmss digits ASCII, so two saves in the same second
        // get the same display name.
        val displayName = "$DISPLAY_NAME_PREFIX${
            java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US)
                .format(java.util.Date())
        }.jpg"
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, MIME_JPEG)
            // RELATIVE_PATH exists only from API 29; on older versions MediaStore picks the
            // location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/WearWow")
            }
        }
        // The row is inserted before any bytes are written; if no URI comes back, the save reports
        // false.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: return false
        return runCatching {
            context.contentResolver.openOutputStream(uri)?.use { output ->
                output.write(bytes)
                output.flush()
            }
            true
        }.getOrElse {
            context.contentResolver.delete(uri, null, null)
            false
        }
    }
}
