package com.renvozo.library.apk.io

import android.os.ParcelFileDescriptor
import com.renvozo.library.apk.FileDescriptorWrapper
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

/**
 * Reads one region of an open file into a little-endian buffer (the byte order of zip and APK
 * records). The region starts at offset counted from the anchor fromWhence and ends at the anchor
 * toWhence; anchors are those of lseek: 0 the start, 1 the current position, 2 the end of the file.
 * The descriptor stays open. Returns null when the descriptor can't be read or the region is empty
 * or out of the file.
 */
object FileRegionReader {

    @JvmStatic
    fun read(fd: FileDescriptorWrapper, offset: Long, fromWhence: Int, toWhence: Int): ByteBuffer? {
        val descriptor = when (val d = fd.fileDescriptor) {
            is FileDescriptor -> d
            is ParcelFileDescriptor -> d.fileDescriptor
            else -> return null
        }
        return try {
            val channel = FileInputStream(descriptor).channel
            val start = anchor(channel, fromWhence) + offset
            val end = anchor(channel, toWhence)
            if (start < 0 || end <= start || end > channel.size() || end - start > Int.MAX_VALUE) {
                return null
            }
            val buffer = ByteBuffer.allocate((end - start).toInt()).order(ByteOrder.LITTLE_ENDIAN)
            while (buffer.hasRemaining()) {
                if (channel.read(buffer, start + buffer.position()) < 0) {
                    return null
                }
            }
            buffer.flip()
            buffer
        } catch (e: IOException) {
            null
        }
    }

    private fun anchor(channel: FileChannel, whence: Int): Long = when (whence) {
        0 -> 0L
        1 -> channel.position()
        else -> channel.size()
    }
}
