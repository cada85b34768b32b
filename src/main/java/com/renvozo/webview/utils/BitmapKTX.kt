/*
 * Stores images and media on device storage: a bitmap is compressed to a generated cache path, and
 * a stream or file is saved under a path relative to the external storage root. The public gallery
 * functions first return the path of a target that already exists, then choose by API level. On Q
 * and newer, the bytes go through a MediaStore insert that stays pending until written. Older
 * versions copy the bytes straight to the file and tell the media scanner. On success each returns
 * the absolute target path, and on a handled failure it returns null.
 */
package com.renvozo.webview.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.renvozo.library.util.io.StreamUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Compresses at quality 100 into a new file at the generated path and returns that path, or null
 * when compress reports failure; if the FileOutputStream cannot be opened, FileNotFoundException
 * reaches the caller.
 */
@Throws(FileNotFoundException::class)
fun Bitmap.saveToSdCard(format: Bitmap.CompressFormat): String? {
    val savePath = FileNameGenerator.generateImageCachePath()
    val fos = FileOutputStream(savePath)
    val result = compress(format, 100, fos)
    StreamUtils.close(fos)
    return if (result) {
        savePath
    } else {
        null
    }
}

fun InputStream.saveToGallery(
    context: Context,
    relativeSavePath: String,
    mimeType: String
): String? {
    // An existing file at the target path counts as success, and its path is returned without
    // reading this stream.
    val saveFile = File(Environment.getExternalStorageDirectory(), relativeSavePath)
    if (saveFile.exists()) {
        Utils.w("CommonWebView", "file exists")
        return saveFile.path
    }

    // From Q on, the MediaStore overload is used with the path's parent as RELATIVE_PATH; older
    // versions write the file directly.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        saveToGallery(context.contentResolver, relativeSavePath, mimeType)
    } else {
        saveToGallery(context.applicationContext, relativeSavePath)
    }
}

fun File.saveToGallery(
    context: Context,
    relativePath: String,
    mimeType: String
): String? {
    val newFile = File(Environment.getExternalStorageDirectory(), relativePath)
    if (newFile.exists()) {
        Utils.w("CommonWebView", "file exists")
        return newFile.path
    }
    // When the rename fails, the content is copied as a stream instead, and the source file is
    // deleted only once the copy succeeds.
    if (renameTo(newFile)) {
        MediaScannerConnection.scanFile(context, arrayOf(newFile.toString()), null, null)
        return newFile.path
    }
    val result = FileInputStream(this).saveToGallery(context, relativePath, mimeType)
    if (result != null) delete()
    return result
}

private fun InputStream.saveToGallery(context: Context, relativeSavePath: String): String? {
    val saveFile = File(Environment.getExternalStorageDirectory(), relativeSavePath)
    // Parent folders are created on demand; if they are missing and mkdirs fails, null is
    // returned.
    val folder = saveFile.parentFile!!
    if (folder.exists().not() && folder.mkdirs().not()) {
        Utils.w("CommonWebView", "file exists")
        return null
    }

    // Unlike the public overloads, this one treats an existing target as failure and returns null
    // rather than overwriting it.
    if (saveFile.exists()) {
        Utils.w("CommonWebView", "file exists")
        return null
    }

    var fos: FileOutputStream? = null
    return try {
        fos = FileOutputStream(saveFile)
        // Copies in 8 KiB chunks until read returns -1 at end of stream, then flushes before the
        // scan so the scanner sees the whole file.
        val buffer = ByteArray(8192)
        var byteCount: Int = this.read(buffer)
        while (byteCount != -1) {
            fos.write(buffer, 0, byteCount)
            byteCount = this.read(buffer)
        }
        fos.flush()
        MediaScannerConnection.scanFile(context, arrayOf(saveFile.toString()), null, null)
        saveFile.path
    } catch (e: Exception) {
        Utils.w("CommonWebView", e.toString())
        null
    } finally {
        // This input stream is closed too, so the caller must not reuse it.
        StreamUtils.close(fos)
        StreamUtils.close(this)
    }
}

@RequiresApi(Build.VERSION_CODES.Q)
private fun InputStream.saveToGallery(
    contentResolver: ContentResolver,
    savePath: String,
    mimeType: String
): String? {
    // IS_PENDING 1 keeps the new entry hidden from other apps while its bytes are being written.
    val contentValues = getMediaContentValues(savePath, mimeType, 1)
    var outputStream: OutputStream? = null
    val uri = try {
        // A video/ MIME type goes to the video collection and anything else to images; a null Uri
        // from insert ends the save with null.
        val insertedUri = (if (mimeType.startsWith("video/")) {
            contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
        } else {
            contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
        }) ?: return null

        outputStream = contentResolver.openOutputStream(insertedUri)!!
        val buffer = ByteArray(8192)
        var len: Int
        while (read(buffer).also { len = it } != -1) {
            outputStream.write(buffer, 0, len)
        }
        outputStream.flush()
        insertedUri
    } catch (e: Exception) {
        Utils.w("CommonWebView", e.toString())
        return null
    } finally {
        StreamUtils.close(outputStream)
        StreamUtils.close(this)
    }

    // Reusing the same values with pending set to 0 publishes the entry once the copy has
    // finished.
    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
    contentResolver.update(uri, contentValues, null, null)
    // The returned value is a file path built from the external storage root and savePath, not the
    // content Uri.
    return File(Environment.getExternalStorageDirectory(), savePath).toString()
}


private fun getMediaContentValues(
    savePath: String,
    mimeType: String,
    pending: Int,
    dataSize: Long? = null
): ContentValues {
    val timeMillis = System.currentTimeMillis()
    val contentValues = ContentValues()
    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, File(savePath).name)
    contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, File(savePath).parent)
    contentValues.put(MediaStore.Images.Media.IS_PENDING, pending)
    contentValues.put(MediaStore.Images.Media.DATE_TAKEN, timeMillis)
    if (dataSize != null) {
        contentValues.put(MediaStore.Images.Media.SIZE, dataSize)
    }
    // DATE_TAKEN is in milliseconds while DATE_ADDED and DATE_MODIFIED are in seconds, e.g. 5500
    // ms becomes 5.
    contentValues.put(MediaStore.Images.Media.DATE_ADDED, timeMillis / 1000)
    contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, timeMillis / 1000)
    return contentValues
}
