/*
 * Handles the page's chooseMedia request. It reads the page's JSON parameters, lets the user take
 * or pick images and videos from the camera, an album, or both through a chooser dialog, and
 * replies with a tempFiles list. Each launch path either starts an activity through
 * ActivityResultFragment, whose outcome returns through onActivityResult, or builds a result
 * Intent itself and calls onActivityResult directly. onActivityResult works on an IO coroutine,
 * takes URIs from the Intent in a fixed priority order, and copies each one into the web view's
 * file cache through addItem and copyFile until maxCount is reached. The fields mediaChooserParams
 * and mRecordOutputUri carry state from launch to result.
 */
package com.renvozo.webview.protocol.media

import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.ActivityResultFragment.ActivityResultCallback
import com.renvozo.webview.fragment.ChooserFragment
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.ChooseImageParams
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.MTCommandWebH5Utils
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements ActivityResultCallback, so fragment-launched activities and the inline callbacks
 * below both report through the same onActivityResult.
 */
class ChooseMediaProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, commonWebView, protocolUri), ActivityResultCallback {

    companion object {
        const val PROTOCOL = "chooseMedia"
    }

    /**
     * Camera output target, read from the launch intent's EXTRA_OUTPUT before the camera starts.
     * onActivityResult uses it as a fallback when the returned Intent yields no files, and clears
     * it after every result.
     */
    private var mRecordOutputUri: Uri? = null
    /**
     * Stored once the page's parameters arrive. onActivityResult reads maxCount from it,
     * defaulting to 1 when null, and echoes it back in every Meta.
     */
    internal var mediaChooserParams :MediaChooserParams? = null
    /**
     * Asks the page for its parameters asynchronously and returns true at once; no chooser opens
     * until the callback below runs.
     */
    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<MediaChooserParams>(MediaChooserParams::class.java){
            override fun notify(params: String) {
                // A parse failure replies with code 400, the exception text and the raw parameter
                // string, and opens nothing.
                try {
                    val model: MediaChooserParams = GsonHelper.fromJson(params, MediaChooserParams::class.java)
                    onReceiveValue(model)
                } catch (e: Exception) {
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(
                                400,
                                e.toString(),
                                params
                            )
                        )
                    )
                }
            }

            override fun onReceiveValue(model: MediaChooserParams) {
                // Returns without replying if the activity or web view is gone, or if the activity
                // is not a FragmentActivity, since the dialog and result fragments need its
                // supportFragmentManager.
                val activity = getActivity() ?: return
                val commonWebView = getWebView() ?: return
                if (activity !is FragmentActivity) return
                mediaChooserParams = model
                // Both sources show the chooser dialog, and one source opens that source directly.
                // For example, ["camera"] goes straight to openCamera. A sourceType holding
                // neither value opens nothing and sends no reply.
                if (model.sourceType.contains(MediaChooserParams.SOURCE_CAMERA) && model.sourceType.contains(
                        MediaChooserParams.SOURCE_ALBUM
                    )
                ) {
                    val chooserFragment = ChooserFragment(2)
                    chooserFragment.onClickListener = View.OnClickListener { v ->
                        when (v.id) {
                            R.id.tv_camera -> {
                                openCamera(activity, commonWebView, model)
                            }

                            R.id.tv_gallery -> {
                                openMediaChooser(activity, commonWebView, model)
                            }

                            // Cancelling in the dialog is reported as RESULT_CANCELED, so the page
                            // receives an empty tempFiles list.
                            R.id.tv_cancel -> {
                                onActivityResult(Activity.RESULT_CANCELED, null)
                            }
                        }
                        // Runs after every click, including clicks on ids not matched above. The
                        // allowing-state-loss variant avoids the exception a normal dismiss throws
                        // once the activity's state is saved.
                        chooserFragment.dismissAllowingStateLoss()
                    }
                    chooserFragment.show(activity.supportFragmentManager, "ChooserFragment")
                } else if (model.sourceType.contains(MediaChooserParams.SOURCE_CAMERA)) {
                    openCamera(activity, commonWebView, model)
                } else if (model.sourceType.contains(MediaChooserParams.SOURCE_ALBUM)) {
                    openMediaChooser(activity, commonWebView, model)
                }
            }
        })


        return true
    }

     /**
      * Takes the system album when the host reports one available and the page set useSystemAlbum.
      * Otherwise it dispatches on mediaType: exactly ["image"] opens the image album, exactly
      * ["video"] opens the video album, and anything else, such as the default ["image","video"],
      * opens the mixed chooser.
      */
     fun openMediaChooser(activity: FragmentActivity, commonWebView: CommonWebView, mediaChooserParams: MediaChooserParams){
        if (appCommandScriptListener.isSystemAlbumAvailable() && mediaChooserParams.useSystemAlbum) {
            val intent = appCommandScriptListener.createIntent(
                null,
                mediaChooserParams.maxCount
            )
            val fragment = ActivityResultFragment(intent, this@ChooseMediaProtocol)
            fragment.startActivityForResult(activity)
        } else {
            try {
                if (mediaChooserParams.mediaType.size == 1 && mediaChooserParams.mediaType[0] == "image") {
                    val params = ChooseImageParams(mediaChooserParams)
                    appCommandScriptListener.openAlbum(
                        activity,
                        commonWebView,
                        params
                    ) { intent: Intent?, uris: List<Uri>? ->
                        if (intent != null) {
                            val fragment = ActivityResultFragment(intent, this@ChooseMediaProtocol)
                            fragment.startActivityForResult(activity)
                        } else {
                            val dataIntent = Intent()
                            var clipData: ClipData? = null
                            if (uris != null) {
                                for ((index, uri) in uris.withIndex()) {
                                    if (index == 0) {
                                        clipData = ClipData("", arrayOf("image/*"), ClipData.Item(uri))
                                    } else {
                                        if (clipData != null) {
                                            clipData!!.addItem(ClipData.Item(uri))
                                        }
                                    }
                                }
                            }
                            dataIntent.clipData = clipData
                            onActivityResult(Activity.RESULT_OK, dataIntent)
                        }
                    }
                } else if (mediaChooserParams.mediaType.size == 1 && mediaChooserParams.mediaType[0] == "video") {
                    val params = ChooseVideoProtocol.VideoChooserParams(mediaChooserParams)
                    appCommandScriptListener.openAlbum(
                        activity,
                        commonWebView,
                        params
                    ) { intent: Intent?, uris: List<Uri>? ->
                        if (intent != null) {
                            val fragment = ActivityResultFragment(intent, this@ChooseMediaProtocol)
                            fragment.startActivityForResult(activity)
                        } else {
                            val dataIntent = Intent()
                            var clipData: ClipData? = null
                            if (uris != null) {
                                for ((index, uri) in uris.withIndex()) {
                                    if (index == 0) {
                                        clipData = ClipData("", arrayOf("video/*"), ClipData.Item(uri))
                                    } else {
                                        if (clipData != null) {
                                            clipData!!.addItem(ClipData.Item(uri))
                                        }
                                    }
                                }
                            }
                            dataIntent.clipData = clipData
                            onActivityResult(Activity.RESULT_OK, dataIntent)
                        }
                    }

                } else {
                    // For mixed media the host returns either an Intent to launch or a finished
                    // data Intent. If both are null, no reply is sent.
                    appCommandScriptListener.openMediaChooser(
                        activity,
                        commonWebView,
                        mediaChooserParams
                    ) { intent: Intent?, dataIntent: Intent? ->
                        if (intent != null) {
                            val fragment = ActivityResultFragment(intent, this@ChooseMediaProtocol)
                            fragment.startActivityForResult(activity)
                        } else if (dataIntent != null) {
                            onActivityResult(Activity.RESULT_OK, dataIntent)
                        }
                    }
                }
            } catch (e: ProtocolException) {
                // ProtocolException supplies its own code and message to the page.
                evaluateJavascript(
                    WebViewResult(
                        handlerCode, Meta(
                            e.code, e.message, mediaChooserParams
                        )
                    )
                )
            } catch (e: Exception) {
                // Any other launch failure is reported as code 500 with the exception message.
                evaluateJavascript(
                    WebViewResult(
                        handlerCode, Meta(
                            500, e.message, mediaChooserParams
                        )
                    )
                )
            }
        }
    }

     /**
      * Dispatches on mediaType the same way as openMediaChooser: a lone "image" or "video" uses
      * the typed parameter classes, and everything else passes the full MediaChooserParams to the
      * host.
      */
     fun openCamera(activity:FragmentActivity,commonWebView: CommonWebView,mediaChooserParams: MediaChooserParams){
        try {
            if (mediaChooserParams.mediaType.size == 1 && mediaChooserParams.mediaType[0] == "image") {
                val params = ChooseImageParams(mediaChooserParams)
                appCommandScriptListener.openCamera(activity, commonWebView,
                    params) { intent: Intent?, uri: Uri? ->
                    if (intent != null) {
                        // Recorded before launching, so the file the camera writes can still be
                        // found if the returned Intent carries no data.
                        mRecordOutputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                        val fragment = ActivityResultFragment(intent, this@ChooseMediaProtocol)
                        fragment.startActivityForResult(activity)
                    } else {
                        val dataIntent = Intent()
                        // No launch is needed here: the host already produced the URI. A null URI
                        // leads to an empty tempFiles reply.
                        dataIntent.data = uri
                        onActivityResult(Activity.RESULT_OK, dataIntent)
                    }
                }
            } else if (mediaChooserParams.mediaType.size == 1 && mediaChooserParams.mediaType[0] == "video") {
                val params = ChooseVideoProtocol.VideoChooserParams(mediaChooserParams)
                appCommandScriptListener.openCamera(activity, commonWebView,
                    params) { intent: Intent?, path: String?, uri: Uri? ->
                    if (intent != null) {
                        mRecordOutputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                        val fragment = ActivityResultFragment(intent, this@ChooseMediaProtocol)
                        fragment.startActivityForResult(activity)
                    } else {
                        val dataIntent = Intent()
                        when {
                            path.isNullOrEmpty() -> {
                                dataIntent.data = uri
                            }
                            else -> {
                                dataIntent.data = Uri.fromFile(File(path))
                            }
                        }
                        onActivityResult(Activity.RESULT_OK, dataIntent)
                    }
                }
            } else {
                appCommandScriptListener.openCamera(activity, commonWebView,
                    mediaChooserParams) { intent: Intent?, dataIntent: Intent? ->
                    if (intent != null) {
                        mRecordOutputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                        val fragment = ActivityResultFragment(intent, this@ChooseMediaProtocol)
                        fragment.startActivityForResult(activity)
                    } else if (dataIntent != null) {
                        onActivityResult(Activity.RESULT_OK, dataIntent)
                    }
                }
            }
        } catch (e: ProtocolException) {
            evaluateJavascript(
                WebViewResult(
                    handlerCode, Meta(
                        e.code, e.message, mediaChooserParams
                    )
                )
            )
        } catch (e: Exception) {
            evaluateJavascript(
                WebViewResult(
                    handlerCode, Meta(
                        500, e.message, mediaChooserParams
                    )
                )
            )
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK does no file work. It clears the recorded camera URI and
        // replies at once with an empty tempFiles list.
        if (resultCode != Activity.RESULT_OK) {
            mRecordOutputUri = null
            evaluateJavascript(
                WebViewResult(
                    handlerCode, Meta(
                        params = mediaChooserParams
                    ),
                    mapOf(
                        "tempFiles" to emptyList<MediaChooserResult>()
                    )
                )
            )
            return
        }
        // If the web view is gone, no reply is sent.
        val commonWebView = webView ?: return
        val maxCount = mediaChooserParams?.maxCount ?: 1//补充默认值
        // Every copy and file check below runs on the IO dispatcher inside the web view's
        // viewScope. The reply is sent from that coroutine.
        commonWebView.viewScope.launch(Dispatchers.IO) {//包含操作文件的操作都放在该协程中
            val activity = activity ?: return@launch
            val result = arrayListOf<MediaChooserResult>()
            val contentResolver = activity.contentResolver
            if (data != null) {
                // Sources are tried in order, and only the first non-empty one is used: ready-made
                // MediaChooserResult items, then image strings, then video strings, then clipData
                // and data. Ready-made items are added as is, with no copying and no maxCount
                // check.
                val mregisterData = data?.getParcelableArrayListExtra<MediaChooserResult>("media_chooser_result")
                val imageResult: ArrayList<String>? = data.getStringArrayListExtra("image_chooser_result")
                val videoResult: ArrayList<String>? = data.getStringArrayListExtra("video_chooser_result")
                if (mregisterData?.isNotEmpty() == true) {
                    result.addAll(mregisterData)
                } else if (imageResult?.isNotEmpty() == true) {
                    imageResult?.forEach { uriString ->
                        val uri = if (uriString.startsWith(ContentResolver.SCHEME_CONTENT) || uriString.startsWith(ContentResolver.SCHEME_FILE)) {
                            Uri.parse(uriString)
                        } else {
                            Uri.fromFile(File(uriString))
                        }
                        addItem(contentResolver, uri, maxCount, result)
                    }

                } else if (videoResult?.isNotEmpty() == true) {
                    videoResult?.forEach { uriString ->
                        val uri = if (uriString.startsWith(ContentResolver.SCHEME_CONTENT) || uriString.startsWith(ContentResolver.SCHEME_FILE)) {
                            Uri.parse(uriString)
                        } else {
                            Uri.fromFile(File(uriString))
                        }
                        addItem(contentResolver, uri, maxCount, result)
                    }

                } else {
                    val clipData = data?.clipData
                    if (clipData != null) {
                        val count = clipData.itemCount
                        for (i in 0 until count) {
                            val item = clipData.getItemAt(i)
                            addItem(contentResolver, item.uri, maxCount, result)
                        }
                    }
                    // data.data is read only when clipData produced nothing. This covers
                    // single-pick intents and does not add the primary URI a second time.
                    if (result.isEmpty()) {
                        if (data?.data != null) {
                            addItem(contentResolver, data.data!!, maxCount, result)
                        }
                    }
                }
            }
            // Falls back to the camera output URI when the returned Intent yielded no usable file.
            if (result.isEmpty() && mRecordOutputUri != null) {
                addItem(contentResolver, mRecordOutputUri!!, maxCount, result)
            }
            // Cleared so that a later call cannot pick up this capture.
            mRecordOutputUri = null
            // A reply is always sent at this point, even when result is empty.
            evaluateJavascript(
                WebViewResult(
                    handlerCode, Meta(
                        params = mediaChooserParams
                    ),
                    mapOf(
                        "tempFiles" to result
                    )
                )
            )
        }
    }

    /**
     * 将Uri指向的内容拷贝至 [FileCacheManager.generateSavePath] 返回的路径。拷贝成功后再添加至 result。
     *
     * 注意该方法会在IO线程中执行
     *
     * 文件不存在、文件大小为0、文件拷贝过程抛异常则不会添加至 result，此时 result 数量不变
     */
    private fun addItem(
        contentResolver: ContentResolver,
        uri: Uri,
        maxCount: Int,
        result: ArrayList<MediaChooserResult>
    ) {
         // These defaults only matter when getExtension can derive no extension from the URI.
         val  mVideoFileExtension = "mp4";
         val  mPhotoFileExtension = "jpg";
        // 如果已经达到 maxCount 数量则略过
        if (result.size >= maxCount) {
            return
        }
        // For file URIs the MIME type comes from the name's extension; for other URIs it comes
        // from the ContentResolver.
        val mimeType = if (ContentResolver.SCHEME_FILE == uri.scheme) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(contentResolver, uri, ""))
        } else {
            contentResolver.getType(uri)
        }
        // A null MIME type, or one that is neither image nor video, is skipped without any
        // message.
        if (mimeType != null && mimeType.startsWith("image/")) {//图片
            val destPath =
                    copyFile(contentResolver, uri, mPhotoFileExtension)
                        ?: return
            val destFile = File(destPath)
            // The existence and size check also covers the case where copyFile returned the
            // source's own readable path.
            if (destFile.exists() && destFile.length() > 0) {
                result.add(MediaChooserResult(destPath, MediaChooserResult.FILE_TYPE_IMAGE))
            }
        } else if (mimeType != null && mimeType.startsWith("video/")) {//视频
            val destPath = copyFile(contentResolver, uri, mVideoFileExtension)
                    ?: return
            val destFile = File(destPath)
            if (destFile.exists() && destFile.length() > 0) {
                result.add(MediaChooserResult(destPath, MediaChooserResult.FILE_TYPE_VIDEO))
            }
        }

    }

    /**
     * 将Uri指向的内容拷贝至 [FileCacheManager.generateSavePath] 返回的路径，若 [FileCacheManager.generateSavePath] 指向的路径已
     * 存在文件则不拷贝。
     *
     * 注意该方法会在IO线程中执行
     *
     * @param extension 默认文件后缀，不包含“.”
     */
    private fun copyFile(
        contentResolver: ContentResolver,
        uri: Uri,
        extension: String
    ): String? {
        // Returns null when the activity is gone or no name can be generated from the URI string.
        val activity = activity ?: return null
        val tempUrl = FileNameGenerator.generate(uri.toString()) ?: return null

        // A URI that resolves to an existing, readable real path is returned without copying, so
        // tempFilePath can point outside the cache.
        val realPath = MTCommandWebH5Utils.getRealPathFromUri(activity, uri)
        if (realPath != null && File(realPath).exists() && Utils.canRead(realPath)) {
            return realPath
        }

        val extension = getExtension(contentResolver, uri, extension)
        // The cache name joins the name generated from the URI, the web view's hashCode and the
        // extension, such as "<name><hash>.jpg". The same URI in the same web view therefore maps
        // to the same file.
        val id = "$tempUrl${webView?.hashCode()}.$extension"

        val destPath = FileCacheManager.generateSavePath(webView, id)//获取文件的保存路径
        // A destination that already exists is returned without being copied again.
        val destExists = File(destPath).exists()
        var copySuccessful = false
        try {
            if (!destExists) {
                //拷贝失败了也删除destPath，因为destPath中有可能有已经拷贝好的部分文件，如果不删除，下次拷贝时遍以为已经拷贝好就有问题
                copySuccessful =
                    StreamUtils.copyAndClose(contentResolver.openInputStream(uri), destPath)
                if (!copySuccessful) {
                    File(destPath).delete()
                }
            }
            if (copySuccessful || destExists) {
                return destPath
            }
        } catch (e: Exception) {
            // Exceptions from opening or copying are logged, and the method returns null, so
            // addItem skips the item.
            Utils.e("chooseVideo", e.toString(), e)
        }
        return null
    }

    /**
     * 如果uri为文件，则通过文件后缀获取，否则根据MIME类型获取，都获取不到时返回defaultType
     */
    private fun getExtension(contentResolver: ContentResolver, uri: Uri, defaultType: String): String {
        // For file URIs the path's extension is returned as is. It is empty when the name has no
        // dot, and defaultType is not used in that case.
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return File(uri.path!!).extension
        }
        val type = contentResolver.getType(uri)
        // When MimeTypeMap knows no extension, the subtype after "/" is used, with defaultType
        // when the type is null or empty.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                type) ?: if (type.isNullOrEmpty()) {
            defaultType
        } else {
            val indexOf = type.indexOf("/")
            // The subtype needs at least two characters. "image/xy" gives "xy", but "image/x" and
            // "a/b" give defaultType, as does a type starting with "/" or having none.
            if (indexOf <= 0 || indexOf >= type.length - 2) {
                defaultType
            } else {
                type.substring(indexOf + 1)
            }
        }

        return extension
    }


    /**
     * Gson fills these fields from the page's JSON, and any key that is absent keeps the default
     * below.
     */
    class MediaChooserParams : UnProguard {
        companion object {
             const val  SOURCE_ALBUM = "album";
             const val SOURCE_CAMERA = "camera";
        }

        /**
         * The default holds both sources, so a page that omits sourceType gets the chooser dialog.
         */
        @SerializedName("sourceType")
        internal var sourceType: Array<out String> = arrayOf(SOURCE_ALBUM, SOURCE_CAMERA)

        /**
         * Read as [min, max] by the getters below, so the array needs at least two elements before
         * maxCount is read.
         */
        @SerializedName("countRange")
        internal var countRange: Array<Int> = arrayOf(1, 1)

        internal var mediaType: Array<out String> = arrayOf("image", "video")
        val minCount: Int
            get() = countRange[0]
        val maxCount: Int
            get() = countRange[1]

        @SerializedName("maxDuration")
        var maxDuration = 60f

        @SerializedName("minDuration")
        var minDuration :Float= 0f

        /**
         * frontCamera is true for any value other than "back", such as "front" or "".
         */
        @SerializedName("camera")
        internal var camera: String = "back"

        @SerializedName("sameSelected")
        var sameSelected: Boolean = false

        @SerializedName("showUploadTips")
        var showUploadTips: Boolean = false

        /**
         * Honoured only when the host also reports the system album as available.
         */
        @SerializedName("useSystemAlbum")
        var useSystemAlbum: Boolean = false

        @SerializedName("extraBizData")
        var extraBizData = ""

        //如果值为前置返回true
        val frontCamera: Boolean
            get() = camera != "back"
    }


    /**
     * One returned file. It travels inside the "media_chooser_result" Intent extra and is
     * serialized into the page's tempFiles list.
     */
    class MediaChooserResult : Parcelable {
        @JvmOverloads
        constructor(tempFilePath: String?, fileType: String?,url:String?=null) {
            this.tempFilePath = tempFilePath
            this.fileType = fileType
            this.url = url
            this.id = tempFilePath?.let {
                FileNameGenerator.generate(it)
            }
            this.size = this.tempFilePath?.let {
                File(it).length()
            }
        }

        /**
         * Reads the three strings in the order writeToParcel writes them. id and size are not
         * parcelled and are recomputed from the path on the receiving side.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }



        @SerializedName("tempFilePath")
        var tempFilePath: String?

        @SerializedName("fileType")
        var fileType: String?

        @SerializedName("url")
        var url: String?

        @SerializedName("id")
        val id: String?

        @SerializedName("size")
        val size: Long?



        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // This write order must match the read order in the Parcel constructor.
            parcel.writeString(tempFilePath)
            parcel.writeString(fileType)
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }



        /**
         * The companion serves as the CREATOR that Parcelable requires and also holds the fileType
         * values used by addItem.
         */
        companion object CREATOR : Parcelable.Creator<MediaChooserResult> {
            const val  FILE_TYPE_IMAGE="image"
            const val FILE_TYPE_VIDEO="video"
            override fun createFromParcel(parcel: Parcel): MediaChooserResult {
                return MediaChooserResult(parcel)
            }

            override fun newArray(size: Int): Array<MediaChooserResult?> {
                return arrayOfNulls(size)
            }
        }




    }


}
