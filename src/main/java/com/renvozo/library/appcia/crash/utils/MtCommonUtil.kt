/*
 * Builds plain-text diagnostics about the running process from /proc/self: its open file
 * descriptors and their targets, its thread names, and its memory map. The three methods share no
 * state, and each returns one string. getFds and dumpThreadInfo turn read failures into
 * placeholder text or an empty listing. dumpMaps lets an exception from opening or reading the
 * maps file reach the caller.
 */
package com.renvozo.library.appcia.crash.utils

import android.system.Os
import android.text.TextUtils
import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object MtCommonUtil {
    // Lists the open file descriptors of the current process
    fun getFds(): String {
        val builder = StringBuilder()
        try {
            // The filter keeps only entries whose names are all digits, since each such name is
            // one descriptor number.
            val files =
                File("/proc/self/fd").listFiles { _, s: String -> TextUtils.isDigitsOnly(s) }
            if (files != null) {
                builder.append("number of FDs: ").append(files.size).append("\n")
                builder.append("open files:\n")
                var i = 0
                for (file in files) {
                    var s: String? = null
                    try {
                        // readlink gives the target the descriptor points to; if it fails, s stays
                        // null and the line shows "???".
                        s = Os.readlink(file.absolutePath)
                    } catch (e: Exception) {
                        /* ignored */
                    }
                    builder.append("    fd ").append(file.name).append(": ")
                        .append(if (!TextUtils.isEmpty(s)) s!!.trim { it <= ' ' } else "???")
                        .append('\n')
                    // The counter rises after each entry is written, so the loop stops once i
                    // reaches 1025 and writes at most 1025 entries.
                    i++
                    if (i > 1024) {
                        break
                    }
                }
                // This is checked against the full directory size after the loop, not against how
                // many entries were written.
                if (files.size > 1024) {
                    builder.append("    ......\n")
                }
            }
        } catch (e: Exception) {
            // ignored
        }
        // A trailing newline is always added, so even a failed listing returns "\n".
        return builder.append("\n").toString()
    }

    fun dumpThreadInfo(): String {
        val builder = StringBuilder()
        // Each entry under /proc/self/task is one thread; if listing throws, a warning is logged
        // and the array is empty.
        val threads =
            kotlin.runCatching { File("/proc/self/task").listFiles() }
                .getOrElse { AppCIALog.w1("MtCrashCollector", "/proc/self/task child files is empty"); emptyArray() }
        val threadNames = threads?.map {
            // The comm file holds the thread's name; an unreadable one becomes a message naming
            // its path.
            kotlin.runCatching { File(it, "comm").readText() }
                .getOrElse { "failed to read " + it + "/comm" }
        }
            ?.map {
                // Exactly one trailing newline is dropped, because comm content ends with one.
                if (it.endsWith("\n")) it.substring(
                    0,
                    it.length - 1
                ) else it
            } ?: emptyList()
        // The count includes threads whose names could not be read.
        builder.append("thread count:" + threadNames.size + "\n")
        for (item in threadNames) {
            builder.append(item + "\n")
        }
        return builder.toString()
    }

    fun dumpMaps(): String {
        return BufferedReader(FileReader("/proc/self/maps")).use { maps ->
            var sb = StringBuilder()
            var line: String? = null
            // also stores each line before the null test, so the loop ends at end of file, and use
            // closes the reader.
            while (maps.readLine().also { line = it } != null) {
                sb.append(line + "\n")
            }
            sb.toString()
        }
    }
}
