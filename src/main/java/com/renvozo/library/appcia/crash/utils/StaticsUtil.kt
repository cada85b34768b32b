/*
 * Builds the crash module's analytics events: start events for the main process and for
 * sub-processes, crash counts, single unreported crashes, signal details, and the details of an
 * `ApplicationExitInfo`. Most events are string maps handed to `UploadUtil.trackEventMap`. Start
 * events are wrapped in `MtTrackUtil.preInitActionToDF` and keep the default that appends build
 * params. Crash events pass `false`, so no build params are added. Exit info goes straight to
 * `MTDataFinder.trackEvent`, with its trace read as a protobuf tombstone or as plain text and then
 * cut to a byte limit.
 */
package com.renvozo.library.appcia.crash.utils

import android.app.ApplicationExitInfo
import android.os.Build
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.base.utils.StorageUtils
import com.renvozo.library.appcia.crash.TombstoneProtos
import com.renvozo.library.datafinder.MTDataFinder
import java.io.BufferedInputStream
import xcrash.extend.SigInfo

object StaticsUtil {
    /**
     * The main process records storage type and `appStartState`; a sub-process records its process
     * name instead of the start state and uses a separate event id.
     */
    fun trackColdStartEvent(isMainProcess: Boolean) {
        if (isMainProcess) {
            MtTrackUtil.preInitActionToDF {
                val extraMap = HashMap<String, String>(8)
                extraMap["sto_type"] =
                    StorageUtils.getStorageType()
                extraMap["process_state"] =
                    MTActivityMonitor.appStartState.toString()
                UploadUtil.trackEventMap(
                    "appcia_mtcrash_init",
                    extraMap
                )
            }
        } else {
            MtTrackUtil.preInitActionToDF {
                val extraMap = HashMap<String, String>(8)
                extraMap["process_name"] =
                    AppUtil.getCurrentProcessName()
                extraMap["sto_type"] =
                    StorageUtils.getStorageType()
                UploadUtil.trackEventMap(
                    "appcia_mtcrash_sub_init",
                    extraMap
                )
            }
        }
    }

    /**
     * Same split as the cold start, but the main-process event carries only the storage type.
     */
    fun trackHotStartEvent(isMainProcess: Boolean) {
        if (isMainProcess) {
            MtTrackUtil.preInitActionToDF {
                val extraMap = HashMap<String, String>(8)
                extraMap["sto_type"] =
                    StorageUtils.getStorageType()
                UploadUtil.trackEventMap("appcia_mtcrash_hot_init", extraMap)
            }
        } else {
            MtTrackUtil.preInitActionToDF {
                val extraMap = HashMap<String, String>(8)
                extraMap["process_name"] =
                    AppUtil.getCurrentProcessName()
                extraMap["sto_type"] =
                    StorageUtils.getStorageType()
                UploadUtil.trackEventMap(
                    "appcia_mtcrash_sub_hot_init",
                    extraMap
                )
            }
        }
    }

    /**
     * The flag is sent as the text "true" or "false"; passing `false` as the third argument keeps
     * `project_build` and `build_path` out of this event.
     */
    fun trackCrashEvent(crashType: String, isFromEmergency: Boolean = false) {
        val extraMap = HashMap<String, String>(4)
        extraMap["crash_type"] = crashType
        extraMap["isFromEmergency"] = isFromEmergency.toString()
        UploadUtil.trackEventMap(
            "appcia_crash_statistics",
            extraMap,
            false
        )
    }

    /**
     * Only counts above zero become keys, e.g. (2, 0, 1) sends javaCrash="2" and anr="1"; when all
     * three are zero or negative nothing is sent.
     */
    fun trackUnReportedCrashEvent(javaCrash: Int, nativeCrash: Int, anr: Int) {
        if (javaCrash <= 0 && nativeCrash <= 0 && anr <= 0) {
            return
        }

        val extraMap = HashMap<String, String>(8)
        if (javaCrash > 0) {
            extraMap["javaCrash"] = javaCrash.toString()
        }

        if (nativeCrash > 0) {
            extraMap["nativeCrash"] = nativeCrash.toString()
        }

        if (anr > 0) {
            extraMap["anr"] = anr.toString()
        }

        UploadUtil.trackEventMap(
            "appcia_unreported_crash",
            extraMap,
            false
        )
    }

    /**
     * Sends one crash per call, with all four strings passed through unchanged.
     */
    fun trackUnReportedCrashEvent(
        crashType: String,
        logId: String,
        crashTime: String,
        formatTime: String
    ) {
        val extraMap = HashMap<String, String>(8)
        extraMap["crashType"] = crashType
        extraMap["log_id"] = logId
        extraMap["crashTime"] = crashTime
        extraMap["formatTime"] = formatTime
        UploadUtil.trackEventMap(
            "appcia_single_unreported_crash",
            extraMap,
            false
        )
    }

    /**
     * Each `SigInfo` field is turned into a string next to the caller's crash type, signal and
     * timestamp.
     */
    fun trackCrashSigInfo(
        isSelfSignal: Boolean,
        sigInfo: SigInfo,
        crashType: String,
        signal: Int,
        timestamp: Long
    ) {
        val extraMap = HashMap<String, String>(16)
        extraMap["siSigno"] = "${sigInfo.siSigno}"
        extraMap["siErrno"] = "${sigInfo.siErrno}"
        extraMap["siCode"] = "${sigInfo.siCode}"
        extraMap["fromPid"] = "${sigInfo.fromPid}"
        extraMap["fromUid"] = "${sigInfo.fromUid}"
        extraMap["isSelfSignal"] = isSelfSignal.toString()
        extraMap["crashType"] = crashType
        extraMap["signal"] = signal.toString()
        extraMap["timestamp"] = timestamp.toString()
        UploadUtil.trackEventMap("appcia_crash_sig_info", extraMap, false)
    }

    /**
     * Whether the exit trace is a native crash tombstone in protobuf format (Android 12 / API level 31 or higher)
     */
    private fun isNdkProtobufFile(exitInfo: ApplicationExitInfo): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                exitInfo.reason == ApplicationExitInfo.REASON_CRASH_NATIVE
    }

    /**
     * Touching the generated class throws if protobuf-lite is missing from the classpath; the
     * catch turns that into `false`, so the caller reads the trace as text instead.
     */
    private fun isProtoBufLiteSupport(): Boolean {
        return try {
            //确保 protobuf-lite 依赖存在
            TombstoneProtos.Tombstone.getDefaultInstance() != null
        } catch (e: Throwable) {
            AppCIALog.w1(
                "ae",
                "cannot parsing protobuf because lack protobuf dependencies."
            )
            false
        }
    }

    /**
     * Nothing is sent without both an exit info and a non-empty log id. Otherwise the event is
     * always sent: `trace` stays empty when there is no stream or parsing throws.
     */
    fun trackExitInfoEvent(logId: String?, appExitInfo: ApplicationExitInfo?) {
        if (appExitInfo == null) return
        if (logId.isNullOrEmpty()) return
        val traceInputStream = appExitInfo.traceInputStream
        var trace = ""
        traceInputStream?.let {
            try {
                //	需要自行判断是否为 protobuf 文件，分别进行解析
                trace = if (isNdkProtobufFile(appExitInfo) && isProtoBufLiteSupport()) {
                    // Reuses the stream if it is already buffered, otherwise wraps it in an 8 KiB
                    // buffer.
                    val stream = it as? BufferedInputStream ?: BufferedInputStream(it, 8 * 1024)
                    val tombstone = TombstoneProtos.Tombstone.parseFrom(stream)
                    TombstoneUtil.tombstoneToText(tombstone)
                } else {
                    // Kotlin's `reader()` decodes as UTF-8.
                    it.reader().readText()
                }
            } catch (e: Throwable) {
                // The assignment to `trace` never completes, so the event goes out with an empty
                // trace.
                AppCIALog.w1("ae", "parse tombstone failed:$e")
            } finally {
                // Runs after both success and failure, so the exit-info stream is always closed
                // here.
                IoUtil.close(it)
            }
        }
        // The check keeps a possibly large trace out of a string that nobody would read when
        // logging is off.
        if (AppCIALog.isEnableLog()) {
            AppCIALog.d1("ae", "uuidLogId =$logId, trace=$trace")
        }
        MTDataFinder.trackEvent(
            2,
            1,
            "appcia_exit_info",
            103,
            *arrayOf(
                EventParam.Param("log_id", logId),
                EventParam.Param("pid", "${appExitInfo.pid}"),
                EventParam.Param("realUid", "${appExitInfo.realUid}"),
                EventParam.Param("packageUid", "${appExitInfo.packageUid}"),
                EventParam.Param("definingUid", "${appExitInfo.definingUid}"),
                EventParam.Param("process", appExitInfo.processName),
                EventParam.Param("reason", "${appExitInfo.reason}"),
                EventParam.Param("status", "${appExitInfo.status}"),
                EventParam.Param("importance", "${appExitInfo.importance}"),
                EventParam.Param("pss", "${appExitInfo.pss}"),
                EventParam.Param("rss", "${appExitInfo.rss}"),
                EventParam.Param("description", appExitInfo.description),
                EventParam.Param("timestamp", "${appExitInfo.timestamp}"),
                EventParam.Param("trace", truncateIfExceedsLimit(trace))
            )
        )
    }

    /**
     * 如果输入字符串超过指定的 UTF-8 编码后字节限制，则截断并返回新的字符串，
     * 否则返回原始字符串。
     *
     * @param input       要处理的原始字符串
     * @param limitMB     字节数限制，单位 MB，默认为 1.5MB
     * @return 截断后的字符串，如果未超过限制返回原始输入字符串
     */
    private fun truncateIfExceedsLimit(input: String, limitMB: Double = 1.5): String {
        // With the default 1.5 this is 1572864 bytes.
        val thresholdBytes = (limitMB * 1024 * 1024).toInt()
        // Capacity is in chars, capped at the byte threshold, since a string can never need more
        // chars than its UTF-8 byte count.
        val resultBuilder = StringBuilder(input.length.coerceAtMost(thresholdBytes))
        var totalBytes = 0
        var i = 0
        while (i < input.length) {
            // Bytes are counted per code point, so ASCII adds 1, a char such as é adds 2 and a
            // surrogate pair adds 4 toward the limit.
            val charCount = Character.charCount(input.codePointAt(i))
            val charBytes = input.substring(i, i + charCount).toByteArray(Charsets.UTF_8).size
            totalBytes += charBytes
            // The check runs before appending, so a code point that would cross the limit is
            // dropped whole and a surrogate pair is never split. With a 3-byte limit, "aéb" counts
            // a=1 and é=3 in total, then b makes 4, so the result is "aé".
            if (totalBytes > thresholdBytes) break
            resultBuilder.append(input, i, i + charCount)
            i += charCount
        }
        // An input under the limit comes back as a new string with the same content.
        return resultBuilder.toString()
    }
}
