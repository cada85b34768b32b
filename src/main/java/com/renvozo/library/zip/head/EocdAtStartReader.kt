/*
 * Reads a record from a fixed file position rather than one derived from fileSize. It accepts the
 * record only if it carries the ZIP end-of-central-directory signature, and returns its
 * central-directory size and offset when both are at least 32; otherwise it returns null.
 */
package com.renvozo.library.zip.head

import com.renvozo.library.apk.eocd.EocdLocator
import com.renvozo.library.apk.FileDescriptorWrapper
import com.renvozo.library.apk.io.FileRegionReader
import java.nio.ByteBuffer

class EocdAtStartReader : EocdLocator {

    override fun locate(fileSize: Long, fd: FileDescriptorWrapper): EocdLocator.Eocd? {

        val byteBuffer: ByteBuffer = FileRegionReader.read(fd, 22, 0, 2) ?: return null

        // The central-directory size is read at buffer offset 12 and its offset at 16, following
        // the ZIP record layout.
        val sign = byteBuffer.getLong(0)
        val size = byteBuffer.getInt(12)
        val offset = byteBuffer.getInt(16)
        val eocd = EocdLocator.Eocd(sign, size, offset)

        if (0x06054b50L != sign) {
            return null
        }

        // Values below 32 for either field are rejected.
        if (offset < 32 || size < 32) {
            return null
        }

        return eocd
    }
}
