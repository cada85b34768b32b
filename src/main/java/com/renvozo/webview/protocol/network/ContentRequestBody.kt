/*
 * Supplies the content behind a content Uri as an OkHttp request body. It reads the size from a
 * file descriptor and the bytes from an input stream, both opened through the ContentResolver.
 * Each of contentLength and writeTo opens the Uri separately.
 */
package com.renvozo.webview.protocol.network

import android.content.ContentResolver
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.FileNotFoundException
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.source
import okio.Source

class ContentRequestBody(
    private val contentResolver: ContentResolver,
    private val uri: Uri,
    private val mediaType: MediaType?
) : RequestBody() {

    @Throws(FileNotFoundException::class)
    override fun contentLength(): Long {
        val pfd: ParcelFileDescriptor? = contentResolver.openFileDescriptor(uri, "r")
        // When no descriptor is returned, the reported length is 0.
        val length = pfd?.statSize ?: 0
        pfd?.run {
            // Close errors are swallowed so that the size already read is still returned.
            try {
                close()
            } catch (e: Exception) {
            }
        }
        return length
    }

    override fun contentType(): MediaType? {
        return mediaType
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        var source: Source? = null
        try {
            // If openInputStream returns null, the !! throws a NullPointerException rather than
            // writing an empty body.
            source = contentResolver.openInputStream(uri)!!.source()
            sink.writeAll(source)
        } finally {
            // The source is closed whether writeAll completes or throws, and any error from
            // closing is ignored.
            source?.closeQuietly()
        }
    }
}
