/*
 * Gathers a snapshot of a failure into a flat string map. The map holds the throwable's printed
 * stack trace, the thread's id and name, whether the app is in the foreground, start and crash
 * timestamps, a tail of this process's logcat, and /proc/meminfo. collectError is the only public
 * entry: it calls the private helpers in turn and stores their text under fixed keys. Logcat
 * capture starts an external logcat process for each buffer. It is replaced by a placeholder
 * message unless GlobalParams enables it and memory is not low. Failures while running logcat or
 * reading files are logged and leave partial or empty text.
 */
package com.renvozo.library.appcia.crash.core

import android.text.TextUtils
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.crash.utils.MemoryUtil
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class MTErrorHandler {

    companion object {
        /**
         * Map key under which collectError stores the caller's errorSource code.
         */
        @JvmStatic
        val keyErrorSource = "keyErrorSource"
    }

    /**
     * Set once when this handler is constructed, so every report from the same instance carries
     * the same "Start time".
     */
    private val mStartTime = Date()

    fun collectError(errorSource: Int, tr: Throwable, td: Thread): Map<String, String> {
        // A new formatter is made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads. Locale.US keeps the digits ASCII whatever the
        // device locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        val startTime: String = sdf.format(mStartTime)
        val crashTime: String = sdf.format(Date())
        val stackTrace = getStackTrace(tr)
        val isForeground = if (isForeground()) "yes" else "no"
        val tid = td.id
        val tname = td.name
        // Asks for 200 main, 50 system and 50 events lines, though getLogcat may return a
        // placeholder instead.
        val logcat = getLogcat(200, 50, 50)
        val memoryInfo = getMemoryInfo()

        // Nine entries stay below the resize threshold of 12 (16 × 0.75), so the map never
        // rehashes.
        val data = HashMap<String, String>(16)
        data[keyErrorSource] = errorSource.toString()
        data["foreground"] = isForeground
        data["Crash time"] = crashTime
        data["java stacktrace"] = stackTrace
        data["logcat"] = logcat
        data["memory info"] = memoryInfo
        data["tname"] = tname
        data["tid"] = tid.toString()
        data["Start time"] = startTime
        return data
    }


    /**
     * Prints the full trace, with causes and suppressed exceptions, into memory. Closing the
     * PrintWriter flushes it before sw.toString() reads the text.
     */
    private fun getStackTrace(tr: Throwable): String {
        return StringWriter().use { sw ->
            PrintWriter(sw).use { pw ->
                tr.printStackTrace(pw)
            }
            sw.toString()
        }
    }

    private fun isForeground(): Boolean {
        return MTActivityMonitor.isApplicationForeground
    }


    /**
     * Each positive count adds one section. Main is filtered at Debug and above, system at
     * Warning, and events at Info.
     */
    private fun getLogcat(logcatMainLines: Int, logcatSystemLines: Int, logcatEventsLines: Int): String {
        // Both early returns put an explanation into the report in place of log lines.
        if (!GlobalParams.enableCustomErrorUploadOfLogcat) {
            return "No upload by default"
        }
        if (MemoryUtil.isLowLimitMemory()) {
            return "The current available memory is insufficient"
        }

        val pid = android.os.Process.myPid()
        val logcat = StringBuilder()

        logcat.append("logcat:\n")

        if (logcatMainLines > 0) {
            getLogcatByBufferName(pid, logcat, "main", logcatMainLines, 'D')
        }

        if (logcatSystemLines > 0) {
            getLogcatByBufferName(pid, logcat, "system", logcatSystemLines, 'W')
        }

        if (logcatEventsLines > 0) {
            getLogcatByBufferName(pid, logcat, "events", logcatEventsLines, 'I')
        }

        logcat.append("\n")

        return logcat.toString()
    }

    /**
     * Dumps (-d) the last `lines` entries of one buffer in threadtime format, limited to this pid
     * and the minimum priority. For main the command is /system/bin/logcat -b main -d -v
     * threadtime -t 200 --pid <pid> *:D. The header with the joined command is written first, so
     * it appears even when the command fails.
     */
    private fun getLogcatByBufferName(pid: Int, sb: StringBuilder, bufferName: String, lines: Int, priority: Char) {
        var bufferedReader: BufferedReader? = null
        val pidString = pid.toString()
        val pidSring = " $pidString "
        val cmd = ArrayList<String>()
        cmd.add("/system/bin/logcat")
        cmd.add("-b")
        cmd.add(bufferName)
        cmd.add("-d")
        cmd.add("-v")
        cmd.add("threadtime")
        cmd.add("-t")
        cmd.add(lines.toString())
        cmd.add("--pid")
        cmd.add(pidString)
        cmd.add("*:$priority")
        val cmdArray = cmd.toTypedArray<String?>()

        sb.append("--------- tail end of log ").append(bufferName)
        sb.append(" (").append(TextUtils.join(" ", cmdArray)).append(")\n")
        try {
            val process = ProcessBuilder()
                    .command(cmd)
                    .start();
            bufferedReader = BufferedReader(InputStreamReader(process.getInputStream()))
            // Reads stdout until logcat closes it, which happens after the -d dump ends.
            var line: String? = bufferedReader.readLine();
            while (line != null) {
                sb.append(line).append("\n")
                line = bufferedReader.readLine()
            }
        } catch (e: Exception) {
            // Start or read failures are only logged, and any lines already appended stay in sb.
            AppCIALog.w1("MtCrashCollector", "Util run logcat command failed:" + e)
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (e: IOException) {
                }
            }
        }
    }

    /**
     * The first meminfo line follows the header with no newline, after getFileContent's two-space
     * indent.
     */
    private fun getMemoryInfo(): String {
        val sb = StringBuilder()
        return sb.append("memory info:System Summary (From: /proc/meminfo)")
                .append(getFileContent("/proc/meminfo"))
                .toString()
    }

    /**
     * Keeps each non-blank line, trimmed of spaces and control characters and indented by two
     * spaces. A limit of 0 means no cap. With limit 3 and 5 non-blank lines, three are kept, then
     * "  ......" and "(number of records: 5)" are appended.
     */
    @JvmOverloads
    private fun getFileContent(pathname: String?, limit: Int = 0): String {
        val sb = StringBuilder()
        var br: BufferedReader? = null
        try {
            br = BufferedReader(FileReader(pathname))
            var count = 0
            var line: String? = null

            while (br.readLine().also { line = it } != null) {
                val line2 = line!!.trim { it <= ' ' }
                if (line2.isNotEmpty()) {
                    count++
                    if (limit == 0 || count <= limit) {
                        sb.append("  ").append(line2).append("\n")
                    }
                }
            }

            if (limit >= 1 && limit < count) {
                sb.append("  ......\n").append("  (number of records: ").append(count).append(")\n")
            }
        } catch (e: Exception) {
            // A missing or unreadable file gives an empty result, or the lines read before the
            // error.
            AppCIALog.d1("MtCrashCollector", "Util getInfo($pathname) failed", e)
        } finally {
            if (br != null) {
                try {
                    br.close()
                } catch (e: Exception) {
                }
            }
        }

        return sb.toString()
    }
}
