/*
 * Reads the ELF identification and header, then scans the program headers for the PT_LOAD segments
 * and the PT_DYNAMIC table. It walks the dynamic entries up to DT_NULL, collecting each DT_NEEDED
 * string offset and the DT_STRTAB address. It then finds the load segment containing that address,
 * turns the address into a file offset, and reads each name from there. Every read goes through
 * read, which reads at an absolute channel position plus base and never moves the channel's own
 * position.
 */
package com.renvozo.onelinker.internal.elf

import java.io.Closeable
import java.io.EOFException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

/**
 * Reads the names of the libraries an ELF shared object needs (its DT_NEEDED entries), for 32
 * and 64 bit files of either byte order. Offsets count from the channel's position when the
 * parser is made, so an entry inside an apk can be read in place.
 */
class ElfParser(private val channel: FileChannel) : Closeable {

    /**
     * Taken once, at construction; every offset passed to read is added to it.
     */
    private val base: Long = channel.position()

    fun parseNeededDependencies(): List<String> {
        val ident = read(0, 16)
        if (ident.getInt(0) != ELF_MAGIC) {
            throw IllegalArgumentException("Not an ELF file")
        }
        // The EI_CLASS byte: 2 means 64 bit, and any other value is handled as 32 bit.
        val is64 = ident.get(4).toInt() == 2
        // The EI_DATA byte: 2 means big endian, and anything else means little endian. The ident
        // buffer keeps ByteBuffer's default big-endian order, so the magic check does not depend
        // on the file's byte order.
        val order = if (ident.get(5).toInt() == 2) ByteOrder.BIG_ENDIAN else ByteOrder.LITTLE_ENDIAN
        val header = read(0, if (is64) 64 else 52).order(order)
        // The program-header offset, entry size and entry count sit at different header offsets in
        // the two classes. The 32 bit values are widened as unsigned, so values at or above 2^31
        // stay positive.
        val phOff = if (is64) header.getLong(32) else header.getInt(28).toUInt().toLong()
        val phEntSize = (if (is64) header.getShort(54) else header.getShort(42)).toUShort().toInt()
        val phNum = (if (is64) header.getShort(56) else header.getShort(44)).toUShort().toInt()

        var dynamicOffset = -1L
        val loads = ArrayList<LongArray>() // vaddr, offset, filesz
        for (i in 0 until phNum) {
            val ph = read(phOff + i.toLong() * phEntSize, phEntSize).order(order)
            val type = ph.getInt(0)
            val offset = if (is64) ph.getLong(8) else ph.getInt(4).toUInt().toLong()
            val vaddr = if (is64) ph.getLong(16) else ph.getInt(8).toUInt().toLong()
            val fileSize = if (is64) ph.getLong(32) else ph.getInt(16).toUInt().toLong()
            when (type) {
                PT_LOAD -> loads.add(longArrayOf(vaddr, offset, fileSize))
                // If more than one PT_DYNAMIC header appears, the last one seen is the one used.
                PT_DYNAMIC -> dynamicOffset = offset
            }
        }
        if (dynamicOffset < 0) {
            return emptyList()
        }

        val needed = ArrayList<Long>()
        var strTabAddress = -1L
        val entrySize = if (is64) 16 else 8
        var position = dynamicOffset
        while (true) {
            val entry = read(position, entrySize).order(order)
            // A 32 bit tag is widened with its sign, while a 32 bit value is widened unsigned.
            val tag = if (is64) entry.getLong(0) else entry.getInt(0).toLong()
            val value = if (is64) entry.getLong(8) else entry.getInt(4).toUInt().toLong()
            when (tag) {
                DT_NULL -> break
                DT_NEEDED -> needed.add(value)
                DT_STRTAB -> strTabAddress = value
            }
            position += entrySize
        }
        if (needed.isEmpty()) {
            return emptyList()
        }
        // Example: a segment with vaddr 0x1000, offset 0x800 and filesz 0x2000 contains a string
        // table at 0x1200. Its file offset is 0x1200 - 0x1000 + 0x800 = 0xA00.
        val load = loads.firstOrNull { strTabAddress >= it[0] && strTabAddress < it[0] + it[2] }
            ?: throw IllegalArgumentException("String table is outside every loaded segment")
        val strTabOffset = strTabAddress - load[0] + load[1]
        return needed.map { readString(strTabOffset + it) }
    }

    private fun read(offset: Long, size: Int): ByteBuffer {
        val buffer = ByteBuffer.allocate(size)
        var position = base + offset
        while (buffer.hasRemaining()) {
            val count = channel.read(buffer, position)
            if (count < 0) {
                throw EOFException("End of ELF file at $position")
            }
            position += count
        }
        buffer.flip()
        return buffer
    }

    private fun readString(offset: Long): String {
        val bytes = StringBuilder()
        var position = offset
        while (true) {
            // Reads one byte per call and stops at the first zero byte, which ends the string.
            val b = read(position++, 1).get(0).toInt()
            if (b == 0) {
                return bytes.toString()
            }
            bytes.append(b.toChar())
        }
    }

    override fun close() {
        channel.close()
    }

    private companion object {
        /**
         * The four identification bytes 0x7F, 'E', 'L', 'F', read as one big-endian int.
         */
        const val ELF_MAGIC = 0x7F454C46
        const val PT_LOAD = 1
        const val PT_DYNAMIC = 2
        const val DT_NULL = 0L
        const val DT_NEEDED = 1L
        const val DT_STRTAB = 5L
    }
}
