/*
 * Formats a collected crash, ANR or error record into banner-delimited blocks of lines logged at
 * error level through AppCIALog. The record is a map of string fields keyed by names such as
 * log_id. printExceptionLog is the only public entry: it returns at once unless debug mode, a
 * valid context and logging are all on, then dispatches by crash type to one of three printers.
 * printCrashLog handles all four crash kinds and runs a second type dispatch for kind-specific
 * extras. printAnrLog also mirrors its lines into a StringBuilder and writes that text to a file
 * in the external cache dir.
 */
package com.renvozo.library.appcia.crash.utils

import android.content.Context
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTCrashTypes
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset

/**
 * MtCrash返回日志格式化工具类
 */
object ExceptionLogFormatUtil {
    /**
     * ANR and error blocks use these tags, while crash blocks use the literal MtCrashCollector
     * tag.
     */
    private const val ANR_TAG = "MTANRCollector"
    private const val ERROR_TAG = "MTERRORCollector"

    /**
     * Java and native crashes and both OOM kinds all go to printCrashLog, and an unknown type
     * prints nothing. A missing key shows up as the text null in the log, because a null value is
     * interpolated that way.
     */
    fun printExceptionLog(map: Map<String, String>, crashType: String) {
        if (!GlobalParams.debug || !GlobalParams.isValidContext() || !AppCIALog.isEnableLog()) {
            return
        }
        MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<Unit> {
            override fun onJavaCrash() = printCrashLog(map)

            override fun onNativeCrash() = printCrashLog(map)

            override fun onJavaOOM() = printCrashLog(map)

            override fun onNativeOOM() = printCrashLog(map)

            override fun onANR() = printAnrLog(map)

            override fun onError() = printErrorLog(map)

            override fun onUnknown() {}
        })
    }

    /**
     * Returns silently when no application is held, since the package and version name are read
     * from it.
     */
    private fun printCrashLog(map: Map<String, String?>) {
        val application = GlobalParams.application ?: return
        // getOrElse covers a missing key and the elvis covers a key mapped to null, so both give
        // unknown. This value also drives the second dispatch below.
        val crashType: String = map.getOrElse("crash_type") { "unknown" } ?: "unknown"
        AppCIALog.e1("MtCrashCollector", "#++++++++++Record By MtCrash++++++++++#")
        AppCIALog.e1("MtCrashCollector", "# PKG NAME: ${CIAAppUtil.getPackageName(application)}")
        AppCIALog.e1("MtCrashCollector", "# SDK VER: ${map["cia_version"]}")
        AppCIALog.e1(
            "MtCrashCollector",
            "# APP VER: ${CIAAppUtil.getVersionName(application)}"
        )
        AppCIALog.e1(
            "MtCrashCollector",
            "# VARIANT ID: ${map["variant_id"]}"
        )
        AppCIALog.e1("MtCrashCollector", "# LOG ID: ${map["log_id"]}")
        // Both times are converted before either is logged, so a non-numeric value makes toLong
        // throw, skips both lines and logs the exception instead. An absent time is passed to
        // formatTime as -1.
        kotlin.runCatching {
            val strFloatAppStartTime =
                TombstoneParserUtil.formatTime(map["crash_appstart_time"]?.toLong() ?: -1)
            val strFloatCrashTime =
                TombstoneParserUtil.formatTime(map["crash_time"]?.toLong() ?: -1)
            AppCIALog.e1("MtCrashCollector",
                "# APP START TIME: $strFloatAppStartTime"
            )
            AppCIALog.e1("MtCrashCollector",
                "# CRASH TIME: $strFloatCrashTime"
            )
        }.onFailure {
            AppCIALog.e1("MtCrashCollector", "${it}")
        }
        AppCIALog.e1("MtCrashCollector",
            "# CRASH GROUND: ${map["crash_ground"]}"
        )
        AppCIALog.e1("MtCrashCollector", "# CRASH TYPE: $crashType")
        AppCIALog.e1("MtCrashCollector",
            "# CRASH MEMORY: ${GsonHelper.toString(map["crash_memory"])}"
        )
        AppCIALog.e1("MtCrashCollector",
            "# CRASH LAST ACTIVITY: ${map["activity"]}"
        )
        AppCIALog.e1(
            "MtCrashCollector",
            "# OTHER PARAMS: ${map["other_params"]}"
        )
        AppCIALog.e1(
            "MtCrashCollector",
            "# MEMORY FLAG: ${map["memory_flag"]}"
        )
        AppCIALog.e1("MtCrashCollector", "# CRASH SUMMARY: \n ${map["crash_summary"]}")
        // A second dispatch on the same type adds only kind-specific extras: the build ID for
        // native crashes and memory details for the two OOM kinds. The other branches are empty.
        MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<Unit> {
            override fun onJavaCrash() {
            }

            override fun onNativeCrash() {
                AppCIALog.e1("MtCrashCollector",
                    "# Native BuildID: \n ${map["build_id"]}"
                )
            }

            override fun onJavaOOM() {
                printJavaOOMExtraLog(map)
            }

            override fun onNativeOOM() {
                printNativeOOMExtraLog(map)
            }

            override fun onANR() {
            }

            override fun onError() {
            }

            override fun onUnknown() {
            }
        })
        // Main stacks are printed before the other stacks, and the closing banner follows both.
        printJsonMapStack("CRASH", map["crash_stack_info"])
        printJsonMapStack("CRASH OTHER", map["crash_other_stack_info"])
        AppCIALog.e1(
            "MtCrashCollector",
            "#++++++++++++++++++++++++++++++++++++++++++#"
        )
    }

    /**
     * Unlike the Java OOM variant, both values pass through GsonHelper.toString before printing.
     */
    private fun printNativeOOMExtraLog(map: Map<String, String?>) {
        val nativeLeakExtraInfo = map["nativeLeak"]
        AppCIALog.e1("MtCrashCollector",
            "# Native Leak: \n ${GsonHelper.toString(nativeLeakExtraInfo)}"
        )
        //memory record
        val meminfo = map["memoryInfo"]
        AppCIALog.e1("MtCrashCollector", "# MemoryRecord: \n ${GsonHelper.toString(meminfo)}")
    }

    private fun printJavaOOMExtraLog(map: Map<String, String?>) {
        //hprof info
        val hprofInfo = map["hprofInfo"]
        AppCIALog.e1("MtCrashCollector", "# HProf Info: \n $hprofInfo")
        //memory record
        val meminfo = map["memoryInfo"]
        AppCIALog.e1("MtCrashCollector", "# MemoryRecord: \n $meminfo")
    }

    /**
     * Expects a JSON object that maps a name to a stack text and prints one block per entry,
     * prefixed by typeStr. A null or empty string, or one that parses to a null or empty map,
     * prints nothing. When sb is given, each block is also appended to it.
     */
    private fun printJsonMapStack(typeStr: String, jsonMapStackStr: String?, tag: String = "MtCrashCollector", sb: StringBuilder? = null) {
        if (!jsonMapStackStr.isNullOrEmpty()) {
            val stackMap = GsonHelper.toHashMap<String, String>(jsonMapStackStr)
            if (!stackMap.isNullOrEmpty()) {
                for (entry in stackMap.entries) {
                    printLog(tag, "# $typeStr STACK: ${entry.key}\n ${entry.value}", sb)
                }
            }
        }
    }

    /**
     * Uses the same header as printCrashLog, but under ANR_TAG and with anr_ keys. Lines sent
     * through printLog with sb are collected into the buffer for the file written at the end.
     */
    private fun printAnrLog(map: Map<String, String?>) {
        val application = GlobalParams.application ?: return
        val sb = StringBuilder()
        printLog(ANR_TAG, "#++++++++++Record By MtCrash++++++++++#", sb)
        printLog(ANR_TAG, "# PKG NAME: ${CIAAppUtil.getPackageName(application)}", sb)
        printLog(
            ANR_TAG,
            "# SDK VER: ${map["cia_version"]}",
            sb
        )
        printLog(
            ANR_TAG,
            "# APP VER: ${CIAAppUtil.getVersionName(application)}",
            sb
        )
        printLog(
            ANR_TAG,
            "# VARIANT ID: ${map["variant_id"]}",
            sb
        )
        printLog(
            ANR_TAG,
            "# LOG ID: ${map["log_id"]}",
            sb
        )
        // As in printCrashLog, a bad time value skips both time lines, but here the exception is
        // logged at warning level.
        kotlin.runCatching {
            val strFloatAppStartTime =
                TombstoneParserUtil.formatTime(map["anr_appstart_time"]?.toLong() ?: -1)
            val strFloatCrashTime =
                TombstoneParserUtil.formatTime(map["anr_time"]?.toLong() ?: -1)
            printLog(
                ANR_TAG,
                "# APP START TIME: $strFloatAppStartTime",
                sb
            )
            printLog(
                ANR_TAG,
                "# ANR TIME: $strFloatCrashTime",
                sb
            )
        }.onFailure {
            AppCIALog.w1(ANR_TAG, "${it}")
        }
        printLog(
            ANR_TAG,
            "# ANR GROUND: ${map["anr_ground"]}",
            sb
        )
        printLog(
            ANR_TAG,
            "# ANR MEMORY: ${map["anr_memory"]}",
            sb
        )
        printLog(
            ANR_TAG,
            "# ANR LAST ACTIVITY: ${map["activity"]}"
        )
        printLog(
            ANR_TAG,
            "# OTHER PARAMS: ${map["other_params"]}",
            sb
        )
        AppCIALog.e1(
            ANR_TAG,
            "# MEMORY FLAG: ${map["memory_flag"]}"
        )
        printLog(
            ANR_TAG,
            "# ANR SUMMARY: \n ${map["anr_summary"]}",
            sb
        )

        printJsonMapStack("ANR", map["anr_stack_info"], ANR_TAG, sb)
        printJsonMapStack("ANR OTHER", map["anr_other_stack_info"], ANR_TAG, sb)

        printLog(ANR_TAG, "# ANR METHOD INFO: \n ${map["method_info"]}", sb)
        // split always yields at least one piece, so element 0 is the text before the first
        // tail-end marker, or the whole log if the marker is absent. A missing anr_log gives an
        // empty list, and getElement then returns an empty string.
        val anrLog =
            map["anr_log"]?.split("--------- tail end of log main")
                ?: ArrayList(0)
        printLog(ANR_TAG, "# ANR LOG: \n ${anrLog.getElement(0)}", sb)

        //Looper Message
        val messageList = if (map["looper_message"].isNullOrEmpty()) {
            emptyList()
        } else {
            GsonHelper.toList<String>(map["looper_message"])
        }
        printLog(ANR_TAG, "# Looper MSG: ${messageList.size}", sb)
        messageList.forEach {
            sb.append("\n$it")
        }

        printLog(ANR_TAG, "#++++++++++++++++++++++++++++++++++++++++++#")
        // A FileOutputStream opened this way truncates, so each ANR replaces the previous
        // mtCiaAnrLog content.
        writeFile(application, "mtCiaAnrLog", sb.toString())
    }

    /**
     * Error records print the same header fields with error_ keys under ERROR_TAG. They print no
     * memory-flag line, produce no file output and include only one stack group.
     */
    private fun printErrorLog(map: Map<String, String?>) {
        val application = GlobalParams.application ?: return
        AppCIALog.e1(ERROR_TAG, "#++++++++++Record By MtCrash++++++++++#")
        AppCIALog.e1(ERROR_TAG, "# PKG NAME: ${CIAAppUtil.getPackageName(application)}")
        AppCIALog.e1(
            ERROR_TAG,
            "# SDK VER: ${map["cia_version"]}"
        )
        AppCIALog.e1(
            ERROR_TAG,
            "# APP VER: ${CIAAppUtil.getVersionName(application)}"
        )
        AppCIALog.e1(
            ERROR_TAG,
            "# VARIANT ID: ${map["variant_id"]}"
        )
        AppCIALog.e1(ERROR_TAG, "# LOG ID: ${map["log_id"]}")
        kotlin.runCatching {
            val strFloatAppStartTime =
                TombstoneParserUtil.formatTime(map["error_appstart_time"]?.toLong() ?: -1)
            val strFloatCrashTime =
                TombstoneParserUtil.formatTime(map["error_time"]?.toLong() ?: -1)
            AppCIALog.e1(
                ERROR_TAG,
                "# APP START TIME: $strFloatAppStartTime"
            )
            AppCIALog.e1(
                ERROR_TAG,
                "# ERROR TIME: $strFloatCrashTime"
            )
        }.onFailure {
            AppCIALog.e1(ERROR_TAG, "${it}")
        }
        AppCIALog.e1(
            ERROR_TAG,
            "# ERROR GROUND: ${map["error_ground"]}"
        )
        AppCIALog.e1(
            ERROR_TAG,
            "# ERROR MEMORY: ${GsonHelper.toString(map["error_memory"])}"
        )
        AppCIALog.e1(
            ERROR_TAG,
            "# ERROR LAST ACTIVITY: ${map["activity"]}"
        )
        AppCIALog.e1(
            ERROR_TAG,
            "# OTHER PARAMS: ${map["other_params"]}"
        )
        AppCIALog.e1(
            ERROR_TAG,
            "# ERROR SUMMARY: \n ${map["error_summary"]}"
        )
        printJsonMapStack("ERROR", map["error_stack_info"], ERROR_TAG)

        AppCIALog.e1(
            ERROR_TAG,
            "#++++++++++++++++++++++++++++++++++++++++++#"
        )
    }

    /**
     * Every line reaches the log at error level. When a buffer is given, it receives the line with
     * a leading newline, so the file text starts with a blank line.
     */
    private fun printLog(tag: String, msg: String, sb: StringBuilder? = null) {
        sb?.append("\n$msg")
        AppCIALog.e1(tag, msg)
    }

    /**
     * If the stream cannot be opened, the failure is logged as a warning and nothing is written.
     * The content is encoded as UTF-8.
     */
    private fun writeFile(application: Context, logName: String, content: String) {
        val fos = kotlin.runCatching {
            FileOutputStream(File(application.externalCacheDir, logName))
        }.getOrElse {
            AppCIALog.w1("", "$it")
            return
        }
        kotlin.runCatching {
            fos.write(content.toByteArray(Charset.forName("UTF-8")))
            fos.flush()
            fos.close()
        }.onFailure {
            AppCIALog.w1("", "$it")
        }
        try {
            fos.close()
        } catch (e: IOException) {
        }
    }

    /**
     * Bounds-checked lookup that returns an empty string for a negative or too-large index instead
     * of throwing.
     */
    private fun List<String>.getElement(i: Int) = if (i < 0 || this.size <= i) "" else this[i]
}
