/*
 * Decodes images from a file path or asset name, a byte array or a content Uri, using ImageDecoder
 * on API 28 and up and the parent KitApi1 methods otherwise. Each loadBitmap hands the request to
 * the parent when req.useApi1Decode is set or req.needOrientation is false. In the other cases it
 * builds an ImageDecoder.Source and passes it to callDecoder. callDecoder configures the decoder
 * from the ReqBmp: target size, color space, mutability and a white background. If the decoded
 * config or color space differs from the request, it redraws into a new bitmap and records why in
 * req.resultReDraw.
 */
package cpp.bmp.api

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.PostProcessor
import android.net.Uri
import android.os.Build
import cpp.bmp.i.ImgInfo
import cpp.bmp.i.isPermissionDeny
import cpp.bmp.kit.BitmapKit
import cpp.bmp.kit.ReqBmp
import java.io.File
import java.nio.ByteBuffer

/**
 * 扩展 >=28
 */
open class KitApi28 : KitApi1() {

    override fun loadBitmap(srcPath: String, req: ReqBmp): Bitmap {
        req.logStart()

        if (req.useApi1Decode) {
            return super.loadBitmap(srcPath, req)
        }

        if (!req.needOrientation) {
            return super.loadBitmap(srcPath, req)
        }

        try {
            return if (Build.VERSION.SDK_INT >= 28) {
                val f = File(srcPath)
                // A path that exists on disk is decoded as a file, and its byte length is stored
                // in srcInfo. Any other path is opened as an asset name through
                // BitmapKit.assetManager.
                val source: ImageDecoder.Source = if (f.exists()) {
                    req.srcInfo.__length = f.length()
                    ImageDecoder.createSource(f)
                } else {
                    ImageDecoder.createSource(
                        BitmapKit.assetManager,
                        srcPath
                    )
                }
                // A failure is retried through loadBitmapByPath2Uri only when it is a
                // FileNotFoundException carrying the EACCES message, and srcInfo.isPath2Uri is
                // flagged first. Every other throwable is rethrown unchanged.
                try {
                    callDecoder(source, req)
                } catch (e: Throwable) {
//                  重新尝试采用 Path2uri
                    if (e.isPermissionDeny()) {
                        req.srcInfo.isPath2Uri = true
                        loadBitmapByPath2Uri(srcPath, req)
                    } else {
                        throw e
                    }
                }
            } else {
                super.loadBitmap(srcPath, req)
            }
        } finally {
            req.logEnd()
        }
    }

    override fun loadBitmap(srcData: ByteArray, req: ReqBmp): Bitmap {
        req.logStart()

        if (req.useApi1Decode) {
            return super.loadBitmap(srcData, req)
        }
        if (!req.needOrientation) return super.loadBitmap(srcData, req)

        req.srcInfo.__length = srcData.size.toLong()

        try {

            // ImageDecoder.createSource(ByteArray) exists only from API 31, so API 28 to 30 wraps
            // the same array in a ByteBuffer. The length is recorded before either branch runs.
            return when {
                Build.VERSION.SDK_INT >= 31 -> {
                    val source = ImageDecoder.createSource(srcData)
                    callDecoder(source, req)
                }
                Build.VERSION.SDK_INT >= 28 -> {
                    val source = ImageDecoder.createSource(ByteBuffer.wrap(srcData))
                    callDecoder(source, req)
                }
                else -> {
                    super.loadBitmap(srcData, req)
                }
            }
        } finally {
            req.logEnd()
        }
    }

    override fun loadBitmap(uri: Uri, req: ReqBmp): Bitmap {
        req.logStart()
        if (req.useApi1Decode) {
            return super.loadBitmap(uri, req)
        }
        if (!req.needOrientation) return super.loadBitmap(uri, req)

        try {
            return if (Build.VERSION.SDK_INT >= 28) {
                val source = ImageDecoder.createSource(BitmapKit.contentResolver, uri)
                callDecoder(source, req)
            } else {
                super.loadBitmap(uri, req)
            }
        } finally {
            req.logEnd()
        }
    }

    /**
     * 画布 是否画白底
     * 不需要 alpha 时, png/webp 等透明区域, 全填充为白色
     */
    fun callDecoder(src: ImageDecoder.Source, req: ReqBmp): Bitmap {
        // Starts true only when alpha is not needed. The header callback clears it again for mime
        // types that ImgInfo.canSkipDrawBgWhite accepts.
        var isDrawBgWhite = !req.needAlpha

        // The lambda runs once the header has been read and before pixels are decoded, so every
        // decoder setting must be made inside it.
        val tmp = ImageDecoder.decodeBitmap(src) { decoder, info, _source ->

            req.initSrcInfo(info)

            // Mutability is requested for every config except HARDWARE, because hardware bitmaps
            // cannot be mutable.
            decoder.isMutableRequired = req.cfg != Bitmap.Config.HARDWARE

            decoder.memorySizePolicy = ImageDecoder.MEMORY_POLICY_DEFAULT

            req.getReqColorSpace()?.let {
                decoder.setTargetColorSpace(it)
            }

            // calcDstWH turns the source size into the output size, so scaling happens inside the
            // decoder rather than as a later pass.
            val ret = req.calcDstWH(info.size.width, info.size.height)
            decoder.setTargetSize(ret.first, ret.second)

            isDrawBgWhite = if (isDrawBgWhite) {
                !ImgInfo.canSkipDrawBgWhite(info.mimeType)
            } else false

            if (isDrawBgWhite) {
                // DST_OVER paints white only beneath existing pixels, so opaque areas stay
                // unchanged and transparent areas become white. Returning OPAQUE tells the decoder
                // the result has no alpha.
                decoder.postProcessor = PostProcessor { canvas ->
                    val p = Paint().apply {
                        isAntiAlias = true
                        color = Color.WHITE
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
                    }
                    canvas.drawPaint(p)
                    PixelFormat.OPAQUE
                }
            }
            // Returning false makes an incomplete or corrupt image abort with an exception instead
            // of yielding a partly decoded bitmap.
            decoder.onPartialImageListener = ImageDecoder.OnPartialImageListener {
                it.printStackTrace()
                false
            }
        }

        req.srcInfo.config = tmp.config

        // Each mismatch sets its own bit in resultReDraw. For example, requesting RGB_565 when the
        // decoder produced ARGB_8888 sets REDRAW_Config, and the bitmap is then redrawn below.
        var isOK = true
        if (req.cfg != null && req.cfg != tmp.config) {
            isOK = false
            req.resultReDraw = req.resultReDraw or REDRAW_Config
        }
        if (req.getReqColorSpace() != null && tmp.colorSpace != null && req.getReqColorSpace() != tmp.colorSpace) {
            isOK = false
            req.resultReDraw = req.resultReDraw or REDRAW_ColorSpace
        }
        if (isOK) return tmp

        val c = req.cfg ?: tmp.config
        // HARDWARE bitmaps can be neither drawn on nor drawn with a software canvas, so the
        // redraw happens in ARGB_8888 and is then copied to HARDWARE.
        val drawCfg = if (c == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else c
        val drawSrc = if (tmp.config == Bitmap.Config.HARDWARE) tmp.copy(Bitmap.Config.ARGB_8888, false) else tmp
        // The color space is taken from the request first, then from the decoded bitmap, then
        // falls back to sRGB.
        val cs = req.getReqColorSpace() ?: tmp.colorSpace ?: ColorSpace.get(ColorSpace.Named.SRGB)
        // The copy is mutable unless HARDWARE was requested, and the decoded bitmap is recycled,
        // so only the returned bitmap stays valid.
        val drawn = Bitmap.createBitmap(tmp.width, tmp.height, drawCfg, true, cs)
        Canvas(drawn).drawBitmap(drawSrc, 0f, 0f, null)
        // 回收之前的
        if (drawSrc !== tmp) drawSrc.recycle()
        tmp.recycle()
        // When HARDWARE was requested, the software-drawn bitmap is copied to HARDWARE and then
        // recycled.
        val ret = if (c == Bitmap.Config.HARDWARE) {
            drawn.copy(Bitmap.Config.HARDWARE, false).also { drawn.recycle() }
        } else drawn
        return ret
    }

}
