/*
 * Rebuilds a Java crash report from stored source data so it can be sent again, marked with
 * is_rereport set to 1. processDataToFlatMap parses the stored map and then builds a fresh map of
 * timing, log, stack, summary and memory fields. setLogPath should be called before processing:
 * when the config flag is on and the Java stack trace is missing, up to 307200 characters of that
 * file go into other_info under the key tomb. The crash type is chosen from the summary, as
 * javaOOM or java.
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

class MtUnReportJavaCrashAdapter : MTJavaCrashInfoAdapter() {

    /**
     * Path of the tombstone file. While it is empty the file cannot be opened, and readTombstone
     * falls back to the empty default given to safelyAction.
     */
    private var mLogPath = ""

    override fun setLogPath(logPath: String) {
        mLogPath = logPath
    }

    override fun processDataToFlatMap(): MutableMap<String, String> {
        // Without stored data nothing is parsed and an empty map is returned.
        val mSourceData = mSourceData ?: return HashMap(0)

        parseInfo(mSourceData)

        return HashMap<String, String>(32).apply {
            this["crash_ground"] = TombstoneParserUtil.getAppGround(foreground)
            this["crash_asps"] = appStartProcessState
            this["crash_appstart_time"] = TombstoneParserUtil.deFormatTime(appStartTime)
            this["cia_version"] = "5.5.0"


            //异常log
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

            // A null time is written as the string "null" and skips the memory_flag check below.
            this["crash_time"] = reportTime.toString()

            this["crash_memory"] = GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))

            this["log_id"] = uuidLogId.toString()

            //crash的堆栈
            val jCrashStack = JSONObject().apply {
                put(customThreadName, javaStackTrace)
            }

            this["crash_stack_info"] = jCrashStack.toString()

            val summary = TombstoneParserUtil.getJavaCrashSummary(javaStackTrace)
            //用于快速匹配查询对应的 crash
            this["crash_summary"] = summary
            this["crash_other_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getOtherThreadsFromJava(otherThread))

            this["is_rereport"] = "1"

            //项目版本号
            this["project_version"] = mAppVersion

            //携带一些 动态的参数
            val otherInfo = JSONObject()
            //tomb文件，尝试补发的异常信息
            if (GlobalParams.enableUploadTombInReReport && isCollectFailure()) {
                updateOtherInfo(otherInfo, "tomb", readTombstone())
            }
            this["other_info"] = otherInfo.toString()

            //内存异常标记
            if (reportTime != null && PreStorageMgr.isValidEventTime(reportTime)) {
                this["memory_flag"] = PreStorageMgr.getStr("m_d")
            }

            //确定crash类型
            if (isOOM(summary)) {
                crashType = "javaOOM"
            } else {
                crashType = "java"
            }
            // Written after crashType is set, so the OOM decision is reported.
            this["crash_type"] = crashType


            //确定来源
            this["determine_source"] = "SDK"

            //pid
            this["pid"] = pid

            //补发java时携带
            setCustomParamsFromFile(mSourceData, this)
        }
    }

    /**
     * java 是否需要补发 看是否有 JavaStackTrace
     */
    override fun isCollectFailure(): Boolean {
        // A null or empty trace counts as a failed collection.
        val javaStack = javaStackTrace
        return javaStack.isNullOrEmpty()
    }

    //tombstone内容 300k
    private fun readTombstone(): String {
        return safelyAction({
            FileUtils.isFileExist(mLogPath)
            // 307200 is 300 × 1024 characters, matching the 300k note. A single read call may
            // return fewer characters than the file holds.
            val buffer_size = 307200
            val buffer = CharArray(buffer_size)
            val rd = BufferedReader(FileReader(mLogPath)).use { it.read(buffer, 0, buffer_size) }
            // read returns -1 at end of file, for example on an empty file, which gives an empty
            // builder.
            if (rd >= 0) StringBuilder().append(buffer, 0, rd)
            else StringBuilder()
        }, "").toString()
    }
}
