/*
 * Answers the page's getImageInfo call with an image's width, height and orientation. Unless the
 * web view is in basic mode, execute asks the page for its parameters. The callback then opens src
 * through getInputStream and reads EXIF tags. When EXIF has no width, it falls back to a
 * bounds-only bitmap decode on a second stream. The collected map goes back to the page under the
 * request's handler code.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard
import java.io.FileInputStream
import java.io.InputStream

class ImageInfoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : MTScript(activity, commonWebView, protocol) {
    companion object {
        const val PROTOCOL: String = "getImageInfo"
    }

    override fun execute(): Boolean {
        // In basic mode no stream is opened; the page gets a BASIC_MODE meta, and true still marks
        // the call as handled.
        if (CommonWebView.isBasicMode()) {
            val failWebViewResult = WebViewResult(handlerCode, Meta(Meta.BASIC_MODE, "Disagree Privacy Policy"))
            evaluateJavascript(failWebViewResult)
            return true
        }
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                val activity = activity ?: return
                // A null stream from an unreadable path or URI skips all reading, so the reply
                // carries an empty map with the default success meta.
                val inputStream = getInputStream(activity, model)
                val resultMap = HashMap<String, Any>()
                if (inputStream != null) {
                    val exifInterface = ExifInterface(inputStream)
                    val width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
                    val height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
                    // A missing width tag reads as the default 0, which selects the decode path.
                    if (width == 0) {
                        // No size in EXIF: decode only the bounds from a fresh stream
                        resultMap["orientation"] = "up"
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        val bitmapInputStream = getInputStream(activity, model)
                        // With inJustDecodeBounds no bitmap is allocated; only outWidth and
                        // outHeight are filled, and both stay -1 if decoding fails.
                        BitmapFactory.decodeStream(bitmapInputStream, null, options)
                        resultMap["width"] = options.outWidth
                        resultMap["height"] = options.outHeight
                        StreamUtils.close(bitmapInputStream)
                    } else {
                        resultMap["width"] = width
                        resultMap["height"] = height
                        // Maps the EXIF orientation to a direction string; for example
                        // ORIENTATION_ROTATE_90 gives "right", while 0, undefined, normal or any
                        // unknown value gives "up".
                        val orientation =
                            when (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                                ExifInterface.ORIENTATION_ROTATE_90 -> "right"
                                ExifInterface.ORIENTATION_ROTATE_180 -> "down"
                                ExifInterface.ORIENTATION_ROTATE_270 -> "left"
                                ExifInterface.ORIENTATION_TRANSPOSE -> "left-mirrored"
                                ExifInterface.ORIENTATION_TRANSVERSE -> "right-mirrored"
                                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> "up-mirrored"
                                ExifInterface.ORIENTATION_FLIP_VERTICAL -> "down-mirrored"
                                ExifInterface.ORIENTATION_UNDEFINED,
                                ExifInterface.ORIENTATION_NORMAL -> "up"
                                else -> "up"
                            }
                        resultMap["orientation"] = orientation
                    }
                }
                // The EXIF stream is closed only here, after both branches are done with it.
                StreamUtils.close(inputStream)

                // The request model is echoed as params, so the page gets its own src back beside
                // the result map.
                val sucessWebViewResult = WebViewResult(handlerCode, Meta(params = model), resultMap)
                evaluateJavascript(sucessWebViewResult)
            }
        })
        return true
    }

    private fun getInputStream(context: Context, model: Data): InputStream? {
        return try {
            // Sources starting with "content" go through the ContentResolver and anything else is
            // opened as a file path; any exception while opening yields null.
            if (model.src.startsWith("content")) {
                context.contentResolver.openInputStream(Uri.parse(model.src))
            } else {
                FileInputStream(model.src)
            }
        } catch (e: Exception) {
            null
        }

    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class Data : UnProguard {
        @SerializedName("src")
        var src: String = ""
    }
}
