/*
 * Rebuilds an ANR report from previously stored source data so it can be sent again, marked with
 * is_rereport set to 1. processDataToFlatMap hands the stored map to parseInfo and then fills a
 * fresh map, not the parent's, with timing, version, log, memory, stack and process fields. Custom
 * parameters and extra JSON parameters from the stored file are added at the very end. When there
 * is no source data, the result is an empty map.
 */
package com.renvozo.library.appcia.crash.adapter

import android.app.Activity
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.collect.PreStorageMgr
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import org.json.JSONObject

class MtUnReportAnrInfoAdapter : MTAnrInfoAdapter() {
    override fun processDataToFlatMap(): MutableMap<String, String> {
        // Without stored data nothing is parsed and an empty map is returned.
        val mSourceData = mSourceData ?: return HashMap(0)
        // Runs first, before any inherited field below is read.
        parseInfo(mSourceData)

        return HashMap<String, String>(32).apply {
            this["anr_ground"] = TombstoneParserUtil.getAppGround(foreground)
            this["anr_asps"] = appStartProcessState
            this["anr_appstart_time"] = TombstoneParserUtil.deFormatTime(appStartTime)
            this["cia_version"] = "5.5.0"


            //异常log
            this["anr_log"] = anrLog()
            if (projectBuild.isNotBlank()) {
                this["project_build"] = projectBuild
            }

            if (variantId.isNotBlank()) {
                this["variant_id"] = variantId
            } else {
                this["variant_id"] = TombstoneParserUtil.getVariantId()
            }

            // May be null, in which case anr_time becomes the string "null" and the memory_flag
            // check below is skipped.
            val reportTime = TombstoneParserUtil.deFormatTimeLong(anrTime)

            this["anr_time"] = reportTime.toString()

            this["anr_memory"] = GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))

            //格式化anr堆栈，anr_stack_info + anr_other_stack_info
            TombstoneParserUtil.getAnrAllStackTrace(otherThread)
                    .let { list ->
                        TombstoneParserUtil.getAnrStackTrace(list)
                                .let { pair ->
                                    this["anr_stack_info"] = GsonHelper.toString(pair.first)
                                    this["anr_other_stack_info"] = GsonHelper.toString(pair.second)
                                }
                    }

            this["anr_summary"] = "ANR_EXCEPTION"

            this["log_id"] = uuidLogId.toString()

            this["activity"] = MTActivityMonitor.getCurrentActivityName()

            //补发标记
            this["is_rereport"] = "1"

            //项目版本号
            this["project_version"] = mAppVersion

            //内存异常标记
            if (reportTime != null && PreStorageMgr.isValidEventTime(reportTime)) {
                this["memory_flag"] = PreStorageMgr.getStr("m_d")
            }

            //pid
            this["pid"] = pid

            //确定来源
            this["determine_source"] = "SDK"

            //补发anr，携带的参数
            setCustomParamsFromFile(mSourceData, this)
            setExtraParamsFromFile(mSourceData, this)
        }
    }

    //从文件中解析出来的额外参数
    fun setExtraParamsFromFile(dataSource: Map<String, String>, outMap: MutableMap<String, String>) {
        // Reads the xcrash_extra_str entry; a null or empty value skips parsing entirely.
        val extraInfoStr = TombstoneParserUtil.parseInfo("xcrash_extra_str", dataSource)

        if (!extraInfoStr.isNullOrEmpty()) {
            try {
                val extraInfo = JSONObject(extraInfoStr)

                // optString and optInt return "" and 0 for missing keys, so both fields are
                // written whenever the JSON parses. For example, {"cpu_flag":2} yields
                // error_unique_id "" and cpu_flag "2".
                val errorUniqueId = extraInfo.optString("cpu_unique_id")

                val cpuFlag = extraInfo.optInt("cpu_flag")

                outMap.put("error_unique_id", errorUniqueId)

                outMap.put("cpu_flag", cpuFlag.toString())
            } catch (e: Exception) {
                AppCIALog.e1("UnReportAnr", "解析 xcrash_extra_str 字段为 JSON 失败", e)
            }

        }

    }

    /**
     * anr log
     */
    private fun anrLog(): String {
        val currentActivity: Activity? = MTActivityMonitor.currentActivity.get()
        // Builds a header from the original start time, the original ANR time and the current
        // activity's class name (blank when none), passes it through assembleAnrInfoLog, then
        // appends the process summary and the logcat in that order.
        return  StringBuilder().append("orin_app_start_time:")
                .append(this.appStartTime)
                .append(", orin_anr_time:")
                .append(this.anrTime)
                .append("\ncurrentActivity: ")
                .append(if (currentActivity == null) "" else currentActivity.javaClass.canonicalName)
                .toString().let {
                    TombstoneParserUtil.assembleAnrInfoLog(it)
                }.plus(
                        //进程概要
                        TombstoneParserUtil.assembleProcessSummary()
                ).plus(
                        //logcat
                        logcat
                )
    }

    companion object {
        private const val TAG = "UnReportAnr"
    }
}
