/*
 * Answers a web page's request for a file's total size and its first bytes as hex strings. execute
 * first refuses in basic mode, then receives a RequestParams with a path and a byte count. It
 * opens the path as a content Uri or a plain file, fills a header buffer, drains the rest of the
 * stream to count the total size, and returns a Response. Failures are sent back as error codes
 * 404 or 400, and the stream is handed to StreamUtils.close in every case.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class FileInfoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
)
    : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "getFileInfo"
    }

    override fun execute(): Boolean {
        // In basic mode no file is touched; the page gets a BASIC_MODE code with a fixed message.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(WebViewResult(handlerCode, Meta(Meta.BASIC_MODE, "Disagree Privacy Policy")))
            return true
        }
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(paramModel: RequestParams) {
                val activity = activity
                // Without an activity the callback returns without sending any result to the page.
                if (activity != null) {
                    var input: InputStream? = null
                    try {
                        input = openInputStream(activity, paramModel.path)
                        // length sets how many leading bytes are returned (20 by default); a
                        // negative value throws while creating the array and is reported with code
                        // 400.
                        val bytes = ByteArray(paramModel.length)
                        var read = 0
                        // read may return fewer bytes than asked, so it loops until the buffer is
                        // full or the stream ends; a 5-byte file with length 20 leaves read at 5.
                        while (read < bytes.size) {
                            val n = input!!.read(bytes, read, bytes.size - read)
                            if (n < 0) break
                            read += n
                        }
                        var size = read
                        val buffer = ByteArray(8192)
                        // The rest of the stream is read and discarded only to add its byte count,
                        // so size ends as the file's full length.
                        while (true) {
                            val n = input!!.read(buffer)
                            if (n < 0) break
                            size += n
                        }
                        val header = ArrayList<String>()
                        // Only the bytes actually read become entries; %02x prints each byte as
                        // two lowercase hex digits, with a negative byte such as -1 shown as "ff".
                        for (i in 0 until read) {
                            header.add(String.format("%02x", bytes[i]))
                        }

                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                Meta(params = paramModel),
                                Response(size, header)
                            )
                        )
                    } catch (e: FileNotFoundException) {
                        // A missing file or unopenable Uri is reported with code 404 and the
                        // request parameters echoed back.
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                Meta(code = 404, message = e.toString(), params = paramModel)
                            )
                        )
                    } catch (e: Exception) {
                        // Any other failure, including a null stream from the content resolver
                        // hitting the !! operator, is reported with code 400.
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                Meta(code = 400, message = e.toString(), params = paramModel)
                            )
                        )
                    } finally {
                        StreamUtils.close(input)
                    }
                }
            }
        })
        return true
    }

    /**
     * A path beginning with "content" is parsed as a content Uri and opened through the activity's
     * resolver; anything else is opened as a file-system path.
     */
    @Throws(FileNotFoundException::class)
    private fun openInputStream(context: Context, path: String) = if (path.startsWith("content")) {
        val uri = Uri.parse(path)
        context.contentResolver.openInputStream(uri)
    } else {
        FileInputStream(path)
    }

    override fun isNeedProcessInterval() = false

    class RequestParams : UnProguard {
        @SerializedName("path")
        var path: String = ""

        @SerializedName("length")
        var length: Int = 20
    }

    /**
     * size is the total number of bytes read from the stream, and header holds one hex string per
     * leading byte, at most length entries.
     */
    class Response(
        @SerializedName("size")
        var size: Int,
        @SerializedName("header")
        var header: List<String>
    )
}
