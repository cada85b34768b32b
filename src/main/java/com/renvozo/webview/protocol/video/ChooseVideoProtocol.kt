/*
 * Lets a web page pick or record videos, copies each chosen video into a local cache and answers
 * the page with its path, size and thumbnail. execute asks the page for its parameters, stores
 * them in videoChooserParams, then opens a chooser sheet, the camera path or the album path. Each
 * path either launches an activity through ActivityResultFragment or builds a result Intent
 * itself, and both routes end in onActivityResult. onActivityResult gathers URIs, clears the
 * shared mSkipUri and mRecordOutputUri, then copies the files on an IO coroutine and replies
 * through postResult. videoChooserParams must be set before any camera, album or result call.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.ChooserFragment
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.MTCommandWebH5Utils
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements ActivityResultCallback so that ActivityResultFragment hands the picker or camera
 * outcome back to onActivityResult.
 */
class ChooseVideoProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
        MTScript(activity, webView, uri),
        ActivityResultFragment.ActivityResultCallback {

    companion object {
        const val PROTOCOL = "chooseVideo"
    }

    /**
     * Set only in onReceiveValue; if startCamera, chooseVideo, onActivityResult or postResult runs
     * first, lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var videoChooserParams: VideoChooserParams
    override fun execute(): Boolean {
        // In basic mode the page gets a BASIC_MODE meta at once and no parameters are requested.
        if (CommonWebView.isBasicMode()) {
            val type = handlerCode
            val meta = Meta(Meta.BASIC_MODE, "Disagree Privacy Policy")
            evaluateJavascript(WebViewResult(type, meta))
            return true
        }
        // Parameters arrive asynchronously from the page; execute returns true before the callback
        // runs.
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<VideoChooserParams>(VideoChooserParams::class.java) {
            override fun notify(paramJsonStr: String?) {
                try {
                    val videoChooserParams = GsonHelper.fromJson(paramJsonStr, VideoChooserParams::class.java)
                    onReceiveValue(videoChooserParams)
                } catch (e: Exception) {
                    // A JSON parse failure is answered with code 400, the exception text and the
                    // raw parameter string.
                    evaluateJavascript(WebViewResult(handlerCode, Meta(400, e.toString(), paramJsonStr)))
                }
            }

            override fun onReceiveValue(model: VideoChooserParams) {
                val activity = activity
                // If the host is not a FragmentActivity, nothing further happens and no reply is
                // sent.
                if (activity is FragmentActivity) {
                    videoChooserParams = model
                    // With both sources requested a chooser sheet is shown; cancel answers with an
                    // empty tempFiles list, and the sheet is dismissed after any of the three
                    // buttons.
                    if (model.sourceType.contains("camera") && model.sourceType.contains("album")) {
                        val fragment = ChooserFragment(1)
                        fragment.onClickListener = View.OnClickListener {
                            when (it.id) {
                                R.id.tv_camera -> {
                                    startCamera(activity, webView!!)
                                }
                                R.id.tv_gallery -> {
                                    chooseVideo(activity, webView!!)
                                }
                                R.id.tv_cancel -> {
                                    postResult(null)
                                }
                            }
                            fragment.dismissAllowingStateLoss()
                        }
                        fragment.show(activity.supportFragmentManager, "ChooserFragment")
                    } else if (model.sourceType.contains("camera")) {
                        startCamera(activity, webView!!)
                    } else if (model.sourceType.contains("album")) {
                        chooseVideo(activity, webView!!)
                    }
                }
            }
        })
        return true
    }

    /**
     * The host listener decides the outcome: an Intent is launched, a bare path or skipUri is
     * wrapped in a synthetic RESULT_OK Intent, and having none of these answers 403 with an empty
     * list.
     */
    internal fun startCamera(activity: FragmentActivity, webView: CommonWebView) {
        val listener = appCommandScriptListener
        listener.openCamera(activity, webView, videoChooserParams) { intent, path, skipUri ->
            if (intent != null) {
                // Remembered so that onActivityResult drops this URI when it appears in the
                // returned clip data or data.
                mSkipUri = skipUri
                if (!path.isNullOrEmpty()) {
                    // Kept as a last-resort result for the case where the camera returns no URI at
                    // all.
                    mRecordOutputUri = Uri.fromFile(File(path));
                }
                ActivityResultFragment(intent, this).startActivityForResult(activity)
            } else if (!path.isNullOrEmpty()) {
                val resultIntent = Intent()
                resultIntent.data = Uri.fromFile(File(path))
                onActivityResult(Activity.RESULT_OK, resultIntent)
            } else if (skipUri != null) {
                val resultIntent = Intent()
                resultIntent.data = skipUri
                onActivityResult(Activity.RESULT_OK, resultIntent)
            } else {
                evaluateJavascript(WebViewResult(handlerCode, Meta(403, "not support", videoChooserParams),
                        mapOf("tempFiles" to emptyList<VideoItem>())))
            }
        }
    }

    internal fun chooseVideo(activity: FragmentActivity, webView: CommonWebView) {
        val listener = appCommandScriptListener
        val available = listener.isSystemAlbumAvailable()
        // The system album is used only when the host reports it available and the page asked for
        // it; maxCount is passed to the picker Intent.
        if (available && videoChooserParams.useSystemAlbum) {
            val intent = appCommandScriptListener.createIntent("video/*", videoChooserParams.maxCount)
            ActivityResultFragment(intent, this@ChooseVideoProtocol).startActivityForResult(activity)
        } else {
            appCommandScriptListener.openAlbum(activity, webView, videoChooserParams) { intent, uris ->
                if (intent != null) {
                    ActivityResultFragment(intent, this).startActivityForResult(activity)
                } else if (uris != null) {
                    val resultIntent = Intent()
                    var clipData: ClipData? = null
                    // The first URI creates the ClipData and later ones are appended; an empty
                    // list leaves clipData null, so onActivityResult ends with an empty reply.
                    uris.forEachIndexed { index, uri ->
                        if (index == 0) {
                            clipData = ClipData("", arrayOf("video/*"), ClipData.Item(uri))
                        } else {
                            clipData?.addItem(ClipData.Item(uri))
                        }
                    }
                    resultIntent.clipData = clipData
                    onActivityResult(Activity.RESULT_OK, resultIntent)
                } else {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(403, "not support", videoChooserParams),
                            mapOf("tempFiles" to emptyList<VideoItem>())))
                }
            }
        }
    }

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        Utils.d(PROTOCOL, "onActivityResult")
        // Cancel or failure answers with an empty tempFiles list and clears the camera state, so a
        // later call does not reuse stale URIs.
        if (resultCode != Activity.RESULT_OK) {
            postResult(null)
            mRecordOutputUri = null
            mSkipUri = null
            return
        }
        val uris = ArrayList<Uri>()
        val maxMediaCount = videoChooserParams.maxCount
        // The string-list extra is read first, and a maxCount of zero or less means no cap; with
        // countRange [1,3] and five entries only the first three are kept. Entries starting with
        // "content" or "file" are parsed as URIs, and any other entry is treated as a plain file
        // path.
        data?.getStringArrayListExtra("video_chooser_result")?.forEach {
            if (maxMediaCount <= 0 || uris.size < maxMediaCount) {
                if (it.startsWith("content") || it.startsWith("file")) {
                    uris.add(Uri.parse(it))
                } else {
                    uris.add(Uri.fromFile(File(it)))
                }
            }
        }
        // Clip data and then data are read only when the extra yielded nothing; both skip
        // mSkipUri, and data is also skipped if the clip data already supplied it.
        if (uris.isEmpty()) {
            data?.clipData?.let { clipData ->
                for (index in 0 until clipData.itemCount) {
                    if (maxMediaCount <= 0 || uris.size < maxMediaCount) {
                        clipData.getItemAt(index).uri.takeIf {
                            it != mSkipUri
                        }?.let {
                            uris.add(it)
                        }
                    }
                }
            }

            data?.data?.takeIf {
                it != mSkipUri && !uris.contains(it)
            }?.let {
                uris.add(it)
            }
        }
        // The recorded output URI is used only when every other source came back empty.
        if (uris.isEmpty()) {
            mRecordOutputUri?.let(uris::add)
        }
        // Cleared before the coroutine starts, so the next chooser call begins with no leftover
        // camera state.
        mRecordOutputUri = null
        mSkipUri = null

        // If the web view is gone, no reply is sent.
        val webView = webView ?: return
        // File copying and thumbnail extraction run on Dispatchers.IO inside the web view's scope.
        webView.viewScope.launch(Dispatchers.IO) {
            val result = ArrayList<VideoItem>()
            for (uri in uris) {
                val savePath = copyFile(webView.context.contentResolver, uri)
                Utils.d(PROTOCOL, "savePath $savePath")
                // Only files that exist, are non-empty and yield a thumbnail are reported; any
                // other file is dropped without notice.
                if (savePath?.let { File(it).exists() } == true && File(savePath).length() > 0) {
                      val videoThumbPath = Utils.getVideoThumbPath(webView, savePath)
                    Utils.d(PROTOCOL, "videoThumbPath $videoThumbPath")
                      if (!videoThumbPath.isNullOrEmpty()) {
                          val videoItem = VideoItem(savePath, File(savePath).length(), videoThumbPath)
                          result.add(videoItem)
                      }
                }
            }
            // An empty list becomes null here, and postResult turns null back into an empty list,
            // so the page receives tempFiles as an array either way.
            postResult(result.takeIf { result.isNotEmpty() })
        }
    }

    private var mSkipUri: Uri? = null
    private var mRecordOutputUri: Uri? = null
    /**
     * Returns the real file path when it exists and is readable; otherwise it copies the content
     * into the cache under name + webView hash + extension. A cached file that already exists is
     * reused, a failed copy is deleted, and an exception or a missing activity or name returns
     * null.
     */
    internal fun copyFile(resolver: ContentResolver, uri: Uri): String? {
        val activity = activity ?: return null
        val fileName = FileNameGenerator.generate(uri.path) ?: return null
        val filePath = MTCommandWebH5Utils.getRealPathFromUri(activity, uri)
        if (filePath != null) {
            val file = File(filePath)
            if (file.exists() && Utils.canRead(filePath)) {
                return filePath
            }
        }
        val ext = getExtension(resolver, uri)
        // For example, a generated name "v", a hash of 42 and extension "mp4" give the cache file
        // name "v42.mp4".
        val saveFilePath = FileCacheManager.generateSavePath(webView, "$fileName" + "${webView?.hashCode()}" + ".${ext}")

        if (File(saveFilePath).exists()) {
            return saveFilePath
        }
        try {
            if (StreamUtils.copyAndClose(resolver.openInputStream(uri), saveFilePath)) {
                return saveFilePath
            } else {
                File(saveFilePath).delete()
            }
        } catch (e: Exception) {
            Utils.e(PROTOCOL, e.toString(), e)
        }
        return null
    }


    /**
     * A file URI yields its own file extension, which may be empty; a content URI is looked up by
     * MIME type in MimeTypeMap.
     */
    private fun getExtension(resolver: ContentResolver, curi: Uri): String? {
        if (ContentResolver.SCHEME_FILE == curi.scheme) {
            return File(curi.path!!).extension
        }
        val type = resolver.getType(curi)
        var extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
        if (extension == null) {
            if (!type.isNullOrEmpty()) {
                val index = type.indexOf("/")
                // When the type is unknown to MimeTypeMap, the subtype is used only if it has at
                // least two characters: "video/ab" gives "ab", while "video/a" falls through to
                // "mp4".
                if (index > 0 && index < type.length - 2) {
                    extension = type.substring(index + 1)
                }
            }
        }
        return if (extension == null) {
            "mp4"
        } else {
            extension
        }
    }

    /**
     * Every reply echoes videoChooserParams in its meta, and a null result is sent as an empty
     * tempFiles list.
     */
    internal fun postResult(result: List<VideoItem>?) {
        evaluateJavascript(WebViewResult(handlerCode, Meta(params = videoChooserParams),
                mapOf("tempFiles" to (result ?: emptyList()))))
    }
    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Filled by Gson through the no-argument constructor, so any key the page omits keeps the
     * default shown here.
     */
    class VideoChooserParams : UnProguard {
        constructor()

        /**
         * Builds video parameters from media-chooser parameters; sourceType is taken into a new
         * array, while the other fields are assigned directly.
         */
        constructor (mediaChooserParams: ChooseMediaProtocol.MediaChooserParams): this() {
            sourceType = arrayOf(*mediaChooserParams.sourceType)
            camera = mediaChooserParams.camera
            maxDuration = mediaChooserParams.maxDuration
            minDuration = mediaChooserParams.minDuration
            countRange = mediaChooserParams.countRange
            sameSelected = mediaChooserParams.sameSelected
            showUploadTips = mediaChooserParams.showUploadTips
            extraBizData = mediaChooserParams.extraBizData
            useSystemAlbum = mediaChooserParams.useSystemAlbum
        }

        @SerializedName("sourceType")
        internal var sourceType: Array<String> = arrayOf("album", "camera")

        @SerializedName("camera")
        var camera: String = "back"
        /**
         * True for any value other than "back", so "front" or any unknown string selects the front
         * camera.
         */
        val frontCamera: Boolean
            get() = "back" != camera

        @SerializedName("maxDuration")
        var maxDuration: Float = 60f

        @SerializedName("countRange")
        internal  var countRange: Array<Int> = arrayOf(1, 1)
        /**
         * countRange must hold at least two entries, or minCount and maxCount throw
         * ArrayIndexOutOfBoundsException; the default [1, 1] allows exactly one video.
         */
        val minCount: Int
            get() = countRange[0]

        val maxCount: Int
            get() = countRange[1]

        @SerializedName("extraBizData")
        var extraBizData: String = ""

        @SerializedName("minDuration")
        var minDuration: Float = 0f

        @SerializedName("sameSelected")
        var sameSelected: Boolean = false

        @SerializedName("showUploadTips")
        var showUploadTips: Boolean = false

        @SerializedName("useSystemAlbum")
        var useSystemAlbum: Boolean = false
    }
}
