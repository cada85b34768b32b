/*
 * Copies media the user picked, given as a file or content Uri, into a new file under the app
 * cache's picked_media directory and returns a FileProvider Uri for that copy. cachePickedUri
 * moves the work onto the IO dispatcher and calls cachePickedUriSync. That method first derives a
 * file suffix, then opens the source through openBestEffortInputStream, copies the bytes and wraps
 * the new file. Failures come back as a null result rather than an exception, and no state is kept
 * between calls.
 */
package com.renvozo.wearwow.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PickedMediaCacheHelper {

    /**
     * This is the suspending entry point, which runs the blocking copy on Dispatchers.IO so a
     * caller on the main thread does not block.
     */
    suspend fun cachePickedUri(context: Context, sourceUri: Uri): Uri? = withContext(Dispatchers.IO) {
        cachePickedUriSync(context, sourceUri)
    }

    fun cachePickedUriSync(context: Context, sourceUri: Uri): Uri? {
        return try {
            // The suffix is resolved before the stream is opened, and a failed lookup only falls
            // back to a default suffix without stopping the copy.
            val suffix = resolveFileSuffix(context, sourceUri)
            // An unsupported scheme or an unopenable source returns null here, before any file is
            // created.
            val inputStream = openBestEffortInputStream(context, sourceUri) ?: return null

            // The result of mkdirs is ignored; if the directory is missing, FileOutputStream
            // throws and the catch below returns null.
            val targetDir = File(context.cacheDir, "picked_media").apply { mkdirs() }
            // The millisecond time plus a random UUID keeps names distinct even for two picks
            // within one millisecond, giving names like picked_<millis>_<uuid>.png.
            val targetFile = File(targetDir, "picked_${System.currentTimeMillis()}_${UUID.randomUUID()}$suffix")

            inputStream.use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
            }

            // The authority must match a FileProvider registered as packageName + ".fileprovider"
            // whose paths cover the cache directory; otherwise getUriForFile throws
            // IllegalArgumentException, which lands in the catch.
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", targetFile)
        } catch (e: Exception) {
            Log.e(TAG, "缓存选中的图片失败: $sourceUri", e)
            null
        }
    }

    /**
     * Tries several ways of opening the Uri, falling back to the next one when a way fails or yields null.
     */
    private fun openBestEffortInputStream(context: Context, sourceUri: Uri): InputStream? {
        return when (sourceUri.scheme) {
            ContentResolver.SCHEME_FILE -> {
                // A file Uri with no path yields null.
                val path = sourceUri.path ?: return null
                runCatching { FileInputStream(File(path)) }
                    .onFailure { e -> Log.w(TAG, "读取 file Uri 失败: $sourceUri", e) }
                    .getOrNull()
            }

            ContentResolver.SCHEME_CONTENT -> {
                // Content Uris try four openers in order, and runCatching turns each exception
                // into null so the next opener runs; only the last attempt's failure is logged.
                runCatching { context.contentResolver.openInputStream(sourceUri) }.getOrNull()
                    ?: runCatching {
                        // AutoCloseInputStream closes the descriptor when the stream closes, so
                        // the caller's use block releases it.
                        context.contentResolver.openFileDescriptor(sourceUri, "r")
                            ?.let { ParcelFileDescriptor.AutoCloseInputStream(it) }
                    }.getOrNull()
                    ?: runCatching {
                        context.contentResolver.openAssetFileDescriptor(sourceUri, "r")?.createInputStream()
                    }.getOrNull()
                    ?: runCatching {
                        val mime = context.contentResolver.getType(sourceUri) ?: "image/*"
                        context.contentResolver.openTypedAssetFileDescriptor(sourceUri, mime, null)?.createInputStream()
                    }.onFailure { e ->
                        Log.w(TAG, "读取 content Uri 失败: $sourceUri", e)
                    }.getOrNull()
            }

            else -> null
        }
    }

    /**
     * Takes the suffix from the display name, else from the MIME type, else ".jpg".
     */
    private fun resolveFileSuffix(context: Context, sourceUri: Uri): String {
        // Any exception from the query, such as a SecurityException, becomes null through
        // getOrNull.
        val displayNameSuffix = runCatching {
            context.contentResolver.query(
                sourceUri,
                arrayOf(OpenableColumns.DISPLAY_NAME),
                null,
                null,
                null
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index < 0) return@use null
                val displayName = cursor.getString(index)
                val dotIndex = displayName?.lastIndexOf('.') ?: -1
                // Names without a dot or ending in a dot give no suffix: for "photo." dotIndex is
                // 5, which equals length - 1, so the result is null, while "a.png" yields ".png"
                // with the dot.
                if (displayName == null || dotIndex < 0 || dotIndex >= displayName.length - 1) {
                    null
                } else {
                    displayName.substring(dotIndex)
                }
            }
        }.getOrNull()

        if (!displayNameSuffix.isNullOrBlank()) {
            return displayNameSuffix
        }

        val mimeType = runCatching { context.contentResolver.getType(sourceUri) }.getOrNull()
        // For example, image/png maps to "png" and returns ".png"; a null or unknown type gives
        // ".jpg".
        val extension = mimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
        return if (extension.isNullOrBlank()) ".jpg" else ".$extension"
    }

    private const val TAG = "PickedMediaCacheHelper"
}
