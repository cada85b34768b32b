/*
 * Rebuilds a native crash report from stored data so it can be sent again. Unlike the live native
 * adapter, it builds a fresh map instead of extending the parent's map. It also leaves out the
 * activity, fd, thread, page and maps data. crash_type is written first and no OOM check follows.
 * Registers and an optional GWP report go into other_info. The tombstone is added when the config
 * flag is on and the record lacks a signal, code or backtrace.
 */
package com.renvozo.library.appcia.crash.adapter

import com.renvozo.library.appcia.base.collect.PreStorageMgr
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.safelyAction
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import java.io.BufferedReader
import java.io.FileReader
import org.json.JSONObject

class MtUnReportNativeCrashAdapter : MTNativeCrashInfoAdapter() {
    private var mLogPath = ""

    override fun setLogPath(logPath: String) {
        mLogPath = logPath
    }

    /**
     * An empty signal, code or backtrace marks the native collection as failed.
     */
    override fun isCollectFailure(): Boolean {
        return signal.isEmpty() || code.isEmpty()
                || backTrace.isEmpty()
    }

    override fun processDataToFlatMap(): MutableMap<String, String> {
        // Without stored data nothing is parsed and an empty map is returned.
        val mSourceData = mSourceData ?: return HashMap(0)
        parseInfo(mSourceData)
        return HashMap<String, String>(32).apply {
            // Written from crashType as it stands after parseInfo; nothing below changes it.
            this["crash_type"] = crashType
            this["crash_ground"] = TombstoneParserUtil.getAppGround(foreground)
            this["crash_asps"] = appStartProcessState
            this["crash_appstart_time"] = TombstoneParserUtil.deFormatTime(appStartTime)
            this["cia_version"] = "5.5.0"
            this["crash_log"] = logcat

            if (projectBuild.isNotBlank()) {
                this["project_build"] = projectBuild
            }

            if (variantId.isNotBlank()) {
                this["variant_id"] = variantId
            } else {
                this["variant_id"] = TombstoneParserUtil.getVariantId()
            }

            val reportTime = TombstoneParserUtil.deFormatTimeLong(crashTime)
            // A null time is written as the string "null" and skips the memory_flag check.
            this["crash_time"] = reportTime.toString()

            this["crash_memory"] = GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))

            this["log_id"] = uuidLogId.toString()

            this["build_id"] = buildId

            this["crash_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getNativeStackTrace(javaStackTrace, backTrace, customThreadName))
            this["crash_summary"] = TombstoneParserUtil.getNativeCrashSummary(signal, code, faultAddr)
            this["crash_other_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getOtherThreadsFromNative(otherThread))

            this["is_rereport"] = "1"
            this["project_version"] = mAppVersion

            val otherInfo = JSONObject()
            // The tombstone is read only for records flagged by isCollectFailure above.
            if (GlobalParams.enableUploadTombInReReport && isCollectFailure()) {
                updateOtherInfo(otherInfo, "tomb", readTombstone())
            }
            updateOtherInfo(otherInfo, "registers", mRegisters)
            //GWP 内存检测报告
            if (gwpReport.isNotBlank()) {
                updateOtherInfo(otherInfo, "gwpReport", gwpReport)
            }
            this["other_info"] = otherInfo.toString()

            if (reportTime != null && PreStorageMgr.isValidEventTime(reportTime)) {
                this["memory_flag"] = PreStorageMgr.getStr("m_d")
            }

            this["determine_source"] = "SDK"
            this["pid"] = pid
            setCustomParamsFromFile(mSourceData, this)
        }
    }

    //tombstone内容 300k
    private fun readTombstone(): String {
        return safelyAction({
            FileUtils.isFileExist(mLogPath)
            // The same cap of 300 × 1024 characters as in the Java re-report adapter; a single
            // read call may stop short of the full file.
            val buffer_size = 307200
            val buffer = CharArray(buffer_size)
            val rd = BufferedReader(FileReader(mLogPath)).use { it.read(buffer, 0, buffer_size) }
            // read returns -1 on an empty file, which yields an empty string.
            if (rd >= 0) StringBuilder().append(buffer, 0, rd)
            else StringBuilder()
        }, "").toString()
    }


}
