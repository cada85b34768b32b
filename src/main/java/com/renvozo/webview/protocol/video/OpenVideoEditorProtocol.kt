/*
 * Handles a page request to trim a local video. The JSON parameters are parsed and validated, and
 * the source's existence and duration are checked. The code then either returns the original file,
 * rejects it, or opens an editor activity through ActivityResultFragment. Each outcome goes back
 * to the page as a WebViewResult carrying handlerCode. The flow runs execute →
 * notify/onReceiveValue → openVideoEditor → onActivityResult. The validated parameters are kept in
 * requestParams so that every later reply can echo them.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpenVideoEditorProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : MTScript(activity, commonWebView, protocol), ActivityResultFragment.ActivityResultCallback {

    /**
     * Assigned only after the duration check passes and before the editor is opened.
     * onActivityResult reads it, so that method must not run before openVideoEditor, or the
     * lateinit access throws.
     */
    private lateinit var requestParams: RequestParams

    /**
     * Meta codes used for failures detected before the editor starts.
     */
    object Code {
        const val NO_FILE_CONTENT = 404
        const val INVALID_PARAM = 422
    }

    /**
     * Filled by Gson from the page's JSON. Any key that is absent keeps the default shown on its
     * field.
     */
    class RequestParams : UnProguard {

        /**
         * 本地视频文件路径
         */
        @SerializedName("src")
        var src: String? = null

        /**
         * 视频时长最小值，不填写则默认1
         */
        @SerializedName("minDuration")
        var minDuration: Float = 1f

        /**
         * 视频时长最大值，不填写则默认Int.MAX_VALUE
         */
        @SerializedName("maxDuration")
        var maxDuration: Float = Int.MAX_VALUE.toFloat()

        /**
         * 是否强制裁剪，不填写默认强制裁剪
         */
        @SerializedName("forced")
        var forced: Boolean = true
    }


    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            // Parses the raw string itself. If parsing fails, the page gets 422 with the unparsed
            // string echoed back as params.
            override fun notify(value: String) {
                var model = GsonHelper.fromJsonNoException(value, RequestParams::class.java)
                if (model == null) {
                    evaluateJavascript(
                        Code.INVALID_PARAM,
                        "Invalid Parameter Value.",
                        value
                    )
                } else {
                    onReceiveValue(model)
                }
            }

            override fun onReceiveValue(model: RequestParams) {
                // Requires 0 < minDuration ≤ maxDuration. For example, min 5 with max 3 is
                // rejected, and so is min 0. A NaN value also fails, because every comparison with
                // it is false.
                if (!(model.minDuration > 0 && model.minDuration <= model.maxDuration)) {
                    evaluateJavascript(
                        Code.INVALID_PARAM,
                        "Invalid Parameter Value.",
                        model
                    )
                } else {
                    requestParams = model
                    openVideoEditor(model)
                }
            }
        })
        // Returns at once. Every reply to the page arrives later, from the callbacks.
        return true
    }

    private fun openVideoEditor(requestParams: RequestParams) {
        val commonWebView = webView
        if (commonWebView != null) {
            val activity = activity
            // Without a web view or a FragmentActivity, nothing is launched and no reply is sent.
            if (activity != null && activity is FragmentActivity) {
                commonWebView.viewScope.launch {
                    val src = requestParams.src
                    // An empty src skips the existence and duration checks and opens the editor
                    // with no source. A non-empty src that does not exist gets 404.
                    if (src.isNullOrEmpty() || exists(activity, src)) {
                        if (!src.isNullOrEmpty()) {
                            // The duration is read on the IO dispatcher. The rest of the code
                            // continues in the view's scope.
                            val duration = withContext(Dispatchers.IO) {
                                videoScriptListener.getDurationFromVideo(commonWebView.context, src)
                            }
                            // A video shorter than minDuration is refused with 422, and its
                            // measured duration appears in the message. For example, 0.5 is
                            // refused under the default minimum of 1.
                            if (duration < requestParams.minDuration) {
                                evaluateJavascript(
                                    Code.INVALID_PARAM,
                                    "Invalid Parameter Value. duration : $duration",
                                    requestParams
                                )
                                return@launch
                            }
                            // If trimming is not forced and the duration is strictly below
                            // maxDuration, the original file is returned with code 0 and no
                            // editing. For example, forced=false, max 60 and duration 30 returns
                            // src. A duration exactly equal to max still opens the editor.
                            if (!requestParams.forced && requestParams.maxDuration > duration) {
                                evaluateJavascript(
                                    WebViewResult(
                                        handlerCode, Meta(0, "", requestParams), mapOf(
                                            "tempFilePath" to src,
                                            "size" to getFileSize(activity, src)
                                        )
                                    )
                                )
                                return@launch
                            }
                        }

                        //正常打开编辑
                        appCommandScriptListener.openVideoEditActivity(
                            activity as FragmentActivity,
                            src,
                            requestParams.minDuration,
                            requestParams.maxDuration,
                            requestParams.forced
                        ) { intent, errorMessage ->
                            if (intent != null) {
                                // The fragment starts the intent, and the activity result is
                                // delivered to onActivityResult on this object.
                                val fragment = ActivityResultFragment(intent, this@OpenVideoEditorProtocol)
                                fragment.startActivityForResult(activity as FragmentActivity)

                            } else {
                                // When no intent is given, the callback's second value is treated
                                // as an OK result intent. If it is null, the page gets 400.
                                onActivityResult(Activity.RESULT_OK, errorMessage)
                            }
                        }
                    } else {
                        evaluateJavascript(
                            Code.NO_FILE_CONTENT,
                            "File Not found.",
                            requestParams
                        )

                    }
                }
            }
        }
    }

    private fun exists(activity: Activity, src: String): Boolean {
        return when {
            src.startsWith("content://") -> {
                getFileSize(activity, src) > 0
            }
            src.startsWith("file://") -> {
                File(Uri.parse(src).path ?: "").exists()
            }
            else -> {
                File(src).exists()
            }
        }
    }

    private fun getFileSize(activity: Activity, src: String): Long {
        return if (src.startsWith("content://") || src.startsWith("file://")) {
            var parcelFileDescriptor: ParcelFileDescriptor? = null
            try {
                val contentResolver: ContentResolver = activity.contentResolver
                parcelFileDescriptor = contentResolver.openFileDescriptor(Uri.parse(src), "r")
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.statSize
                } else {
                    0L
                }
            } catch (e: Exception) {
                0L
            } finally {
                StreamUtils.close(parcelFileDescriptor);
            }
        } else {
            File(src).length()
        }

    }

    /**
     * Wraps a code, a message and the echoed params into a Meta under handlerCode. The response
     * map is empty unless one is passed in.
     */
    private fun evaluateJavascript(
        code: Int,
        message: String,
        params: Any,
        response: Map<Any, Any> = emptyMap()
    ) {
        evaluateJavascript(
            WebViewResult(
                handlerCode, Meta(code, message, params), response
            )
        )
    }

    /**
     * Maps the editor's outcome to a reply. Cancel becomes 204 and a missing intent becomes 400.
     */
    override fun onActivityResult(resultCode: Int, result: Intent?) {
        if (resultCode == Activity.RESULT_CANCELED) {
            evaluateJavascript(
                204,
                "Edit Cancelled.",
                requestParams
            )
            return
        }
        if (result == null) {
            evaluateJavascript(
                400,
                "intent is null.",
                requestParams
            )
            return
        }
        // Otherwise the reply carries the editor's own meta_code (0 when absent) and meta_message.
        val modeCode = result.getIntExtra("meta_code", 0)
        val metaMessage = result.getStringExtra("meta_message")
        val src = result.getStringExtra("video_editor_result")
        var response: Map<Any, Any> = emptyMap()
        // Only a non-empty edited path adds tempFilePath and size. The size treats that value as a
        // plain file path.
        if (!src.isNullOrEmpty()) {
            response = mapOf(
                "tempFilePath" to src,
                "size" to File(src).length()
            )
        }
        val webViewResult = WebViewResult(
            handlerCode,
            Meta(modeCode, metaMessage, requestParams),
            response
        )
        evaluateJavascript(webViewResult)
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }


    companion object {
        const val PROTOCOL = "openVideoEditor"
    }
}
