/*
 * Reads and writes by seeking the RandomAccessFile's own file pointer and calling its read and
 * write. Flush and close do nothing here.
 */
package com.renvozo.lib.videocache3.cache.policy

import java.io.IOException
import java.io.RandomAccessFile

internal class RafNormalPolicy : RafPolicy {

    @Throws(IOException::class)
    override fun write(
        raf: RandomAccessFile,
        fileLength: Long,
        position: Long,
        offset: Int,
        buffer: ByteArray,
        length: Int
    ) {
        raf.seek(position)
        raf.write(buffer, offset, length)
    }

    override fun read(
        raf: RandomAccessFile,
        fileLength: Long,
        position: Long,
        offset: Int,
        buffer: ByteArray,
        length: Int
    ): Int {
        raf.seek(position)
        // Returns the number of bytes read, or -1 at end of file, and leaves the file pointer just
        // after the last byte read.
        return raf.read(buffer, offset, length)
    }

    override fun close(raf: RandomAccessFile) {
    }

    override fun flush(raf: RandomAccessFile) {
    }
}
