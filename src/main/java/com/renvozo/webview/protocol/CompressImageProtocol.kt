/*
 * Resizes and re-encodes an image named by a web page, saves it to the image cache and reports the
 * file path back to the page's JavaScript. execute refuses in basic mode; otherwise it asks the
 * page for its parameters, which arrive as Data, and does the work on the IO dispatcher in the web
 * view's scope. getImageSize supplies the source size, and from it a target box is chosen that
 * keeps the aspect ratio. Glide loads the bitmap at that size, getExtension picks PNG or JPEG, and
 * the page receives code 0, 404 or 500.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 图片压缩
 *
 */
class CompressImageProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "compressImage"
    }

    /**
     * A width or height of zero or less reads back as Int.MIN_VALUE, which execute treats as no
     * limit on that side.
     */
    class Data : UnProguard {
        @SerializedName("src")
        var src: String = ""
        @SerializedName("height")
        var height: Int = 0
            get() = if (field <= 0) Int.MIN_VALUE else field
        @SerializedName("width")
        var width: Int = 0
            get() = if (field <= 0) Int.MIN_VALUE else field
        /**
         * Passed unchanged to Bitmap.compress, where PNG output ignores it.
         */
        @SerializedName("quality")
        var quality: Int = 80
    }

    /**
     * Returns true at once; the reply goes out later through evaluateJavascript.
     */
    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(WebViewResult(handlerCode, Meta(Meta.BASIC_MODE, "Disagree Privacy Policy")))
            return true
        }
        requestParamsByEvaluateJavascript(object : MTScript.MTScriptParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                // If the web view is gone when the parameters arrive, no reply is sent.
                val webView = getWebView() ?: return
                webView.viewScope.launch(Dispatchers.IO) {
                    try {
                        var format: Bitmap.CompressFormat
                        var extension = "png"
                        val context = webView.context!!
                        val sizes = getImageSize(context, model.src)
                        var targetWidth = sizes[0]
                        var targetHeight = sizes[1]
                        // Each zoom is the source size divided by the requested size: above 1
                        // means the source is too large on that side, and 0 marks an unlimited
                        // side, which never triggers scaling.
                        val wZoom = if (model.width == Int.MIN_VALUE) {
                            0f
                        } else {
                            sizes[0].toFloat() / model.width.toFloat()
                        }
                        val hZoom = if (model.height == Int.MIN_VALUE) {
                            0f
                        } else {
                            sizes[1].toFloat() / model.height.toFloat()
                        }
                        // Dividing both sides by the larger ratio keeps the aspect ratio within
                        // both limits: 4000x3000 into 1000x1000 gives wZoom 4 and hZoom 3, so the
                        // target is 1000x750. If no ratio exceeds 1, the target stays at the
                        // source size.
                        if (wZoom > 1f && hZoom > 1f) {
                            // 两个超出比例
                            if (wZoom < hZoom) {
                                targetWidth = (sizes[0] / hZoom).toInt()
                                targetHeight = model.height
                            } else {
                                targetWidth = model.width
                                targetHeight = (sizes[1] / wZoom).toInt()
                            }
                        } else if (wZoom <= 1f && hZoom > 1f) {
                            // 只超出了高度
                            targetWidth = (sizes[0] / hZoom).toInt()
                            targetHeight = model.height
                        } else if (hZoom <= 1f && wZoom > 1f) {
                            // 只超出了宽度
                            targetWidth = model.width
                            targetHeight = (sizes[1] / wZoom).toInt()
                        }
                        // get() blocks this coroutine until Glide delivers the bitmap;
                        // centerInside fits it within the target box without cropping.
                        val bitmap = Glide.with(webView)
                                .asBitmap()
                                .centerInside()
                                .load(model.src)
                                .submit(targetWidth, targetHeight)
                                .get()
                        if (bitmap == null) {
                            evaluateJavascript(WebViewResult(handlerCode, Meta(404, params = model)))
                        } else {
                            // Any other extension, including null from an unknown content type,
                            // leads to JPEG and a jpg file name.
                            val srcExtension = getExtension(context, model.src)
                            // webp sources are written as png
                            format = if (srcExtension == "png") {
                                Bitmap.CompressFormat.PNG
                            } else if (srcExtension == "webp") {
                                Bitmap.CompressFormat.PNG
                            } else {
                                extension = "jpg"
                                Bitmap.CompressFormat.JPEG
                            }
                            val fileCacheManager = FileCacheManager
                            val tempFilePath = fileCacheManager.generateImageCachePath(webView, extension!!)
                            // The stream is closed right after compress; a false result from
                            // compress gives 404 with an empty data map instead of a path.
                            val stream = FileOutputStream(tempFilePath)
                            val compress = bitmap.compress(format!!, model.quality, stream)
                            StreamUtils.close(stream)
                            val result = if (compress) {
                                WebViewResult(handlerCode, Meta(0, params = model), mapOf("tempFilePath" to tempFilePath))
                            } else {
                                WebViewResult(handlerCode, Meta(404, params = model), emptyMap<String, String>())
                            }
                            evaluateJavascript(result)
                        }
                    } catch (e: Exception) {
                        // Any exception, such as a missing file when the source is opened, reaches
                        // the page as 500 with the exception text.
                        evaluateJavascript(WebViewResult(handlerCode, Meta(500, e.toString(), model)))
                    }
                }
            }
        })
        return true
    }

    @Suppress("UNCHECKED_CAST")
    internal fun getImageSize(context: Context, path: String): Array<Int> {
        var inputStream: InputStream?
        inputStream = openInputStream(context, path)
        if (inputStream == null) {
            return arrayOf(0, 0)
        }
        var exifInterface: ExifInterface? = null
        try {
            exifInterface = ExifInterface(inputStream)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            return if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                val result = arrayOf(exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0),
                        exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0))
                // A zero here means the EXIF tag is absent, so the size is decoded from the image
                // header instead.
                if (result[0] == 0 || result[1] == 0) {
                    decodeImageSize(context, path)
                } else {
                    result
                }
            } else {
                val result = arrayOf(exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0),
                        exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0))
                if (result[0] == 0 || result[1] == 0) {
                    decodeImageSize(context, path)
                } else {
                    result
                }
            }
        } catch (e: Exception) {
            Utils.e("compressImage", e.toString(), e)
        } finally {
            StreamUtils.close(inputStream)
        }
        return decodeImageSize(context, path)
    }

    private fun decodeImageSize(context: Context, path: String): Array<Int> {
        var inputStream: InputStream?
        inputStream = openInputStream(context, path)
        if (inputStream == null) {
            return arrayOf(0, 0)
        }
        try {
            val bitmapOptions = BitmapFactory.Options()
            // Reads only the header, so no pixel memory is allocated; the size ignores EXIF
            // orientation.
            bitmapOptions.inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
            return arrayOf(bitmapOptions.outWidth, bitmapOptions.outHeight)
        } finally {
            StreamUtils.close(inputStream)
        }
    }

    internal fun getExtension(context: Context, path: String): String? {
        // A path starting with "content" is treated as a content URI and its extension comes from
        // the resolver's MIME type, which can yield null; any other path yields the text after its
        // last dot, or an empty string.
        return if (path.startsWith("content")) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver
                    .getType(Uri.parse(path)))
        } else {
            File(path).extension
        }
    }

    private fun openInputStream(context: Context, path: String): InputStream? {
        // Uses the same "content" prefix test as getExtension, so both methods treat a given path
        // as the same kind of source.
        return if (path.startsWith("content")) {
            context.contentResolver.openInputStream(Uri.parse(path))
        } else {
            FileInputStream(path)
        }
    }

    override fun isNeedProcessInterval() = false
}
