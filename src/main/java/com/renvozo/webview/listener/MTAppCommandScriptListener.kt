/*
 * Defines a listener whose default methods let a page's script commands reach the host app:
 * privacy flags, photo and video pickers, camera capture, save paths, confirm and update dialogs,
 * and intent checks. Most defaults either return a fixed answer or build an Intent and pass it
 * back through a block callback, and the caller launches it and handles the result. The camera
 * methods first request permission through commonWebView.mtCommandScriptListener and call the
 * block only from that permission callback, with nulls on denial. Both save-path builders draw
 * from the top-level atomicInteger counter. Only getHttpSigAppId and getRequestInterceptors have
 * no default body.
 */
package com.renvozo.webview.listener

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.fragment.CommonConfirmFragment
import com.renvozo.webview.fragment.PermissionDeniedFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment.RequestPermissionCallback
import com.renvozo.webview.fragment.WebViewPermissionBean
import com.renvozo.webview.protocol.ChooseImageParams
import com.renvozo.webview.protocol.UpdateApp
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.protocol.ui.WindowStyle
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.Utils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Interceptor

interface MTAppCommandScriptListener {

    /**
     * 获取 Http 验签签名的应用id
     */
    fun getHttpSigAppId(): String

    /**
     * 是否使用新 User-Agent
     */
    fun isNewUserAgent(context: Context): Boolean = "com.mt.mtxx.mtxx" == context.packageName

    /**
     * 返回支持的分享渠道
     */
    fun getSupportedShareChannels(): List<String> {
        return emptyList()
    }

    /**
     * 是否由 app 拦截处理该脚本，默认不拦截
     */
    fun onInterceptCountScript(): Boolean {
        return false
    }

    /**
     * 隐私设置
     */
    fun setPrivacyStatus(context: Context, privacyType: String, value: Boolean) {
        // Every privacy flag lives in the one private SharedPreferences file "webview_privacy",
        // keyed by privacyType, so getPrivacyStatus reads what this writes; apply() queues the
        // disk write and returns at once.
        val sharedPreferences = context.getSharedPreferences("webview_privacy", Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean(privacyType, value).apply()
    }

    fun getPrivacyStatus(context: Context, privacyType: String): Boolean {
        val sharedPreferences = context.getSharedPreferences("webview_privacy", Context.MODE_PRIVATE)
        // A privacy type that was never set reads as false.
        return sharedPreferences.getBoolean(privacyType, false)
    }

    /**
     * 是否允许查询指定 package 的信息
     */
    fun isPackageInfoEnabled(packageName: String): Boolean {
        return true
    }

    /**
     * 是否支持打开指定的协议
     */
    fun isSupportScheme(scheme: String?): Boolean {
        return false
    }

    /**
     * 是否支持使用系统相册
     */
    fun isSystemAlbumAvailable(): Boolean {
        return false
    }

    /**
     * 是否支持使用系统照片选择器
     */
    fun isPhotoPickerAvailable(): Boolean {
        // API 33 and later always report the system photo picker; API 30 to 32 need the R
        // extension level to be at least 2, and older devices fall back to ACTION_GET_CONTENT in
        // createIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return true
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2
    }

    /**
     * 创建选择照片/视频的 Intent，mimeType 为空时可同时选择照片和视频
     */
    fun createIntent(mimeType: String?, maxItems: Int): Intent {
        // There are two paths, the photo picker when it is available and otherwise a generic
        // content chooser; a null mimeType offers images and videos together on both paths.
        if (isPhotoPickerAvailable()) {
            val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            intent.type = mimeType
            // The max extra is set only for multi-select and is capped by the platform limit; for
            // example, with a limit of 20, maxItems 50 asks for 20, while maxItems 1 leaves single
            // selection.
            if (maxItems > 1) {
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, minOf(maxItems, MediaStore.getPickImagesMaxLimit()))
            }
            return intent
        } else {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = mimeType
            // Multiple selection is allowed only when maxItems is above 1, so 0 or 1 both give
            // false.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxItems > 1)
            if (intent.type == null) {
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            }
            return intent
        }
    }

    /**
     * 打开相册，这里的相册包含照片和视频，参考[ChooseMediaProtocol]
     */
    fun openMediaChooser(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        mediaChooserParams: ChooseMediaProtocol.MediaChooserParams,
        block: (intent: Intent?, photoUri: Intent?) -> Unit,
    ) {
        // A null type lets the picker offer both photos and videos; the second block argument is
        // always null here.
        val intent: Intent = createIntent(null, mediaChooserParams.maxCount)
        block(intent, null)
    }

    /**
     * 打开相机拍照，如果没有相机权限，返回空
     */
    fun openCamera(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        chooseImageParams: ChooseImageParams,
        block: (intent: Intent?, photoUri: Uri?) -> Unit,
    ) {
        val permissions = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            commonWebView.getPermission(Manifest.permission.CAMERA)
        else commonWebView.getPermission(Manifest.permission.CAMERA)
        // The capture intent is built inside the permission callback, so block is called from that
        // callback rather than directly by this method.
        commonWebView.mtCommandScriptListener.requestPermissions(activity,
            permissions,
            object : RequestPermissionCallback {
                override fun onRequestPermissionsResult(
                    permissions: List<WebViewPermissionBean>,
                    grantResults: IntArray
                ) {
                    // Only the first entry of grantResults decides the outcome, and an empty array
                    // counts as denied.
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        val photoUri: Uri
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // 获取拍照后的文件路径
                        val takePhotoFilePath = FileCacheManager.generateImageCachePath(commonWebView)
                        val takePhotoFile = File(takePhotoFilePath) // 拍照临时文件
                        photoUri = FileNameGenerator.getUriForShareOthers(commonWebView, takePhotoFile) // 获取拍照文件的uri
                        // The front camera is requested by setting all of these extra keys
                        // together; none of them is a MediaStore constant.
                        if (chooseImageParams.frontCamera) {
                            intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
                            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
                            intent.putExtra("camerafacing", "front")
                            intent.putExtra("previous_mode", "front")
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri) // 指定拍照文件的保存位置
                        // The read and write grants let the camera app write into the provider
                        // Uri; assigning flags replaces any flags already on the intent.
                        intent.flags =
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        block(intent, photoUri)
                    } else {
                        // On denial a PermissionDeniedFragment for CAMERA is shown, and block
                        // still runs with both values null.
                        PermissionDeniedFragment(Manifest.permission.CAMERA)
                            .show(activity.supportFragmentManager, "PermissionDeniedFragment")
                        block(null, null)
                    }
                }
            },
        )
    }

    /**
     * 打开相机拍摄，默认不支持
     */
    @Throws(ProtocolException::class)
    fun openCamera(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        mediaChooserParams: ChooseMediaProtocol.MediaChooserParams,
        block: (intent: Intent?, photoUri: Intent?) -> Unit,
    ) {
        // By default media capture is rejected with ProtocolException 403; a host that supports it
        // overrides this overload.
        throw ProtocolException(403, "not support")
    }

    /**
     * 打开相册选择照片
     */
    fun openAlbum(
        activity: FragmentActivity,
        webView: CommonWebView,
        imageParams: ChooseImageParams,
        block: (intent: Intent?, traceIds: List<Uri>?) -> Unit,
    ) {
        // maxCount is converted with toInt before createIntent, so only a value above 1 turns on
        // multi-select.
        val intent: Intent = createIntent("image/*", imageParams.maxCount.toInt())
        block(intent, null)
    }

    /**
     * 打开相机录制视频，如果没有相机权限，返回空
     */
    fun openCamera(
        activity: FragmentActivity,
        webView: CommonWebView,
        chooseVideoParams: ChooseVideoProtocol.VideoChooserParams,
        block: (intent: Intent?, oriVideoPath: String?, photoUri: Uri?) -> Unit,
    ) {
        val permissions = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            webView.getPermission(Manifest.permission.CAMERA)
        else webView.getPermission(Manifest.permission.CAMERA)
        webView.mtCommandScriptListener.requestPermissions(activity,
            permissions,
            object : RequestPermissionCallback {
                override fun onRequestPermissionsResult(
                    permissions: List<WebViewPermissionBean>,
                    grantResults: IntArray
                ) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        // Quality 1 is the high-quality MediaStore setting; the duration limit is
                        // in seconds, and toInt truncates it, so a maxDuration of 15.9 becomes 15.
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, chooseVideoParams.maxDuration.toInt())
                        if (chooseVideoParams.frontCamera) {
                            intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
                            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
                            intent.putExtra("camerafacing", "front")
                            intent.putExtra("previous_mode", "front")
                        }

                        // 获取录制后的文件路径
                        val takePhotoFilePath = FileCacheManager.generateVideoCachePath(webView)
                        val takePhotoFile = File(takePhotoFilePath) // 录制临时文件
                        val photoUri: Uri = FileNameGenerator.getUriForShareOthers(webView, takePhotoFile) // 获取录制文件的uri
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri) // 指定录制文件的保存位置
                        intent.flags =
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        block(intent, takePhotoFilePath, photoUri)
                    } else {
                        PermissionDeniedFragment(Manifest.permission.CAMERA)
                            .show(activity.supportFragmentManager, "PermissionDeniedFragment")
                        // On denial the same fragment is shown and block gets three nulls.
                        block(null, null, null)
                    }
                }
            },
        )
    }

    /**
     * 打开相册选择视频
     */
    fun openAlbum(
        activity: FragmentActivity,
        webView: CommonWebView,
        chooseVideoParams: ChooseVideoProtocol.VideoChooserParams,
        block: (intent: Intent?, traceIds: List<Uri>?) -> Unit,
    ) {
        val intent: Intent = createIntent("video/*", chooseVideoParams.maxCount.toInt())
        block(intent, null)
    }

    /**
     * 打开视频编辑页面。 如果没有编辑 activity，则直接返回.
     */
    fun openVideoEditActivity(
        activity: FragmentActivity,
        src: String?,
        minDuration: Float,
        maxDuration: Float,
        forced: Boolean,
        block: (intent: Intent?, targetPath: Intent?) -> Unit,
    ) {
        // By default there is no editor, and block is answered at once with two nulls.
        block(null, null)
    }

    fun getVideoSavePath(context: Context, url: String?, mimeType: String): String {
        // The result has the form DCIM/<app name>/MT_<timestamp><index>.<ext>. The timestamp has
        // only second precision, so the shared counter keeps two saves within the same second
        // apart; for example, index 7 with video/mp4 ends in "7.mp4", with no separator between
        // the timestamp and the index.
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", java.util.Locale.getDefault())
        val extension_ = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)

        // Falls back to mp4 when MimeTypeMap knows no extension for mimeType.
        val extension = extension_ ?: "mp4"
        val index = atomicInteger.getAndIncrement()
        val imageFileName = "MT_${sdf.format(Date())}$index.$extension"

        // The returned path is relative, starting with the DCIM directory name, not an absolute
        // file path.
        return Environment.DIRECTORY_DCIM + File.separator + Utils.getAppName(context) + File.separator + imageFileName
    }

    fun getImageSavePath(context: Context, url: String?, mimeType: String): String {
        // Uses the same scheme as getVideoSavePath, but with an IMG_ prefix and jpg as the
        // fallback extension; it shares the same counter, so image and video calls advance one
        // sequence.
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", java.util.Locale.getDefault())
        val extension_ = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)

        val extension = extension_ ?: "jpg"
        val index = atomicInteger.getAndIncrement()
        val imageFileName = "IMG_${sdf.format(Date())}$index.$extension"

        return Environment.DIRECTORY_DCIM + File.separator + Utils.getAppName(context) + File.separator + imageFileName
    }

    /**
     * 展示跳转第三方 APP 的确认对话框
     */
    fun showOpenAppConfirmDialog(
        context: FragmentActivity,
        tips: String,
        block: (Boolean) -> Unit
    ) {
        // launchWhenResumed holds the dialog until the activity is resumed, so show() is not
        // called while the activity is stopped; the user's choice reaches block through
        // CommonConfirmFragment.
        context.lifecycleScope.launchWhenResumed {
            val dialogFragment = CommonConfirmFragment(tips, block)
            dialogFragment.show(
                context.supportFragmentManager,
                "CommonConfirmFragment",
            )
        }
    }

    /**
     * 脚本检查应用更新
     */
    fun updateApp(activity: FragmentActivity, block: (code: Int, msg: String?) -> Unit) {
        // The dialog waits for the resumed state, but block(0, "success") below runs straight
        // away, before the dialog is shown or answered.
        activity.lifecycleScope.launchWhenResumed {
            val dialogFragment = UpdateApp.UpdateDialogFragment()
            dialogFragment.show(
                activity.supportFragmentManager,
                "UpdateDialogFragment",
            )
        }
        block(0, "success")
    }

    /**
     * There is no default; each implementation supplies the OkHttp interceptors, given the array
     * of field names to verify.
     */
    fun getRequestInterceptors(verifyFields: Array<String>): List<Interceptor>


    /**
     * 支持打开新的页面。返回 true 表示已经自行处理，否则 false 表示 agent 穿透处理。
     */
    fun handleOpenWebView(activity: Activity, src: String, style: WindowStyle): Boolean {
        // Returning false leaves opening the page to the agent.
        return false
    }

    /**
     * Intent 是否安全，默认只信任 Google Play 服务的 Intent
     */
    fun isSafeIntent(intent: Intent): Boolean {
        // An intent is trusted only if its explicit package equals this fixed package name; an
        // intent with no package set returns false.
        return "com.google.android.gms" == intent.`package`
    }

    /**
     * Defaults to null, so no app info map is provided unless this is overridden.
     */
    fun getAppInfo(): HashMap<String, Any>? = null
}

/**
 * A process-wide counter that starts at 0 and is shared by both save-path builders;
 * getAndIncrement is atomic, so concurrent calls each get a distinct index.
 */
val atomicInteger = AtomicInteger(0)
