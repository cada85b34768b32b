package com.renvozo.library.zip.tail

import com.renvozo.library.apk.FileDescriptorWrapper
import com.renvozo.library.zip.head.EocdAtStartReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class EocdAtEndReaderTest {

    private fun zip(comment: String?): File {
        val file = File.createTempFile("eocd", ".zip")
        file.deleteOnExit()
        ZipOutputStream(file.outputStream()).use { out ->
            for (name in listOf("classes.dex", "AndroidManifest.xml", "res/layout/main.xml")) {
                out.putNextEntry(ZipEntry(name))
                out.write(("content of $name").toByteArray())
                out.closeEntry()
            }
            if (comment != null) out.setComment(comment)
        }
        return file
    }

    private fun locate(file: File) = FileInputStream(file).use {
        EocdAtEndReader().locate(file.length(), FileDescriptorWrapper(it.fd))
    }

    /** The end record is read from the last 22 bytes; a zip comment moves it away from there. */
    @Test
    fun findsTheCentralDirectoryOfAZipWithoutAComment() {
        val file = zip(null)
        val eocd = locate(file)!!
        assertEquals(0x06054b50L, eocd.header)
        // The central directory runs from its offset up to the 22-byte end record.
        assertEquals(file.length() - 22, eocd.cdStartOffset.toLong() + eocd.cdSizeBytes)

        assertNull(locate(zip("signed by the build")))
    }

    /** The head reader takes the 22-byte end record that follows a file's first 22 bytes. */
    @Test
    fun theHeadReaderReadsTheRecordAfterTheFirst22Bytes() {
        val zip = zip(null)
        val record = zip.readBytes().takeLast(22).toByteArray()
        val file = File.createTempFile("eocd", ".head")
        file.deleteOnExit()
        file.writeBytes(ByteArray(22) + record)
        val eocd = FileInputStream(file).use {
            EocdAtStartReader().locate(file.length(), FileDescriptorWrapper(it.fd))
        }
        assertEquals(locate(zip), eocd)
    }
}
