/*
 * Renders a parsed tombstone protobuf message as a plain-text crash report, appending every
 * section to one StringBuilder in a fixed order. tombstoneToText is the only public entry point.
 * It writes the header fields, then the crashing thread through printMainThread: signal, causes,
 * registers, backtrace, heap stacks, tag dump, memory dump and memory map. After that come a
 * 50-line log tail, the other threads in ascending tid order (each followed by its
 * guest-architecture counterpart if one exists), open file descriptors, and the full logs. The
 * helpers share no state beyond the builder passed to them, and pointer widths follow the
 * tombstone's arch.
 */
package com.renvozo.library.appcia.crash.utils

import android.os.Process
import android.system.OsConstants
import com.renvozo.library.appcia.crash.TombstoneProtos
import java.util.AbstractMap
import java.util.HashSet
import java.util.TreeSet
import kotlin.math.min

/**
 * Stateless object: every helper takes the builder and the tombstone as parameters, and it holds
 * only constants, so calls on different tombstones do not interact.
 */
object TombstoneUtil {

    /**
     * Bytes shown per hex-dump row in printThreadMemoryDump; also divides the byte index to pick
     * that row's MTE tag.
     */
    private const val BYTES_PER_LINE = 16
    /**
     * Each memory tag covers this many bytes; used to align the fault address and to step column
     * addresses in the tag dump.
     */
    private const val kTagGranuleSize = 16
    /**
     * Tags per tag-dump row, so one row spans 16 * 16 = 256 bytes of address space.
     */
    private const val kNumTagColumns = 16

    /**
     * 将Tombstone结构数据文本化
     */
    fun tombstoneToText(tombstone: TombstoneProtos.Tombstone): String {
        // All sections go into this one builder in order, and the caller receives it as a single
        // string.
        val builder = StringBuilder()
        appendLine2(builder, "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***")
        appendLine2(builder, "Build fingerprint: %s", tombstone.buildFingerprint)
        appendLine2(builder, "Revision: %s", tombstone.revision)
        appendLine2(builder, "ABI: %s", abiString(tombstone.arch))
        // The guest line appears only when the tombstone records a guest architecture other than
        // NONE.
        if (tombstone.guestArch != TombstoneProtos.Architecture.NONE) {
            appendLine2(builder, "Guest architecture: %s", abiString(tombstone.guestArch))
        }
        appendLine2(builder, "Timestamp: %s", tombstone.timestamp)
        appendLine2(builder, "Process uptime: %d s", tombstone.processUptime)
        // A page-size line appears only for sizes other than 4096; the 16kb-mode flag is reported
        // only when the size is exactly 4096.
        if (tombstone.pageSize != 4096) {
            appendLine2(builder, "Page size: %d bytes", tombstone.pageSize)
        } else if (tombstone.hasBeen16KbMode) {
            appendLine2(builder, "Has been in 16kb mode: yes")
        }
        val threads = tombstone.threadsMap
        // The crashing thread is looked up by the tombstone's own tid. When it is missing, only
        // the error line follows the header: no other threads, open files or logs are printed.
        val mainThread = threads[tombstone.tid]
        if (mainThread == null) {
            appendLine2(builder, "failed to find entry for main thread in tombstone")
        } else {
            printMainThread(builder, tombstone, mainThread)
            // A tail of 50 prints only the last 50 entries of each log buffer here, near the crash
            // details; the call at the end with tail 0 prints every entry.
            printLogs(builder, tombstone, 50)
            // attempt to backtrace the main thread as a guest thread
            val guestMainThread = tombstone.guestThreadsMap[tombstone.tid]
            // The guest counterpart of the crashing thread is printed right after the log tail,
            // before any other thread.
            if (guestMainThread != null) {
                printGuestThread(builder, tombstone, guestMainThread, tombstone.tid)
            }
            // The TreeSet sorts the remaining thread ids ascending, so output does not depend on
            // map iteration order. It also excludes the main tid so that thread is not printed
            // twice.
            val sortedThreadIds = TreeSet<Int>()
            for (entry in threads.entries) {
                if (entry.key != tombstone.tid) {
                    sortedThreadIds.add(entry.key)
                }
            }
            for (threadId in sortedThreadIds) {
                appendLine2(builder, "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---")
                // The non-null assertion holds because every id in the set was taken from this
                // map's own keys.
                val thread = threads[threadId]!!
                printThread(builder, tombstone, thread)
                // attempt to backtrace the thread as a guest thread
                val guestThread = tombstone.guestThreadsMap[threadId]
                if (guestThread != null) {
                    printGuestThread(builder, tombstone, guestThread, threadId)
                }
            }

            // The open-files section, including its blank line and heading, is skipped entirely
            // when there are no descriptors.
            if (tombstone.openFdsCount > 0) {
                appendLine2(builder, "")
                appendLine2(builder, "open files:")
                for (fd in tombstone.openFdsList) {
                    // Owner text is built only for a non-empty owner, with the tag in hex, giving
                    // for example "owned by X 0x1f"; otherwise "unowned" is printed.
                    val owner = if (fd.owner.isNotEmpty()) {
                        String.format("owned by %s 0x%x", fd.owner, fd.tag)
                    } else null

                    val fdInt = fd.fd
                    val fdPath = fd.path
                    appendLine2(builder, "    fd %d: %s (%s)", fdInt, fdPath, owner ?: "unowned")
                }
            }
            printLogs(builder, tombstone, 0)
        }
        return builder.toString()
    }

    /**
     * 输出最近logcat，初始tail为50行
     */
    private fun printLogs(builder: StringBuilder, tombstone: TombstoneProtos.Tombstone, tail: Int) {
        // Each buffer gets its own heading; "tail end of log" marks the truncated pass and "log"
        // the full one.
        for (buffer in tombstone.logBuffersList) {
            var i = 0
            if (tail != 0) {
                appendLine2(builder, "--------- tail end of log ${buffer.name}")
            } else {
                appendLine2(builder, "--------- log ${buffer.name}")
            }
            if (tail != 0) {
                // Start index for the tail. For example, 120 entries with tail 50 start at 70, and
                // 30 entries give -20, which is coerced to 0 so all 30 print.
                i = (buffer.logsCount - tail).coerceAtLeast(0)
            }
            for (idx in i until buffer.logsCount) {
                val logEntry = buffer.getLogs(idx)
                // The priority number indexes the character string: 0 gives '.', 2 gives 'V', 4
                // gives 'I' and 8 gives 'S'. Values of 9 or more print '?'.
                val priority = if (logEntry.priority < ".!VDIWEFS".length)
                    ".!VDIWEFS"[logEntry.priority] else '?'

                // Appended directly rather than through appendLine2, so a '%' in a tag or message
                // is never read as a format directive.
                builder.append("${logEntry.timestamp} ${logEntry.pid} ${logEntry.tid} $priority ${logEntry.tag}: ${logEntry.message}")
                builder.append('\n')
            }
        }
    }

    /**
     * 主要是尝试使用guest模式backtrace输出
     */
    private fun printGuestThread(
        builder: StringBuilder,
        tombstone: TombstoneProtos.Tombstone,
        guestThread: TombstoneProtos.Thread,
        tid: Int
    ) {
        // Guest threads get no Cmdline/pid header and no backtrace notes, because printBacktrace
        // is called directly instead of printThreadBacktrace. Only registers, frames and memory
        // dumps are shown.
        appendLine2(builder, "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---")
        appendLine2(builder, "Guest thread information for tid: $tid")
        printThreadRegisters(builder, tombstone, guestThread)
        appendLine2(builder, "")
        appendLine2(builder, "${guestThread.currentBacktraceCount} total frames")
        appendLine2(builder, "backtrace:")
        printBacktrace(builder, tombstone, guestThread.currentBacktraceList)
        printThreadMemoryDump(builder, tombstone, guestThread)
    }

    /**
     * 普通线程处理
     */
    private fun printThread(
        builder: StringBuilder,
        tombstone: TombstoneProtos.Tombstone,
        thread: TombstoneProtos.Thread
    ) {
        // Non-crashing threads get just these four sections; signal, cause, heap and memory-map
        // output belongs to printMainThread only.
        printThreadHeader(builder, tombstone, thread)
        printThreadRegisters(builder, tombstone, thread)
        printThreadBacktrace(builder, tombstone, thread)
        printThreadMemoryDump(builder, tombstone, thread)
    }

    /**
     * 描述tagged地址控制的状态
     */
    private fun describeTaggedAddrCtrl(value_: Long): String {
        // Each recognised flag bit is cleared once it is described, so whatever remains reaches
        // describeEnd and is reported as unknown.
        var value = value_
        val desc = StringBuilder()
        value = describeFlag(value, "PR_TAGGED_ADDR_ENABLE", desc)
        value = describeFlag(value, "PR_MTE_TCF_SYNC", desc)
        value = describeFlag(value, "PR_MTE_TCF_ASYNC", desc)
        // The mask covers bits 3 to 18, and the shift moves them to the low bits. For example,
        // 0x7fff9 yields PR_TAGGED_ADDR_ENABLE and mask 0xFFFF, leaves 0, and returns "
        // (PR_TAGGED_ADDR_ENABLE, mask 0xFFFF)".
        val nmask = 0x7fff8L
        val mask = value and nmask
        if (mask != 0L) {
            desc.append(String.format(", mask 0x%04X", mask shr 3))
            value = value and nmask.inv()
        }
        return describeEnd(value, desc)
    }

    /**
     * 描述指针认证启用键
     */
    private fun describePacEnabledKeys(value_: Long): String {
        // Checks bits 0 to 4 in order. For example, 0x21 gives " (PR_PAC_APIAKEY, unknown 0x20)"
        // because bit 5 is not a known key.
        var value = value_
        val desc = StringBuilder()
        value = describeFlag(value, "PR_PAC_APIAKEY", desc)
        value = describeFlag(value, "PR_PAC_APIBKEY", desc)
        value = describeFlag(value, "PR_PAC_APDAKEY", desc)
        value = describeFlag(value, "PR_PAC_APDBKEY", desc)
        value = describeFlag(value, "PR_PAC_APGAKEY", desc)
        return describeEnd(value, desc)
    }

    /**
     * Appends the flag name, preceded by ", " when text is already present, and returns the value
     * with that flag's bits cleared. A name getFlagValue does not know maps to 0 and never
     * matches.
     */
    private fun describeFlag(value_: Long, flagName: String, desc: StringBuilder): Long {
        var value = value_
        val valueMask = getFlagValue(flagName)
        if ((value and valueMask) != 0L) {
            if (desc.isNotEmpty()) desc.append(", ")
            desc.append(flagName)
            value = value and valueMask.inv()
        }
        return value
    }

    /**
     * The two flag sets reuse the same bit positions (1 shl 1 is both PR_MTE_TCF_SYNC and
     * PR_PAC_APIBKEY). The name is only meaningful inside the describe function that owns its set.
     */
    private fun getFlagValue(flagName: String): Long = when (flagName) {
        "PR_TAGGED_ADDR_ENABLE" -> 1L
        "PR_MTE_TCF_SYNC" -> 1L shl 1
        "PR_MTE_TCF_ASYNC" -> 1L shl 2
        "PR_PAC_APIAKEY" -> 1L shl 0
        "PR_PAC_APIBKEY" -> 1L shl 1
        "PR_PAC_APDAKEY" -> 1L shl 2
        "PR_PAC_APDBKEY" -> 1L shl 3
        "PR_PAC_APGAKEY" -> 1L shl 4
        else -> 0L
    }

    /**
     * Returns "" when nothing was described and no bits remain, so the header line ends right
     * after the hex value. Otherwise the text is wrapped as " (...)".
     */
    private fun describeEnd(value: Long, desc: StringBuilder): String {
        if (value != 0L) {
            desc.append(String.format(", unknown 0x%x", value))
        }
        return if (desc.isEmpty()) "" else " ($desc)"
    }

    /**
     * The first argument is always interpreted by String.format; passing text as the argument of
     * "%s" keeps any '%' inside it literal. A newline is always added.
     */
    private fun appendLine2(builder: StringBuilder, format: String, vararg args: Any?) {
        builder.append(String.format(format, *args)).append('\n')
    }

    /**
     * Any architecture not listed, including NONE, prints as "<unknown>".
     */
    private fun abiString(arch: TombstoneProtos.Architecture): String = when (arch) {
        TombstoneProtos.Architecture.ARM32 -> "arm"
        TombstoneProtos.Architecture.ARM64 -> "arm64"
        TombstoneProtos.Architecture.RISCV64 -> "riscv64"
        TombstoneProtos.Architecture.X86 -> "x86"
        TombstoneProtos.Architecture.X86_64 -> "x86_64"
        else -> "<unknown>"
    }

    /**
     * This width sets hex digit counts across the report: 4 gives 8 digits, 8 gives 16.
     */
    private fun pointerWidth(tombstone: TombstoneProtos.Tombstone): Int = when (tombstone.arch) {
        TombstoneProtos.Architecture.ARM32, TombstoneProtos.Architecture.X86 -> 4
        else -> 8
    }

    /**
     * 将可打印字符输出(保留文本就意味着字符本身，而不是ascii码),将不可打印的转为八进制
     * @param data the string to be encoded
     * @return the encoded string
     */
    private fun octEncode(data: String): String {
        // Characters that are ISO control codes or undefined in Unicode become a backslash and
        // three octal digits. For example, a newline (code 10) becomes "\012", which keeps one
        // crash detail on one report line.
        val buf = StringBuilder(data.length)
        for (ch in data.toCharArray()) {
            if (!Character.isISOControl(ch) && Character.isDefined(ch)) {
                buf.append(ch)
            } else {
                buf.append(String.format("\\%03o", ch.code))
            }
        }
        return buf.toString()
    }

    /**
     * In a 64-bit process, only the low 56 bits are kept, clearing the top byte, so
     * 0x2a00000012345678 becomes 0x0000000012345678. In a 32-bit process the value is returned
     * unchanged.
     */
    private fun untagAddress(p: Long): Long =
        if (Process.is64Bit()) (p and ((1L shl 56) - 1)) else p

    /**
     * Width 8 splits the value into two 8-digit halves joined by an apostrophe, so 0x12345678abcd
     * becomes "00001234'5678abcd". Other widths are zero-padded to i * 2 digits.
     */
    private fun formatPointer(i: Int, l: Long): String {
        if (i == 8) {
            return String.format("%08x'%08x", l ushr 32, l and (1L.shl(32) - 1L))
        }
        return String.format("%0${i * 2}x", l)
    }

    /**
     * 输出进程名称，命令和用户id以及替代地址控制配置
     */
    private fun printThreadHeader(
        buffer: StringBuilder,
        tombstone: TombstoneProtos.Tombstone,
        thread: TombstoneProtos.Thread
    ) {
        // The first command-line element is used as the process name on the pid line, while the
        // Cmdline line joins the whole list with spaces.
        var probableProcessName = "<unknown>"
        if (!tombstone.commandLineList.isEmpty()) {
            probableProcessName = tombstone.commandLineList[0]
            appendLine2(buffer, "Cmdline: %s", tombstone.commandLineList.joinToString(" "))
        } else {
            appendLine2(buffer, "Cmdline: %s", probableProcessName)
        }
        appendLine2(
            buffer,
            "pid: %d, tid: %d, name: %s  >>> %s <<<",
            tombstone.pid, thread.id, thread.name, probableProcessName
        )
        appendLine2(buffer, "uid: %d", tombstone.uid)
        // A value of -1 suppresses the line; otherwise the raw value is printed as 16 hex digits
        // followed by its decoded flags.
        if (thread.taggedAddrCtrl != -1L) {
            appendLine2(
                buffer, "tagged_addr_ctrl: %016x%s", thread.taggedAddrCtrl,
                describeTaggedAddrCtrl(thread.taggedAddrCtrl)
            )
        }
        if (thread.pacEnabledKeys != -1L) {
            appendLine2(
                buffer, "pac_enabled_keys: %016x%s", thread.pacEnabledKeys,
                describePacEnabledKeys(thread.pacEnabledKeys)
            )
        }
    }

    private fun printRegisterRow(
        builder: StringBuilder,
        wordSize: Int,
        row: List<Map.Entry<String, Long>>
    ) {
        // Each entry renders as two spaces, the name padded to 3 columns, a space and the value in
        // uppercase hex. For example, wordSize 8 gives "  x0  0000000000000001" after the row's
        // own leading two spaces.
        val lineBuilder = StringBuilder("  ")
        for (entry in row) {
            lineBuilder.append(
                String.format(
                    "  %-3s %0${wordSize * 2}X", entry.key, entry.value
                )
            )
        }
        builder.append(lineBuilder).append('\n')
    }

    private fun printThreadRegisters(
        builder: StringBuilder,
        tombstone: TombstoneProtos.Tombstone,
        thread: TombstoneProtos.Thread
    ) {
        // currentRow is printed and cleared each time it reaches 4 entries. finalRow collects the
        // architecture's special registers and is printed last as one row, whatever its length.
        val currentRow = mutableListOf<MutableMap.MutableEntry<String, Long>>()
        // registers that are printed after all others
        val finalRow = mutableListOf<MutableMap.MutableEntry<String, Long>>()
        val specialRegs = HashSet<String>()

        val regWidth = pointerWidth(tombstone)
        // some platforms have certain registers that need to be printed last
        when (tombstone.arch) {
            TombstoneProtos.Architecture.ARM32, TombstoneProtos.Architecture.ARM64 ->
                specialRegs += listOf("ip", "lr", "sp", "pc", "pst")

            TombstoneProtos.Architecture.RISCV64 -> specialRegs += listOf("ra", "sp", "pc")
            TombstoneProtos.Architecture.X86 -> specialRegs += listOf("ebp", "esp", "eip")
            TombstoneProtos.Architecture.X86_64 -> specialRegs += listOf("rbp", "rsp", "rip")
            else -> {
                appendLine2(
                    builder,
                    "Unknown architecture ${tombstone.arch} printing thread registers"
                )
                return
            }
        }
        for (r in thread.registersList) {
            val out = if (r.name in specialRegs) finalRow else currentRow
            out.add(AbstractMap.SimpleEntry(r.name, r.u64))
            // With 6 ordinary registers and 3 special ones, the output is a row of 4, a leftover
            // row of 2, and then the 3 special registers together.
            if (currentRow.size == 4) {
                printRegisterRow(builder, regWidth, currentRow)
                currentRow.clear()
            }
        }
        // print any left over registers not contained in the finalRow
        if (currentRow.isNotEmpty()) {
            printRegisterRow(builder, regWidth, currentRow)
        }
        // When no special register was present, this still prints a line holding only two spaces.
        printRegisterRow(builder, regWidth, finalRow) // final row gets printed no matter what
    }

    private fun printTagDump(builder: StringBuilder, tombstone: TombstoneProtos.Tombstone) {
        // The dump needs signal info, a fault address and fault-adjacent metadata; MTE metadata
        // with no tag bytes also skips it.
        if (!tombstone.hasSignalInfo()) return
        val info = tombstone.signalInfo
        if (!info.hasFaultAddress || !info.hasFaultAdjacentMetadata()) return

        val mem = info.faultAdjacentMetadata
        if (mem.metadataCase == TombstoneProtos.MemoryDump.MetadataCase.ARM_MTE_METADATA &&
            mem.armMteMetadata.memoryTags.isEmpty()
        ) return

        val memoryTags = mem.armMteMetadata.memoryTags.toStringUtf8()

        appendLine2(builder, "")
        appendLine2(
            builder,
            "Memory tags around the fault address (0x%016x), one tag per %d bytes:",
            info.faultAddress,
            kTagGranuleSize
        )

        var i = 0
        val tagsLen = memoryTags.length
        var line = 0

        // The fault address is untagged and rounded down to its 16-byte granule, for example
        // 0x7000001237 to 0x7000001230. The column whose address equals it is bracketed.
        val memNear = untagAddress(info.faultAddress) and (kTagGranuleSize - 1L).inv()

        while (i < tagsLen) {
            // Row starts are rounded down to a 256-byte boundary. For example, beginAddress 0x1080
            // makes row 0 start at 0x1000, so its first 8 columns print " . ".
            val lineBase = (mem.beginAddress + line * kNumTagColumns * kTagGranuleSize) and
                    (kNumTagColumns * kTagGranuleSize - 1L).inv()
            val lineBuilder = StringBuilder()
            var isFaultLine = false

            for (index in 0..<kNumTagColumns) {
                val address = lineBase + index * kTagGranuleSize
                // Only columns inside the dumped range consume a tag, so i advances through the
                // tag string in address order and the loop ends once all tags are placed.
                if (address >= mem.beginAddress && address < mem.beginAddress + tagsLen * kTagGranuleSize) {
                    // the granule holding the fault address is bracketed
                    if (address == memNear) {
                        lineBuilder.append(String.format("[%1x]", memoryTags[i].code))
                        isFaultLine = true
                    } else {
                        lineBuilder.append(String.format(" %1x ", memoryTags[i].code))
                    }
                    i++
                } else {
                    lineBuilder.append(" . ")
                }
            }

            // Drops the trailing space of the last cell so rows do not end in whitespace.
            if (lineBuilder[lineBuilder.length - 1] == ' ') {
                lineBuilder.setLength(lineBuilder.length - 1)
            }

            // The "=>" prefix marks the row containing the fault granule; other rows use spaces to
            // keep the same alignment.
            if (isFaultLine) {
                appendLine2(builder, String.format("    =>0x%016x:%s", lineBase, lineBuilder.toString()))
            } else {
                appendLine2(builder, String.format("      0x%016x:%s", lineBase, lineBuilder.toString()))
            }
            line++
        }
    }

    private fun printThreadBacktrace(
        builder: StringBuilder,
        tombstone: TombstoneProtos.Tombstone,
        thread: TombstoneProtos.Thread
    ) {
        appendLine2(builder, "")
        appendLine2(builder, "")
        appendLine2(builder, "%d total frames", thread.currentBacktraceCount)
        appendLine2(builder, "backtrace:")
        // Notes are joined so that each note after the first starts on its own line with the same
        // "  NOTE: " prefix.
        if (thread.backtraceNoteCount >= 1) {
            val note = thread.backtraceNoteList.joinToString("\n  NOTE: ")
            appendLine2(builder, "  NOTE: %s", note)
        }
        printBacktrace(builder, tombstone, thread.currentBacktraceList)
    }

    private fun printThreadMemoryDump(
        builder: StringBuilder,
        tombstone: TombstoneProtos.Tombstone,
        thread: TombstoneProtos.Thread
    ) {
        val regWidth = pointerWidth(tombstone)
        for (memory in thread.memoryDumpList) {
            appendLine2(builder, "")
            if (memory.mappingName.isEmpty()) {
                appendLine2(builder, String.format("memory near %s:", memory.registerName))
            } else {
                appendLine2(
                    builder,
                    "memory near %s (%s):", memory.registerName, memory.mappingName
                )
            }
            var begin = memory.beginAddress
            val data = memory.memory.toByteArray()
            var bytesPerLine = BYTES_PER_LINE
            // i steps through the bytes 16 at a time; each row prints the address begin + i, and
            // the last row may be shorter.
            for (i in data.indices step bytesPerLine) {
                // the MTE tag of the line goes into the top byte of the address
                val taggedBegin =
                    if (memory.metadataCase == TombstoneProtos.MemoryDump.MetadataCase.ARM_MTE_METADATA &&
                        memory.armMteMetadata.memoryTags.size() > i / BYTES_PER_LINE
                    ) {
                        (memory.armMteMetadata.memoryTags.toByteArray()[i / BYTES_PER_LINE].toLong() shl 56) or begin
                    } else begin
                val line = StringBuilder(
                    String.format("    %0${regWidth * 2}x", taggedBegin + i)
                )
                // Number of bytes left from this row onward; min(BYTES_PER_LINE, words) caps a
                // short final row.
                val words = data.size - i
                // Bytes are assembled little-endian: with width 4, bytes 01 02 03 04 print as
                // 04030201. A partial word at the end holds only the remaining bytes, with zeros
                // in its upper part.
                for (wi2 in 0..<min(BYTES_PER_LINE, words) step regWidth) {
                    var word = 0L
                    for (wi in 0..<regWidth) {
                        if (wi2 + wi >= min(BYTES_PER_LINE, words)) break
                        word = word or ((data[i + wi2 + wi].toLong() and 0xffL) shl (wi * 8))
                    }
                    line.append(String.format(" %0${regWidth * 2}x", word))
                }

                val ascii = StringBuilder()
                // The text column is always 16 characters: bytes 32 to 126 print as themselves,
                // while other bytes and positions past the data print '.'.
                for (asciiI in 0..<BYTES_PER_LINE) {
                    if (asciiI < data.size - i) {
                        ascii.append(
                            if (data[asciiI + i] in 32..126) data[asciiI + i].toInt().toChar() else '.'
                        )
                    } else {
                        ascii.append('.')
                    }
                }

                appendLine2(builder, "%s  %s", line.toString(), ascii.toString())
            }
        }
    }

    private fun printMemoryMaps(builder: StringBuilder, tombstone: TombstoneProtos.Tombstone) {
        val regWidth = pointerWidth(tombstone)

        // The header says "entry" only for a count of exactly 1; its fault-address note is added
        // before it is printed.
        val mapsHeader =
            StringBuilder(
                String.format(
                    "memory map (%d %s):",
                    tombstone.memoryMappingsCount,
                    if (tombstone.memoryMappingsCount == 1) "entry" else "entries"
                )
            )
        var printedFaultAddrMarker = false

        val info = tombstone.signalInfo
        // Without a fault address no marker is printed at all. With one, the untagged address is
        // compared against the mappings.
        val faultAddressValid = info.hasFaultAddress

        val faultAddress = untagAddress(info.faultAddress)

        // The header is printed just before the first mapping. If the fault lies below that
        // mapping, the header carries the "before any mapped regions" line and the marker counts
        // as printed.
        var firstRecord = false
        for (map in tombstone.memoryMappingsList) {
            if (!firstRecord) {
                firstRecord = true

                if (faultAddressValid) {
                    if (faultAddress < map.beginAddress) {
                        printedFaultAddrMarker = true
                        mapsHeader.append(
                            String.format(
                                "\n--->Fault address falls at %s before any mapped regions",
                                formatPointer(regWidth, faultAddress)
                            )
                        )
                    } else {
                        mapsHeader.append(" (fault address prefixed with --->)")
                    }
                }
                appendLine2(builder, mapsHeader.toString())
            }
            val line = StringBuilder("    ")
            // With mappings in ascending order, the first mapping starting above the fault address
            // triggers the "between" line. A mapping whose half-open range [begin, end) contains
            // it gets the "--->" prefix instead. Either way the marker is printed once.
            if (faultAddressValid && !printedFaultAddrMarker) {
                if (faultAddress < map.beginAddress) {
                    printedFaultAddrMarker = true
                    appendLine2(
                        builder,
                        String.format(
                            "--->Fault address falls at %s between mapped regions",
                            formatPointer(regWidth, faultAddress)
                        )
                    )
                } else if (faultAddress < map.endAddress && map.beginAddress <= faultAddress) {
                    line.append("--->")
                    printedFaultAddrMarker = true
                }
            }

            // The end is shown inclusive as endAddress - 1, so a mapping from 0x1000 to 0x2000
            // prints as ...1000-...1fff.
            line.append(
                String.format(
                    "%s-%s",
                    formatPointer(regWidth, map.beginAddress),
                    formatPointer(regWidth, map.endAddress - 1)
                )
            )
            line.append(
                String.format(
                    " %s%s%s",
                    if (map.read) "r" else "-",
                    if (map.write) "w" else "-",
                    if (map.execute) "x" else "-"
                )
            )
            // File offset and mapping size are printed in hex, right-aligned to 8 columns.
            line.append(
                String.format(
                    "  %8x  %8x",
                    map.offset,
                    map.endAddress - map.beginAddress,
                )
            )
            // Build id and load bias are shown only for named mappings; a zero load bias is
            // omitted.
            if (map.mappingName.isNotEmpty()) {
                line.append(String.format("  %s", map.mappingName))
                if (map.buildId.isNotEmpty()) {
                    line.append(String.format(" (BuildId: %s)", map.buildId))
                }
                if (map.loadBias != 0L) {
                    line.append(String.format(" (load bias 0x%x)", map.loadBias))
                }
            }
            appendLine2(builder, "%s", line.toString())
        }
        // If no mapping reached the fault address during the loop, it lies above the last mapping.
        if (faultAddressValid && !printedFaultAddrMarker) {
            appendLine2(
                builder,
                String.format(
                    "--->Fault address falls at %s after any mapped regions",
                    formatPointer(regWidth, faultAddress)
                )
            )
        }
    }

    private fun printBacktrace(
        builder: StringBuilder,
        tombstone: TombstoneProtos.Tombstone,
        backtrace: List<TombstoneProtos.BacktraceFrame>
    ) {
        for ((idx, frame) in backtrace.withIndex()) {
            // The function offset is inserted by a string template, so it prints in decimal, for
            // example " (foo+24)".
            val symbol =
                if (frame.functionName.isNotEmpty()) {
                    " (${frame.functionName}+${frame.functionOffset})"
                } else ""

            val buildId = if (frame.buildId.isNotEmpty()) " (BuildId: ${frame.buildId})" else ""
            // relPc is zero-padded to the pointer width's digit count: 16 digits for 8-byte
            // pointers.
            var line = String.format(
                "      #%02d pc %0${pointerWidth(tombstone) * 2}x  %s",
                idx,
                frame.relPc,
                frame.fileName
            )
            // The mapping offset is added in hex only when nonzero, and it comes before the symbol
            // and build id.
            if (frame.fileMapOffset != 0L) {
                line += " (offset 0x${java.lang.Long.toHexString(frame.fileMapOffset)})"
            }
            appendLine2(builder, "%s", line + symbol + buildId)
        }
    }

    private fun printMainThread(
        builder: StringBuilder,
        tombstone: TombstoneProtos.Tombstone,
        thread: TombstoneProtos.Thread
    ) {
        printThreadHeader(builder, tombstone, thread)
        // The sender text is built before the hasSignalInfo check, but it is used only inside the
        // branch where signal info exists.
        val info = tombstone.signalInfo
        val sender = if (info.hasSender) String.format(
            " from pid %d, uid %d", info.senderPid, info.senderUid
        ) else ""

        var isAsyncMteDelayedError = false
        var isMteCrash = false
        if (!tombstone.hasSignalInfo()) {
            appendLine2(builder, "signal information missing")
        } else {
            // Without a fault address, the fixed "--------" placeholder replaces the padded hex
            // value.
            val faultAddressString = if (info.hasFaultAddress)
                String.format("0x%0${pointerWidth(tombstone) * 2}x", info.faultAddress)
            else "--------"
            appendLine2(
                builder,
                String.format(
                    "signal %d (%s), code %d (%s%s), fault addr %s",
                    info.number,
                    info.name,
                    info.code,
                    info.codeName,
                    sender,
                    faultAddressString
                )
            )

            // SIGSEGV code 8 marks a delayed async MTE error
            isAsyncMteDelayedError =
                info.number == OsConstants.SIGSEGV && info.code == 8
            // Either code 8 or code 9 on SIGSEGV sets isMteCrash, which later adds the MTE
            // reference lines; only code 8 adds the delayed-error note.
            isMteCrash =
                isAsyncMteDelayedError || (info.number == OsConstants.SIGSEGV && info.code == 9)
        }

        // The first cause is printed here as the summary. When there are several, every cause is
        // printed again further down with its own Cause line.
        if (tombstone.causesCount > 0) {
            appendLine2(builder, "Cause: %s", tombstone.causesList[0].humanReadable)
        }

        if (tombstone.abortMessage.isNotEmpty()) {
            appendLine2(
                builder, "Abort message: '%s'", tombstone.abortMessage
            )
        }
        if (tombstone.crashDetailsCount > 0) {
            // Names and data are decoded as UTF-8 and octal-escaped, so control characters cannot
            // split the quoted values across lines.
            for (crash in tombstone.crashDetailsList) {
                appendLine2(
                    builder,
                    "Extra crash detail: %s: '%s'",
                    octEncode(crash.name.toStringUtf8()),
                    octEncode(crash.data.toStringUtf8())
                )
            }
        }
        printThreadRegisters(builder, tombstone, thread)
        if (isAsyncMteDelayedError) {
            appendLine2(
                builder,
                "Note: This crash is a delayed async MTE crash. Memory corruption has occurred"
            )
            appendLine2(
                builder,
                "      in this process. The stack trace below is the first system call or context"
            )
            appendLine2(builder, "      switch that was executed after the memory corruption happened.")
        }
        printThreadBacktrace(builder, tombstone, thread)
        if (tombstone.causesCount > 1) {
            appendLine2(builder, "")
            appendLine2(
                builder,
                "Note: multiple potential causes for this crash were detected, listing them in decreasing order of likelihood."
            )
        }
        if (tombstone.hasStackHistoryBuffer()) {
            for (entry in tombstone.stackHistoryBuffer.entriesList) {
                // fp and tag are printed as full 16-digit hex; relPc follows the file name after
                // "+0x".
                var line = String.format(
                    "stack_record fp:0x%016x tag:0x%016x pc:%s+0x%016x",
                    entry.fp,
                    entry.tag,
                    entry.addr.fileName,
                    entry.addr.relPc
                )
                if (entry.addr.buildId.isNotEmpty()) {
                    line += String.format(" (BuildId: %s)", entry.addr.buildId)
                }
                appendLine2(builder, "%s", line)
            }
        }
        for (cause in tombstone.causesList) {
            if (tombstone.causesCount > 1) {
                appendLine2(builder, "")
                appendLine2(builder, "Cause: %s", cause.humanReadable)
            }
            // Only heap memory errors get allocation and deallocation stacks; any other cause
            // prints at most its Cause line.
            if (cause.detailsCase != TombstoneProtos.Cause.DetailsCase.MEMORY_ERROR ||
                cause.memoryError.locationCase != TombstoneProtos.MemoryError.LocationCase.HEAP
            ) continue
            val heap = cause.memoryError.heap
            // deallocation stack
            if (heap.deallocationBacktraceCount != 0) {
                appendLine2(builder, "")
                // The thread id is printed in hex here, unlike the decimal tids in the pid line.
                appendLine2(builder, "deallocated by thread %x:", heap.deallocationTid)
                printBacktrace(
                    builder, tombstone, heap.deallocationBacktraceList
                )
            }
            // allocation stack
            if (heap.allocationBacktraceCount != 0) {
                appendLine2(builder, "")
                appendLine2(builder, "allocated by thread %x:", heap.allocationTid)
                printBacktrace(
                    builder, tombstone, heap.allocationBacktraceList
                )
            }
        }
        // The tag dump comes after all causes and reads only the signal info's fault-adjacent
        // metadata.
        printTagDump(builder, tombstone)
        if (isMteCrash) {
            appendLine2(builder, "")
            appendLine2(
                builder,
                "Learn more about MTE reports: https://source.android.com/docs/security/test/memory-safety/mte-reports"
            )
        }
        // The main thread's memory dump and the memory map come last; the map is skipped when
        // there are no mappings.
        printThreadMemoryDump(builder, tombstone, thread)
        if (tombstone.memoryMappingsCount > 0) {
            printMemoryMaps(builder, tombstone)
        }
    }
}
