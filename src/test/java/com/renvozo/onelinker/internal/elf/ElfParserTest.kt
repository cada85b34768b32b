package com.renvozo.onelinker.internal.elf

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Test

class ElfParserTest {

    /**
     * A 64-bit little-endian shared object that needs liba.so and libb.so, stored after 100
     * bytes of something else, as a library sits inside an apk.
     */
    private fun libraryInsideArchive(): File {
        val strings = "\u0000liba.so\u0000libb.so\u0000".toByteArray()
        val elf = ByteBuffer.allocate(240 + strings.size).order(ByteOrder.LITTLE_ENDIAN)
        elf.put(byteArrayOf(0x7F, 'E'.code.toByte(), 'L'.code.toByte(), 'F'.code.toByte(), 2, 1, 1))
        elf.putLong(32, 64).putShort(54, 56).putShort(56, 2)
        // PT_LOAD maps the whole file at 0x10000; PT_DYNAMIC starts at 176.
        elf.putInt(64, 1).putLong(72, 0).putLong(80, 0x10000).putLong(96, elf.capacity().toLong())
        elf.putInt(120, 2).putLong(128, 176)
        elf.putLong(176, 1).putLong(184, 1)
        elf.putLong(192, 1).putLong(200, 9)
        elf.putLong(208, 5).putLong(216, 0x10000 + 240L)
        elf.putLong(224, 0).putLong(232, 0)
        elf.position(240)
        elf.put(strings)
        val file = File.createTempFile("archive", ".apk")
        file.deleteOnExit()
        file.writeBytes(ByteArray(100) + elf.array())
        return file
    }

    @Test
    fun readsTheNeededLibrariesFromTheChannelPosition() {
        RandomAccessFile(libraryInsideArchive(), "r").use { file ->
            val channel = file.channel.position(100)
            ElfParser(channel).use { parser ->
                assertEquals(listOf("liba.so", "libb.so"), parser.parseNeededDependencies())
            }
        }
    }
}
