/*
 * Reads and writes a small length-prefixed blob through a memory-mapped file of size plus four
 * bytes. The header is a big-endian int, the mapped buffer's default order, and reads trust it
 * only within 0..size. Each call opens, maps and closes the file again, so no state is kept
 * between calls.
 */
package com.renvozo.library.appcia.base.utils

import java.io.File
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/**
 * 基于 mmap 的小文件读写。文件大小固定为 size，布局为 [内容长度:4][内容]。
 */
object FileChannelUtils {

    private const val DEFAULT_MMAP_SIZE = 50 * 1024

    private const val HEAD_SIZE = 4

    /**
     * Opening in rw mode creates the file, and mapping size + 4 bytes read-write grows it to at
     * least that length.
     */
    private fun <T> map(file: File, size: Int, block: (MappedByteBuffer) -> T): T {
        file.parentFile?.mkdirs()
        RandomAccessFile(file, "rw").use { raf ->
            val buffer = raf.channel.map(FileChannel.MapMode.READ_WRITE, 0, (size + HEAD_SIZE).toLong())
            return block(buffer)
        }
    }

    /**
     * A stored length outside 0..size, such as -1 or size + 1, reads as 0, so a corrupt header
     * gives empty content.
     */
    private fun contentLength(buffer: MappedByteBuffer, size: Int): Int {
        val length = buffer.getInt(0)
        return if (length in 0..size) length else 0
    }

    fun getContentLength(file: File, size: Int = DEFAULT_MMAP_SIZE): Int {
        return map(file, size) { contentLength(it, size) }
    }

    fun mmapGetFileByte(file: File, size: Int = DEFAULT_MMAP_SIZE): ByteArray {
        return map(file, size) { buffer ->
            val bytes = ByteArray(contentLength(buffer, size))
            buffer.position(HEAD_SIZE)
            buffer.get(bytes)
            bytes
        }
    }

    fun mmapGetFileString(file: File, size: Int = DEFAULT_MMAP_SIZE): String {
        return String(mmapGetFileByte(file, size), Charsets.UTF_8)
    }

    /**
     * 覆盖写入；超过 size 的内容不写入
     */
    fun mmapSetFileString(file: File, content: ByteArray, size: Int = DEFAULT_MMAP_SIZE): Boolean {
        // Example: with the default size of 51200, a 51201-byte array is refused without opening
        // the file.
        if (content.size > size) {
            return false
        }
        return map(file, size) { buffer ->
            buffer.position(HEAD_SIZE)
            buffer.put(content)
            buffer.putInt(0, content.size)
            buffer.force()
            true
        }
    }

    fun mmapSetFileString(file: File, content: String, size: Int = DEFAULT_MMAP_SIZE): Boolean {
        return mmapSetFileString(file, content.toByteArray(Charsets.UTF_8), size)
    }

    /**
     * 追加写入；追加后超过 size 时不写入
     */
    fun appendContent(file: File, content: ByteArray, size: Int = DEFAULT_MMAP_SIZE): Boolean {
        return map(file, size) { buffer ->
            val length = contentLength(buffer, size)
            // Example: with length 100 and a 20-byte append, size 110 refuses and leaves the file
            // unchanged. With size 120, the bytes go at offset 104 and the header becomes 120.
            if (length + content.size > size) {
                false
            } else {
                buffer.position(HEAD_SIZE + length)
                buffer.put(content)
                buffer.putInt(0, length + content.size)
                buffer.force()
                true
            }
        }
    }

    fun appendContent(file: File, content: String, size: Int = DEFAULT_MMAP_SIZE): Boolean {
        return appendContent(file, content.toByteArray(Charsets.UTF_8), size)
    }

    /**
     * Only the header is zeroed; the old bytes stay in the file but are no longer read.
     */
    fun reset(file: File, size: Int = DEFAULT_MMAP_SIZE) {
        map(file, size) { buffer ->
            buffer.putInt(0, 0)
            buffer.force()
        }
    }
}
