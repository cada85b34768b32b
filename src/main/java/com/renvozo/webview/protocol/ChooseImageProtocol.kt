/*
 * Handles a web page's request to pick images from the camera, the album or both, and sends them
 * back as a list of local files. execute asks the page for ChooseImageParams, stores them in
 * requestData, then opens a chooser sheet, the camera or the album. Every successful route ends in
 * onActivityResult, either through ActivityResultFragment or through an Intent built in a listener
 * callback. onActivityResult collects URIs from that intent or from mCameraFileUri, then
 * compresses or copies each image on an IO coroutine and replies through postResult. requestData
 * must be set before any result arrives, because both postResult and onActivityResult read it.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.ChooserFragment
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.MTCommandWebH5Utils
import com.renvozo.webview.utils.Utils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives activity results as its own ActivityResultCallback, so launched pickers report straight
 * back into onActivityResult.
 */
class ChooseImageProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol),
    ActivityResultFragment.ActivityResultCallback {

    companion object {
        /**
         * Protocol
         */
        const val PROTOCOL = "chooseImage"

        /**
         * 备选项值
         */
        const val SOURCE_CAMERA = "camera" // 拍照
        const val SOURCE_ALBUM = "album" // 从相册选图
        const val SIZE_ORIGINAL = "original" // 原图
        const val SIZE_COMPRESSED = "compressed" // 压缩后图
    }

    /**
     * Assigned in onReceiveValue before any picker or chooser is shown; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestData: ChooseImageParams
    /**
     * Output URI supplied by openCamera's callback, used only as a fallback when the result intent
     * lists no images, and cleared after every result so a later album pick cannot reuse it.
     */
    private var mCameraFileUri: Uri? = null

    override fun execute(): Boolean {
        // In basic mode the page gets a BASIC_MODE error at once, and its parameters are never
        // requested.
        if (CommonWebView.isBasicMode()) {
            val result = WebViewResult(
                handlerCode,
                Meta(
                    code = Meta.BASIC_MODE,
                    message = "Disagree Privacy Policy"
                )
            )
            evaluateJavascript(result)
            return true
        }
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<ChooseImageParams>(
            ChooseImageParams::class.java
        ) {
            override fun onReceiveValue(model: ChooseImageParams) {
                val activity = this@ChooseImageProtocol.activity
                // The chooser sheet and ActivityResultFragment need a FragmentActivity; otherwise
                // the method returns without replying to the page.
                if (activity !is FragmentActivity) {
                    return
                }
                requestData = model
                val webView = this@ChooseImageProtocol.webView ?: return
                // If sourceType contains neither value, no branch runs and the page gets no reply.
                if (model.sourceType.contains(SOURCE_CAMERA)
                    && model.sourceType.contains(SOURCE_ALBUM)
                ) {
                    val fragment = ChooserFragment()
                    fragment.onClickListener = View.OnClickListener { view ->
                        when (view.id) {
                            R.id.tv_camera -> startCamera(activity, webView)
                            R.id.tv_gallery -> chooseImage(activity, webView)
                            R.id.tv_cancel -> postResult(null)
                        }
                        // Every button, cancel included, closes the sheet; cancel replies with an
                        // empty tempFiles list.
                        fragment.dismissAllowingStateLoss()
                    }
                    fragment.show(activity.supportFragmentManager, "ChooserFragment")
                } else if (model.sourceType.contains(SOURCE_CAMERA)) {
                    startCamera(activity, webView)
                } else if (model.sourceType.contains(SOURCE_ALBUM)) {
                    chooseImage(activity, webView)
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun onActivityResult(resultCode: Int, intent: Intent?) {
        // A cancelled or failed pick replies with an empty list and drops any pending camera URI.
        if (resultCode != Activity.RESULT_OK) {
            postResult(null)
            mCameraFileUri = null
            return
        }
        val webView = this.webView ?: return
        val targetUriList = ArrayList<Uri>()
        // A maxCount of zero or less means no limit; with maxCount 2 and five returned paths, only
        // the first two are kept.
        val maxCount = requestData.maxCount

        // 原生实现
        intent?.getStringArrayListExtra("image_chooser_result")?.forEach { path ->
            if (maxCount <= 0 || targetUriList.size < maxCount) {
                // Entries that are already content or file URIs are parsed as they are; bare
                // filesystem paths are wrapped with Uri.fromFile.
                if (path.startsWith("content") || path.startsWith("file")) {
                    targetUriList.add(Uri.parse(path))
                } else {
                    targetUriList.add(Uri.fromFile(File(path)))
                }
            }
        }
        // The system picker's clipData and data are read only when the image_chooser_result extra
        // gave nothing.
        if (targetUriList.isEmpty()) {
            // 接入系统相册
            val clipData = intent?.clipData
            val itemCount = clipData?.itemCount ?: 0
            for (i in 0 until itemCount) {
                if (maxCount <= 0 || targetUriList.size < maxCount) {
                    // The non-null assertion holds because itemCount is zero when clipData is
                    // null, so the loop body never runs in that case.
                    targetUriList.add(clipData!!.getItemAt(i).uri)
                }
            }
            // Single-selection pickers return their image in data; it is skipped if clipData
            // already listed it.
            if (intent != null) {
                val d = intent.data
                if (d != null && !targetUriList.contains(d)) {
                    targetUriList.add(d)
                }
            }
        }
        // The camera URI is used only when the intent itself yielded no images.
        mCameraFileUri?.let {
            if (targetUriList.isEmpty()) {
                targetUriList.add(it)
            }
        }
        mCameraFileUri = null
        // Runs on the IO dispatcher because compression decodes and writes files and blocks on
        // Glide.
        webView.viewScope.launch(Dispatchers.IO) {
            // Any sizeType other than compressed, original included, copies the files without
            // resizing.
            val result = if (requestData.sizeType == SIZE_COMPRESSED) {
                compress(targetUriList)
            } else {
                copy(targetUriList)
            }
            postResult(result)
        }
    }

    /**
     * A null result becomes an empty tempFiles list; meta echoes the request parameters back to
     * the page.
     */
    private fun postResult(result: List<ImageItem>?) {
        evaluateJavascript(WebViewResult(
            handleCode = handlerCode,
            meta = Meta(
                params = requestData
            ),
            response = mapOf(
                "tempFiles" to (result ?: emptyList())
            )
        ))
    }

    /**
     * Screen size is the compression bound. When compressBitmap returns null, the original is
     * copied instead, and images that fail both steps are left out.
     */
    private fun compress(imageUriList: List<Uri>): List<ImageItem> {
        val webView = this.webView ?: return emptyList()
        val contentResolver = webView.context.contentResolver
        val resultList = mutableListOf<ImageItem>()
        val displayMetrics = webView.screenDisplayMetrics
        val compressionWidth = displayMetrics.widthPixels
        val compressionHeight = displayMetrics.heightPixels
        imageUriList.forEach { imageUri ->
            val imageItem = compressBitmap(contentResolver, imageUri, compressionWidth, compressionHeight)
            if (imageItem == null) {
                copyFile(contentResolver, imageUri)?.let {
                    resultList.add(it)
                }
            } else {
                resultList.add(imageItem)
            }
        }
        return resultList
    }

    private fun compressBitmap(
        contentResolver: ContentResolver,
        imageUri: Uri,
        compressionWidth: Int,
        compressionHeight: Int
    ): ImageItem? {
        val webView = this.webView ?: return null
        // PNG stays PNG, WebP is re-encoded as PNG, and every other type is written as JPEG with a
        // jpg extension.
        var extension = getExtension(contentResolver, imageUri)
        val format: Bitmap.CompressFormat
        when {
            extension == "png" -> {
                format = Bitmap.CompressFormat.PNG
            }
            extension == "webp" -> {
                format = Bitmap.CompressFormat.PNG
                extension = "png"
            }
            else -> {
                format = Bitmap.CompressFormat.JPEG
                extension = "jpg"
            }
        }
        val fileMD5 = FileNameGenerator.getFileMD5(contentResolver, imageUri) ?: return null
        // The name combines the content MD5 with the web view's hash code, so the same image
        // picked again in this view reuses the cached file without decoding.
        val targetFileName = "${fileMD5}_compress${webView.hashCode()}.$extension"
        val targetFilePath = FileCacheManager.generateSavePath(webView, targetFileName)
        if (File(targetFilePath).exists()) {
            return ImageItem(
                fileMD5,
                targetFilePath,
                File(targetFilePath).length()
            )
        }
        try {
            val option = BitmapFactory.Options()
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // allocates no pixels.
            option.inJustDecodeBounds = true
            contentResolver.openInputStream(imageUri)?.use { inputStream ->
                BitmapFactory.decodeStream(inputStream, null, option)
            }
            val imageWidth = option.outWidth
            val imageHeight = option.outHeight
            val widthRatio = imageWidth / compressionWidth.toFloat()
            val heightRatio = imageHeight / compressionHeight.toFloat()
            // Images smaller than the screen on either side are not scaled. For example, 3000x2000
            // on a 1080x2340 screen gives a heightRatio of about 0.85, so null is returned and the
            // caller copies the original.
            if (widthRatio < 1 || heightRatio < 1) {
                return null
            }
            val targetWidth: Int
            val targetHeight: Int
            // Scaling uses the smaller ratio so one side meets the screen and the other stays
            // larger. For example, 4320x4680 on 1080x2340 gives ratios 4.0 and 2.0, so the target
            // is 2160x2340; 2160x9360 gives ratios 2.0 and 4.0, so the target is 1080x4680.
            if (widthRatio > heightRatio) {
                targetWidth = (imageWidth / heightRatio).toInt()
                targetHeight = compressionHeight
            } else {
                targetWidth = compressionWidth
                targetHeight = (imageHeight / widthRatio).toInt()
            }
            // submit().get() blocks until Glide finishes; this is allowed here because the call
            // runs on the IO coroutine, not the main thread.
            val bitmap = Glide.with(webView)
                .asBitmap()
                .centerInside()
                .load(imageUri)
                .submit(targetWidth, targetHeight)
                .get()
            if (bitmap != null) {
                val outputStream = FileOutputStream(targetFilePath)
                // Quality 100 keeps JPEG output at full quality; PNG is lossless and ignores this
                // value.
                val compress = bitmap.compress(format, 100, outputStream)
                StreamUtils.close(outputStream)
                if (compress) {
                    return ImageItem(
                        fileMD5,
                        targetFilePath,
                        File(targetFilePath).length()
                    )
                } else {
                    // Removes a partly written file so a later cache-existence check does not
                    // return it.
                    File(targetFilePath).delete()
                }
            }
        } catch (e: Exception) {
            Utils.e(PROTOCOL, e.toString(), e)
        }
        return null
    }

    /**
     * Images readable in place are returned with their own path and are not copied; otherwise the
     * bytes are copied into the web view's cache.
     */
    private fun copyFile(contentResolver: ContentResolver, imageUri: Uri): ImageItem? {
        val activity = this.activity ?: return null
        val fileMD5 = FileNameGenerator.getFileMD5(contentResolver, imageUri) ?: return null
        val path = MTCommandWebH5Utils.getRealPathFromUri(activity, imageUri)
        if (path != null && File(path).exists() && Utils.canRead(path)) {
            return ImageItem(
                fileMD5,
                path,
                File(path).length()
            )
        }
        val pathSuffix = getExtension(contentResolver, imageUri)
        val targetFileName = "$fileMD5${webView?.hashCode()}.${pathSuffix}"
        val targetFilePath = FileCacheManager.generateSavePath(webView, targetFileName)
        if (File(targetFilePath).exists()) {
            return ImageItem(
                fileMD5,
                targetFilePath,
                File(targetFilePath).length()
            )
        }
        try {
            // A failed copy deletes the target, keeping the existence check above limited to
            // complete copies.
            val success = StreamUtils.copyAndClose(contentResolver.openInputStream(imageUri), targetFilePath)
            if (success) {
                return ImageItem(
                    fileMD5,
                    targetFilePath,
                    File(targetFilePath).length()
                )
            } else {
                File(targetFilePath).delete()
            }
        } catch (e: Exception) {
            Utils.e(PROTOCOL, e.toString(), e)
        }
        return null
    }

    /**
     * File URIs take the extension from their path. Other URIs map their MIME type through
     * MimeTypeMap, then fall back to the text after the slash when at least two characters follow
     * it, so an unmapped image/heic gives heic. With no type at all, the result is jpg.
     */
    private fun getExtension(contentResolver: ContentResolver, imageUri: Uri): String {
        if (ContentResolver.SCHEME_FILE == imageUri.scheme) {
            return File(imageUri.path!!).extension
        }
        val fileType = contentResolver.getType(imageUri)
        var extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileType)
        if (extension == null) {
            if (!fileType.isNullOrEmpty()) {
                val index = fileType.indexOf("/")
                if (index > 0 && index < fileType.length - 2) {
                    extension = fileType.substring(index + 1)
                }
            }
        }
        return extension ?: "jpg"
    }

    private fun copy(imageUriList: List<Uri>): List<ImageItem> {
        val webView = this.webView ?: return emptyList()
        val contentResolver = webView.context.contentResolver
        val resultList = mutableListOf<ImageItem>()
        imageUriList.forEach { imageUri ->
            copyFile(contentResolver, imageUri)?.let { imageItem ->
                resultList.add(imageItem)
            }
        }
        return resultList
    }

    private fun chooseImage(activity: FragmentActivity, commonWebView: CommonWebView) {
        // The system picker is used only when it is available and the page set useSystemAlbum;
        // otherwise openAlbum decides how to pick.
        val isSystemAlbumAvailable = appCommandScriptListener.isSystemAlbumAvailable()
        if (isSystemAlbumAvailable && requestData.useSystemAlbum) {
            val intent = appCommandScriptListener.createIntent(
                "image/*",
                requestData.maxCount
            )
            ActivityResultFragment(intent, this).startActivityForResult(activity)
        } else {
            // The callback gives an intent to launch, an already chosen URI list, or neither,
            // which is reported to the page as 403.
            mCommandScriptListener.openAlbum(activity, commonWebView, requestData) { intent, uriList ->
                if (intent != null) {
                    ActivityResultFragment(intent, this).startActivityForResult(activity)
                } else if (uriList != null) {
                    // Packs the URIs into ClipData so onActivityResult reads them the same way as
                    // system picker results; an empty list leaves clipData null and produces an
                    // empty reply.
                    var clipData: ClipData? = null
                    val resultIntent = Intent()
                    uriList.forEachIndexed { index, uri ->
                        if (index == 0) {
                            clipData = ClipData("", arrayOf("image/*"), ClipData.Item(uri))
                        } else {
                            clipData?.addItem(ClipData.Item(uri))
                        }
                    }
                    resultIntent.clipData = clipData
                    onActivityResult(Activity.RESULT_OK, resultIntent)
                } else {
                    evaluateJavascript(WebViewResult(
                        handleCode = handlerCode,
                        meta = Meta(
                            code = 403,
                            message = "not support",
                            params = requestData
                        ),
                        response = mapOf(
                            "tempFiles" to emptyList<ImageItem>()
                        )
                    ))
                }
            }
        }
    }

    private fun startCamera(activity: FragmentActivity, webView: CommonWebView) {
        mCommandScriptListener.openCamera(activity, webView, requestData) { intent, cameraUri ->
            mCameraFileUri = cameraUri
            if (intent != null) {
                ActivityResultFragment(intent, this).startActivityForResult(activity)
                return@openCamera
            } else if (cameraUri != null) {
                val resultIntent = Intent()
                resultIntent.data = cameraUri
                onActivityResult(Activity.RESULT_OK, resultIntent)
            } else {
                evaluateJavascript(WebViewResult(
                    handleCode = handlerCode,
                    meta = Meta(
                        code = 403,
                        message = "not support",
                        params = requestData
                    ),
                    response = mapOf(
                        "tempFiles" to emptyList<ImageItem>()
                    )
                ))
            }
        }
    }

    /**
     * Serialized into tempFiles for the page: id is the content MD5, path is a local file path,
     * and size is its length in bytes.
     */
    data class ImageItem(
        @SerializedName("id") val id: String,
        @SerializedName("path") val path: String,
        @SerializedName("size") val size: Long
    )
}
