/*
 * Serves reads and writes from a READ_WRITE memory mapping of the whole file, created on first use
 * and cached per RandomAccessFile. A queue records access order, and adding a new mapping drops
 * the least recently used one from the map once LIVE_COUNT are held. Each cached buffer's position
 * is shared by every caller for that file, so each read and write first resets and repositions it.
 */
package com.renvozo.lib.videocache3.cache.policy

import java.io.IOException
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

internal class RafMMapPolicy : RafPolicy {

    private val bufferMap: ConcurrentHashMap<RandomAccessFile, MappedByteBuffer> by lazy {
        ConcurrentHashMap<RandomAccessFile, MappedByteBuffer>()
    }

    private val queue: LinkedList<RandomAccessFile> by lazy { LinkedList<RandomAccessFile>() }

    private fun getMappedBuffer(
        raf: RandomAccessFile,
        fileLength: Long = 0
    ): MappedByteBuffer {
        var mappedBuffer = bufferMap[raf]
        if (mappedBuffer == null) {
            // The map is checked again under a class-wide lock, so two callers racing on an
            // unmapped file map it only once.
            synchronized(RafMMapPolicy::class) {
                mappedBuffer = bufferMap[raf]
                if (mappedBuffer == null) {
                    // The mapping size is fixed by the fileLength of the first call for this file,
                    // and later calls reuse it whatever length they pass.
                    @Suppress("BlockingMethodInNonBlockingContext")
                    val mapped = raf.channel.map(FileChannel.MapMode.READ_WRITE, 0, fileLength)
                        .apply {
                            if (!isLoaded) {
                                load()
                            }
                        }
                    bufferMap[raf] = mapped
                    mappedBuffer = mapped
                    // 只保留最近使用的 LIVE_COUNT 个映射
                    synchronized(queue) {
                        if (queue.size >= LIVE_COUNT) {
                            bufferMap.remove(queue.removeFirst())
                        }
                        queue.add(raf)
                    }
                }
            }
        } else {
            synchronized(queue) {
                // A file already cached is moved to the tail, which marks it as most recently
                // used.
                if (queue.remove(raf)) {
                    queue.add(raf)
                }
            }
        }

        return mappedBuffer!!
    }

    override fun write(
        raf: RandomAccessFile,
        fileLength: Long,
        position: Long,
        offset: Int,
        buffer: ByteArray,
        length: Int
    ) {
        getMappedBuffer(raf, fileLength).apply {
            clear()
            // The position is cut to Int, and a write past the mapping's capacity throws
            // BufferOverflowException instead of growing the file.
            position(position.toInt())
            put(buffer, offset, length)
        }
    }

    override fun read(
        raf: RandomAccessFile,
        fileLength: Long,
        position: Long,
        offset: Int,
        buffer: ByteArray,
        length: Int
    ): Int {
        return getMappedBuffer(raf, fileLength).apply {
            clear()
            position(position.toInt())
        }.let { mappedBuffer ->
            mappedBuffer.get(buffer, offset, min(length, mappedBuffer.remaining()))
            // The count is how far get advanced, capped at what remains. With a 100-byte mapping,
            // position 90 and length 20, 10 bytes are copied and 10 is returned. At the very end
            // of the mapping it returns 0, not -1.
            mappedBuffer.position() - position.toInt()
        }
    }

    @Throws(IOException::class)
    override fun close(raf: RandomAccessFile) {
        raf.channel.close()
    }

    override fun flush(raf: RandomAccessFile) {
        // Forces the cached mapping if one exists, otherwise the channel together with its
        // metadata.
        bufferMap[raf]?.force() ?: raf.channel.force(true)
    }

    companion object {
        const val LIVE_COUNT = 3
    }
}
