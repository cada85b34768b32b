/*
 * Uploads a local file path or an Android Uri through a lazily built MPuff client and hands back
 * an UploadResult together with a progress StateFlow. A Uri is first turned into a readable local
 * path: content is copied into a cache temp file, or, if copying fails, taken from the MediaStore
 * data column, while file Uris use their path directly. Paths with an image suffix are then
 * compressed on the IO dispatcher, and the Puff callback is bridged into a cancellable coroutine.
 * On success the access URL's path becomes the storage key. Temp copies and compressed files are
 * released in finally blocks, and errors other than cancellation come back as failed results
 * instead of exceptions.
 */
package com.renvozo.wearwow.utils

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import com.renvozo.library.application.BaseApplication
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffBean
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffFileType
import com.renvozo.puff.PuffResourceFile
import com.renvozo.puff.meitu.MPuff
import com.renvozo.puff.utils.PuffStatics
import com.renvozo.wearwow.app.Env
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URI
import java.net.URL
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Puff 统一封装类
 * 使用 MPuff 进行文件上传
 * 
 * 使用步骤：
 * 1. 调用 upload() 方法上传文件
 * 2. 从上传结果中获取 URL 与 key
 */
object PuffManager {
    /**
     * The same key is passed when preloading tokens and when building each PuffBean.
     */
    private const val MTXX_UPLOAD_KEY = "WearWow"
    /**
     * Compared against the lowercased output of getFileSuffix. Because a path without a usable
     * suffix yields "png", such paths also count as images and go through compression.
     */
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "bmp", "gif", "heic", "heif")

    /**
     * 懒加载 MPuff 实例
     */
    private val roboneoPuff: MPuff by lazy {
        // Throws on first access when no Application is available. Kotlin's default lazy does not
        // cache an exception, so the next access tries again. Inside uploadWithProgress the throw
        // is caught and becomes a failed result.
        val context = getApplicationContext() ?: throw IllegalStateException("无法获取 Application Context，请确保应用已初始化")
        val config = PuffConfig.Builder(context)
            // 非正式环境使用测试服
            .isTestServer(!Env.isRelease())
            // Enable automatic upload amp media files after images.
            .enableAutoUploadAmp(true)
            // The maximum number of concurrent upload tasks
            .setMaxTaskSize(5)
            // The maximum number of tokens that can be cached
            .setMaxTokenCacheSize(5)
            .build()
        val puff = MPuff.newPuff(config)
        // Tokens for the PHOTO type are warmed with the access token current at creation time.
        // Every upload still passes the current token again in newPuffBean.
        puff.preloadTokens(
            MTXX_UPLOAD_KEY,
            PuffFileType(PuffFileType.PHOTO.tag, PuffFileType.PHOTO.suffix),
            LoginUtil.getAccessToken(),
            ""
        )
        puff

    }

    /**
     * 上传文件并返回上传结果与进度状态。
     *
     * @param filePath 文件路径
     * @param forModelScene 是否用于模特图场景
     * @return UploadTask 包含上传结果和进度流
     */
    suspend fun uploadWithProgress(filePath: String, forModelScene: Boolean = false): UploadTask {
        // Starts at 0.0 and is set to 1.0 on every path that returns a result, so a collector can
        // read 1.0 as finished.
        val progress = MutableStateFlow(0.0)
        // Captured by the callback lambda so that the finally block can release the compressed
        // file even if a later step throws.
        var compressedTempFile: File? = null

        return try {
            // Compression runs off the caller's dispatcher. The temp file is recorded through the
            // callback before the prepared path is returned.
            val preparedPath = withContext(Dispatchers.IO) {
                prepareImagePathForUpload(filePath, forModelScene) { compressedTempFile = it }
            }
            val puffResourceFile = PuffResourceFile(preparedPath)
            val fileType = getFileSuffix(preparedPath)
            // The upload is always declared as PHOTO, whatever the suffix of the prepared path is.
            val fileFormat = PuffFileType(PuffFileType.PHOTO.tag, PuffFileType.PHOTO.suffix)
            // The login uid and access token are read on each call, so every upload carries the
            // credentials current at that moment.
            val puffBean = roboneoPuff.newPuffBean(
                MTXX_UPLOAD_KEY,
                puffResourceFile,
                fileFormat,
                LoginUtil.getMtUid() ?: "",
                LoginUtil.getAccessToken()
            )
            val call = roboneoPuff.newCall(puffBean)

            // Suspends until one callback resumes. The resumed flag and the isActive check let
            // only the first terminal callback (fail-over or completion) resume, and stop any
            // resume after cancellation.
            val result = suspendCancellableCoroutine<UploadResult> { continuation ->
                var resumed = false

                // Cancelling the coroutine cancels the Puff call. Errors from cancel are logged
                // and kept inside the cancellation handler.
                continuation.invokeOnCancellation {
                    try {
                        call.cancel()
                    } catch (e: Throwable) {
                        Log.w("PuffManager", "取消 Puff 上传失败", e)
                    }
                }

                call.enqueue(object : Puff.Callback {
                    override fun onProgress(tag: String?, offset: Long, progressValue: Double) {
                        Log.d("PuffManager", "onProgress: $progressValue")
                        // Written straight into a StateFlow, which keeps only the latest value, so
                        // fast updates may be skipped by slow collectors.
                        progress.value = progressValue
                    }

                    // A fail-over report counts as a final failure if it arrives first. A later
                    // onComplete is then ignored because of the flag.
                    override fun quicReportOnFailOver(statics: PuffStatics?) {
                        if (!resumed && continuation.isActive) {
                            resumed = true
                            progress.value = 1.0
                            continuation.resume(
                                UploadResult(
                                    success = false,
                                    url = null,
                                    key = null,
                                    error = "上传失败",
                                    progress = 1.0
                                )
                            )
                        }
                    }

                    override fun onComplete(response: Puff.Response?, statics: PuffStatics?) {
                        if (!resumed && continuation.isActive) {
                            resumed = true
                            progress.value = 1.0
                            if (response != null && response.isSuccess) {
                                // Prefers access_url. An empty access_url falls back to the url
                                // field, and if both are empty the else branch reports a success
                                // without a URL as a failure.
                                val url = response.response.optString("access_url").takeIf { it.isNotEmpty() }
                                    ?: response.response.optString("url")
                                if (!url.isNullOrEmpty()) {
                                    val key = extractKeyFromUrl(url)
                                    continuation.resume(
                                        UploadResult(success = true, url = url, key = key, progress = 1.0)
                                    )
                                } else {
                                    continuation.resume(
                                        UploadResult(
                                            success = false,
                                            url = null,
                                            key = null,
                                            error = "上传成功但未获取到 URL",
                                            progress = 1.0
                                        )
                                    )
                                }
                                Log.d("PuffManager", "上传成功: url=$url, key=${extractKeyFromUrl(url)}")
                            } else {
                                // Covers both a null response and a response that is not marked
                                // successful. The error message falls back to the generic failure
                                // text.
                                Log.d("PuffManager", "上传失败: ${response?.error?.message}")
                                continuation.resume(
                                    UploadResult(
                                        success = false,
                                        url = null,
                                        error = response?.error?.message ?: "上传失败",
                                        progress = 1.0
                                    )
                                )
                            }
                        }
                    }

                    override fun onStarted(puffBean: PuffBean?) {
                        // Resets the flow to 0.0 whenever Puff reports that the task has started.
                        progress.value = 0.0
                    }

                    // Retries are not surfaced, so progress keeps its last value while Puff
                    // retries.
                    override fun onUploadRetryWhenFailed(retryTimes: Int) {
                    }
                })
            }

            UploadTask(
                result = result,
                progress = progress.asStateFlow()
            )
        } catch (e: Exception) {
            // Cancellation is rethrown so the caller's coroutine stops. Swallowing it here would
            // turn a cancellation into an ordinary failed result.
            if (e is CancellationException) throw e
            progress.value = 1.0
            UploadTask(
                result = UploadResult(
                    success = false,
                    url = null,
                    key = null,
                    error = e.toUnifiedNetworkMessage("上传失败"),
                    progress = 1.0
                ),
                progress = progress.asStateFlow()
            )
        } finally {
            // Runs only after the callback has resumed or the upload failed, so the compressed
            // file is never released while Puff is still reading it.
            compressedTempFile?.let { ImageCompressUtils.releaseFile(it) }
        }
    }

    /**
     * Returns the original path for non-image suffixes, or when compression yields null. The
     * callback fires only when a new file is created, and the caller must release that file.
     * Example: photo.HEIC gives heic and is compressed, while doc.pdf is returned unchanged.
     */
    private fun prepareImagePathForUpload(
        filePath: String,
        forModelScene: Boolean,
        onTemporaryFileCreated: (File) -> Unit
    ): String {
        val fileSuffix = getFileSuffix(filePath)
        if (fileSuffix !in IMAGE_EXTENSIONS) return filePath

        val compressFormat = ImageCompressUtils.optCompressFormat(fileSuffix)
        val compressMode = if (forModelScene) {
            ImageCompressUtils.CompressMode.MODEL_SCENE
        } else {
            ImageCompressUtils.CompressMode.OTHER_SCENE
        }
        val compressed = ImageCompressUtils.processFileResource(
            imagePath = filePath,
            format = compressFormat,
            mode = compressMode
        )
        return compressed?.let {
            onTemporaryFileCreated(it)
            it.absolutePath
        } ?: filePath
    }

    /**
     * 通过文件路径上传
     * 是 uploadWithProgress 的便捷包装，直接返回上传结果。
     *
     * @param filePath 文件路径
     * @return 上传结果
     */
    suspend fun upload(filePath: String, forModelScene: Boolean = false): UploadResult {
        // Drops the progress flow. The delegate suspends until the upload finishes, so the
        // returned result is already final.
        return uploadWithProgress(filePath, forModelScene).result
    }

    /**
     * 通过 Uri 上传文件并返回上传结果与进度状态。
     *
     * @param uri 文件 Uri（可以是 content:// 或 file://）
     * @param forModelScene 是否用于模特图场景
     * @return UploadTask 包含上传结果和进度流
     */
    suspend fun uploadWithProgress(uri: Uri, forModelScene: Boolean = false): UploadTask {
        // Declared outside try so that finally can delete the temp copy on every exit path.
        var localFile: LocalUploadFile? = null
        return try {
            localFile = withContext(Dispatchers.IO) { resolveUploadFileFromUri(uri) }
            // When resolution yields null, a failed task is returned with progress already at 1.0.
            // The finally block still runs but has nothing to delete.
            val resolvedFile = localFile ?: return UploadTask(
                result = UploadResult(
                    success = false,
                    url = null,
                    key = null,
                    error = "无法获取文件路径",
                    progress = 1.0
                ),
                progress = MutableStateFlow(1.0).asStateFlow()
            )
            // The delegate handles its own compression cleanup. The Uri temp copy is deleted only
            // after the delegate has returned, so it stays readable for the whole upload.
            uploadWithProgress(resolvedFile.path, forModelScene)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            val progress = MutableStateFlow(1.0)
            UploadTask(
                result = UploadResult(
                    success = false,
                    url = null,
                    key = null,
                    error = e.toUnifiedNetworkMessage("上传失败"),
                    progress = 1.0
                ),
                progress = progress.asStateFlow()
            )
        } finally {
            localFile?.tempFile?.let { releaseUriTempFile(it) }
        }
    }

    /**
     * 通过 Uri 上传文件
     * 是 uploadWithProgress 的便捷包装，直接返回上传结果。
     *
     * @param uri 文件 Uri（可以是 content:// 或 file://）
     * @return 上传结果
     */
    suspend fun upload(uri: Uri, forModelScene: Boolean = false): UploadResult {
        return uploadWithProgress(uri, forModelScene).result
    }

    /**
     * Copying comes first so that providers exposing no filesystem path still work. The data
     * column is only a fallback when the copy fails, and its path must exist and be readable. A
     * missing context or any scheme other than content and file yields null.
     */
    private fun resolveUploadFileFromUri(uri: Uri): LocalUploadFile? {
        val context = getApplicationContext() ?: return null
        return when (uri.scheme) {
            "content" -> {
                val authority = uri.authority
                Log.d("PuffManager", "解析 content Uri: $uri, authority=$authority")
                createTempFileFromUri(context, uri)?.let {
                    LocalUploadFile(path = it.absolutePath, tempFile = it)
                } ?: queryDataColumnSafely(context, uri)?.takeIf {
                    File(it).exists() && File(it).canRead()
                }?.let { LocalUploadFile(path = it) }
            }
            "file" -> uri.path?.let { LocalUploadFile(path = it) }
            else -> null
        }
    }

    /**
     * Any Throwable from the query, such as a permission error or an unsupported column, is logged
     * and turned into null.
     */
    private fun queryDataColumnSafely(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.Media.DATA),
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    // getColumnIndex returns -1 when the column is absent.
                    if (index >= 0) cursor.getString(index) else null
                } else {
                    null
                }
            }
        } catch (t: Throwable) {
            Log.w("PuffManager", "查询 Uri DATA 列失败，改走临时文件兜底: $uri", t)
            null
        }
    }

    /**
     * 从 Uri 创建临时文件
     */
    private fun createTempFileFromUri(context: Context, uri: Uri): File? {
        // The suffix is resolved before copying so the temp file name carries an extension, which
        // later decides whether it gets compressed. If no stream can be opened, no temp file is
        // created and null is returned.
        return try {
            val suffix = resolveTempFileSuffix(context, uri)
            openUriInputStream(context, uri)?.use { inputStream ->
                val tempFile = File.createTempFile(
                    "puff_upload_",
                    suffix,
                    context.cacheDir
                )
                FileOutputStream(tempFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }

                Log.d("PuffManager", "创建临时文件成功: ${tempFile.absolutePath}, source=$uri")
                tempFile
            }
        } catch (e: Exception) {
            Log.e("PuffManager", "从 URI 创建临时文件失败: $uri", e)
            null
        }
    }

    /**
     * Tries four ways to open the Uri in order, each used only when the previous one returned
     * null. An exception from any of them ends the chain with null.
     */
    private fun openUriInputStream(context: Context, uri: Uri): InputStream? {
        return try {
            val resolver = context.contentResolver
            resolver.openInputStream(uri)
                ?: resolver.openFileDescriptor(uri, "r")?.let { ParcelFileDescriptor.AutoCloseInputStream(it) }
                ?: resolver.openAssetFileDescriptor(uri, "r")?.createInputStream()
                ?: resolver.openTypedAssetFileDescriptor(uri, resolver.getType(uri) ?: "image/*", null)?.createInputStream()
        } catch (t: Throwable) {
            Log.w("PuffManager", "打开 Uri 输入流失败: $uri", t)
            null
        }
    }

    /**
     * Logs instead of throwing, because it runs inside a finally block and must not replace the
     * upload result.
     */
    private fun releaseUriTempFile(file: File) {
        try {
            if (file.exists() && !file.delete()) {
                Log.w("PuffManager", "删除 Uri 临时文件失败: ${file.absolutePath}")
            }
        } catch (t: Throwable) {
            Log.w("PuffManager", "释放 Uri 临时文件异常: ${file.absolutePath}", t)
        }
    }

    /**
     * The suffix comes from the display name's extension, then from the extension mapped from the
     * MIME type, then defaults to .jpg. Example: a name without a dot and type image/png gives
     * .png.
     */
    private fun resolveTempFileSuffix(context: Context, uri: Uri): String {
        val displayNameSuffix = try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (index >= 0) {
                            // A name without a dot yields an empty string, which takeIf turns into
                            // null.
                            cursor.getString(index)
                                ?.substringAfterLast('.', "")
                                ?.takeIf { it.isNotBlank() }
                                ?.lowercase(Locale.ROOT)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
        } catch (_: Throwable) {
            null
        }

        if (!displayNameSuffix.isNullOrBlank()) {
            return ".$displayNameSuffix"
        }

        val mimeTypeSuffix = try {
            context.contentResolver.getType(uri)
        } catch (_: Throwable) {
            null
        }?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            ?.lowercase(Locale.ROOT)

        return if (!mimeTypeSuffix.isNullOrBlank()) ".$mimeTypeSuffix" else ".jpg"
    }

    /**
     * 获取文件后缀
     */
    private fun getFileSuffix(filePath: String): String {
        val lastDotIndex = filePath.lastIndexOf('.')
        // Example: a/b.JPG gives jpg, while a/b. and a/b both fall back to png.
        return if (lastDotIndex >= 0 && lastDotIndex < filePath.length - 1) {
            filePath.substring(lastDotIndex + 1).lowercase(Locale.ROOT)
        } else {
            "png"
        }
    }

    /**
     * 从上传返回的 URL 中提取对象存储 key
     *
     * @param url Puff 上传后返回的访问 URL
     * @return 对象存储 key（路径部分），如果解析失败返回空字符串
     *
     * 示例：
     * 输入: https://cdn.example/haibao/pt/17665666521461255.png
     * 输出: haibao/pt/17665666521461255.png
     */
    private fun extractKeyFromUrl(url: String): String {
        return try {
            // java.net.URI rejects unescaped characters such as spaces with an exception. The
            // catch then retries with the more lenient java.net.URL parser.
            val path = URI(url).path ?: ""
            path.removePrefix("/")
        } catch (e: Exception) {
            Log.e("PuffManager", "提取 URL key 失败: $url", e)

            // 降级方案：通过 URL 解析
            try {
                val path = URL(url).path ?: ""
                path.removePrefix("/")
            } catch (ex: Exception) {
                Log.e("PuffManager", "手动提取 URL key 也失败: $url", ex)
                ""
            }
        }
    }

    /**
     * 获取 Application Context，获取失败时返回 null
     */
    private fun getApplicationContext(): Context? {
        // Any exception from the application lookup becomes null. The lazy MPuff initializer turns
        // that null into an IllegalStateException, and Uri resolution turns it into a null result.
        return try {
            val application: Application? = BaseApplication.getApplication()
            application?.applicationContext
        } catch (e: Exception) {
            null
        }
    }
}
