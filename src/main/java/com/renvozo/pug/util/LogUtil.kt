/*
 * Formats values for logging and collects a logcat dump for upload. It also wraps Pug printing and
 * PugMonitor uploads so a message can go to both. b2Mb and b2MbValue give rounded megabyte sizes.
 * toString and getStackTraceString turn arbitrary values and throwables into text. getLogCatFile
 * uses an atomic flag so that only one logcat dump runs at a time.
 */
package com.renvozo.pug.util

import com.renvozo.library.optimus.apm.File.ApmFile
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugImplEnum
import com.renvozo.pug.monitor.PugMonitor
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

/**
 * 日志格式化工具
 */
object LogUtil {

    /**
     * @param byteCount b
     * @return String MB
     */
    @JvmStatic
    fun b2Mb(byteCount: Long): String {
        return b2MbValue(byteCount).toString() + "MB"
    }

    @JvmStatic
    fun b2MbValue(byteCount: Long): Float {
        // Rounds to two decimals by scaling by 100, rounding, then dividing. For example,
        // 1,000,000 bytes is 0.9537 MB, which becomes 95.37, then 95, then 0.95.
        return (byteCount * 1.0 / (1024 * 1024) * 100).roundToInt() / 100f
    }

    /**
     * @param message
     * @param args
     * @return String
     */
    @JvmStatic
    fun formatMsg(message: String?, vararg args: Any?): String {
        // A null message yields a placeholder string. With no args the message is returned as is,
        // so literal '%' signs are safe in that case.
        if (message == null) return "Undefined_Pug_Message"
        return if (args.isEmpty()) {
            message
        } else {
            // String.format throws if the placeholders do not fit the args.
            String.format(message, *args)
        }
    }

    /**
     * 过滤了UnknownHost
     * @param tr
     * @return String
     */
    @JvmStatic
    fun getStackTraceString(tr: Throwable?): String {
        if (tr == null) return ""
        // Walks the whole cause chain. An UnknownHostException at any depth suppresses the trace
        // entirely and returns an empty string.
        var e: Throwable? = tr
        while (e != null) {
            if (e is UnknownHostException) {
                return ""
            }
            e = e.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    @JvmStatic
    fun toString(obj: Any?): String? {
        // Scalars use toString and throwables reuse the trace filter. Arrays print their contents,
        // nested arrays deeply. Any other type falls through to the placeholder.
        when (obj) {
            null -> return null
            is String?, is Boolean?, is Int?, is Long?, is Double?, is Float?, is Byte?, is Short?, is Char? -> return obj.toString()
            is Throwable -> return getStackTraceString(obj)
            is BooleanArray -> return obj.contentToString()
            is ByteArray -> return obj.contentToString()
            is CharArray -> return obj.contentToString()
            is ShortArray -> return obj.contentToString()
            is IntArray -> return obj.contentToString()
            is LongArray -> return obj.contentToString()
            is FloatArray -> return obj.contentToString()
            is DoubleArray -> return obj.contentToString()
            is Array<*> -> return obj.contentDeepToString()
        }
        return "Undefined_Pug_Object_Type"
    }

    /**
     * True while a logcat dump is in progress.
     */
    private val isLogcatWrite = AtomicBoolean(false)

    @JvmStatic
    fun getLogCatFile(): ApmFile? {
        val apmLog: ApmFile? = null
        val logDir = PugImplEnum.INSTANCE.appContext?.filesDir?.absolutePath
        logDir?.takeIf { it.isNotEmpty() }?.let {
            val apmLogFile = File(it, "cachedLogcat.log")
            // Only the caller that flips the flag runs logcat. A concurrent caller skips the dump
            // and returns whatever file already exists.
            if (isLogcatWrite.compareAndSet(false, true)) {
                if (apmLogFile.exists()) {
                    // Removes the previous dump so the -f output holds only this run.
                    apmLogFile.delete()
                }
                // Dumps the main and crash buffers once (-d) with timestamps (-v time) into the
                // file (-f), then exits.
                val cmds = ArrayList<String>()
                cmds.add("logcat")
                cmds.add("-b")
                cmds.add("main")
                cmds.add("-b")
                cmds.add("crash")
                cmds.add("-d")
                cmds.add("-v")
                cmds.add("time")
                cmds.add("-f")
                cmds.add(apmLogFile.absolutePath)
                var p: Process? = null
                try {
                    isLogcatWrite.set(true)
                    p = Runtime.getRuntime().exec(cmds.toTypedArray())
                    // Blocks the calling thread until logcat finishes writing.
                    p.waitFor()
                    Pug.print("Pug-Internal", "getLogcat")
                } catch (e: Throwable) {
                    Pug.e("Pug-Internal", e)
                } finally {
                    try {
                        p?.destroy()
                    } catch (e: Throwable) {
                        Pug.e("Pug-Internal", e)
                    }
                    // The flag is reset in finally, so a failed run does not block later dumps.
                    isLogcatWrite.set(false)
                }
            } else {
                Pug.print("Pug-Internal", "logcat is write and fileExist=" + apmLogFile.exists())
            }
            Pug.print("Pug-Internal", "Logcat exist: " + apmLogFile.exists() + "  path: " + apmLogFile.absoluteFile)
            // Wraps the file as "logApm" only if it exists after the attempt.
            return if (apmLogFile.exists()) ApmFile("logApm", apmLogFile) else null
        }

        // Reached only when there is no app context, no files directory or an empty path; apmLog
        // is always null here.
        return apmLog
    }

    fun print(msg: String) {
        Pug.print("Pug-Internal", msg)
    }

    fun printE(msg: String) {
        Pug.printE("Pug-Internal", msg)
    }

    /**
     * Same upload path as uploadErrLog, differing only in the report type.
     */
    fun uploadMsgLog(msg: String) {
        PugMonitor.uploadToApm(msg, PugMonitor.ReportType.Msg)
    }

    fun uploadErrLog(msg: String) {
        PugMonitor.uploadToApm(msg, PugMonitor.ReportType.Error)
    }

    /**
     * Logs locally first, then sends the same text to APM.
     */
    fun printAndUploadMsgLog(msg: String) {
        print(msg)
        uploadMsgLog(msg)
    }

    fun printAndUploadErrLog(msg: String) {
        printE(msg)
        uploadErrLog(msg)
    }

    @JvmStatic
    fun addTraceIfDebug(msg: String): String {
        // Returns the message unchanged.
        return msg
    }

}
