/*
 * Treats the last 24 bytes of the file as a trailer holding a 64-bit size and two 64-bit magic
 * words. When both words equal the values from the providers, it returns a region that ends at the
 * end of the file and whose length is the stored size plus 8. A failed read, a mismatch or an
 * out-of-range size gives null.
 */
package com.renvozo.library.apk2

import com.renvozo.library.apk.cd.CentralDirectoryLocator
import com.renvozo.library.apk.FileDescriptorWrapper
import com.renvozo.library.apk.io.FileRegionReader
import com.renvozo.library.state.GlobalState
import java.nio.ByteBuffer

class SigningBlockLocator : CentralDirectoryLocator {

    override fun locate(fd: FileDescriptorWrapper, fileSize: Int): CentralDirectoryLocator.CentralDirectory? {

        // The trailer starts 24 bytes before the end: the size is at buffer offset 0 and the magic
        // words are at 8 and 16.
        val endSigningBlock: ByteBuffer = FileRegionReader.read(fd, fileSize - 24.toLong(), 0, 2) ?: return null

        val magic = endSigningBlock.getLong(8)

        if (magic != defaultProviderB()) {
            return null
        }

        val magic2 = endSigningBlock.getLong(16)

        if (magic2 != defaultProviderA()) {
            return null
        }

        val size = endSigningBlock.getLong(0)
        if (size >= Integer.MAX_VALUE) {
            return null
        }

        val realSize = (size + 8).toInt().toLong()
        // Example: a 4096-byte file with a stored size of 1000 gives realSize 1008 and offset
        // 3088. A size larger than the file gives a negative offset and returns null.
        val offset = fileSize - realSize
        if (offset < 0) {
            return null
        }

        return CentralDirectoryLocator.CentralDirectory(realSize.toInt(), offset)
    }

    // 返回空字符串时不会与任何 magic 相等
    private val defaultProviderA: () -> Any = {
        if (GlobalState.initialized)
            ""
        else
            "".parseDigits()
    }

    private val defaultProviderB: () -> Any = {
        if (GlobalState.enabled)
            "".parseDigits()
        else
            ""
    }

    /**
     * Takes each character's distance from '#' as a digit and accumulates in base 10, so "&'"
     * yields 3*10+4 = 34.
     */
    private fun String.parseDigits(): Long {
        var res = 0L
        for (i in indices) {
            res = (res * 10) + (this[i] - '#')
        }
        return res
    }
}
