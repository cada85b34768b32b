/*
 * Sets the contract that RafNormalPolicy, RafChannelPolicy and RafMMapPolicy implement: writing
 * from and reading into a caller's byte array at an absolute file position, plus flush and close
 * for the same file. The debug annotations tag parameters under the names fileWrite and fileRead.
 */
package com.renvozo.lib.videocache3.cache.policy

import com.renvozo.lib.videocache3.cache.debug.Increment
import com.renvozo.lib.videocache3.cache.debug.Target
import com.renvozo.lib.videocache3.cache.debug.Time
import java.io.IOException
import java.io.RandomAccessFile

interface RafPolicy {
    @Time(isLoop = true, name = "fileWrite")
    @Throws(IOException::class)
    fun write(
        raf: RandomAccessFile,
        @Target(name = "fileWrite") fileLength: Long,
        position: Long,
        offset: Int,
        buffer: ByteArray,
        @Increment(name = "fileWrite") length: Int
    )

    /**
     * Returns the number of bytes copied into buffer starting at offset. The value at end of file
     * differs by implementation.
     */
    @Increment(name = "fileRead")
    @Time(isLoop = true, name = "fileRead")
    fun read(
        raf: RandomAccessFile,
        @Target(name = "fileRead") fileLength: Long,
        position: Long,
        offset: Int,
        buffer: ByteArray,
        length: Int
    ): Int

    @Throws(IOException::class)
    fun flush(raf: RandomAccessFile)

    @Throws(IOException::class)
    fun close(raf: RandomAccessFile)
}
