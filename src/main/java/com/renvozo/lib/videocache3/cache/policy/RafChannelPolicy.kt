/*
 * Reads and writes bytes of a RandomAccessFile at given positions through its FileChannel, copying
 * through a new heap ByteBuffer on each call. Because the positional channel calls are used, the
 * channel's own position is not moved.
 */
package com.renvozo.lib.videocache3.cache.policy

import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer

internal class RafChannelPolicy : RafPolicy {

    @Throws(IOException::class)
    override fun write(
        raf: RandomAccessFile,
        fileLength: Long,
        position: Long,
        offset: Int,
        buffer: ByteArray,
        length: Int
    ) {
        raf.channel.let { fc ->
            val byteBuffer = ByteBuffer.allocate(length)
            byteBuffer.put(buffer, offset, length)
            // flip sets the limit to the bytes just put and the position back to zero, so the
            // channel writes from the start of those length bytes.
            byteBuffer.flip()
            fc.write(byteBuffer, position)
            byteBuffer.clear()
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
        var count: Int
        raf.channel.let { fc ->
            val byteBuffer = ByteBuffer.allocate(length)
            // At end of file this returns -1, and the flip then leaves nothing remaining, so no
            // bytes are copied and -1 is returned.
            count = fc.read(byteBuffer, position)
            byteBuffer.flip()
            byteBuffer.get(buffer, offset, byteBuffer.remaining())
            byteBuffer.clear()
        }
        return count
    }

    @Throws(IOException::class)
    override fun flush(raf: RandomAccessFile) {
        // Passing true also forces file metadata, not only content, to storage.
        raf.channel.force(true)
    }

    @Throws(IOException::class)
    override fun close(raf: RandomAccessFile) {
        raf.channel.close()
    }
}
