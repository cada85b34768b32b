/*
 * Flattens a native crash record into string fields for upload. It starts from the map the base
 * adapter builds. It adds the build id, the native stack, the summary and the other threads.
 * Activity, fd, thread, register, page and optional GWP data are gathered into one JSON object
 * that is stored as other_info. Before crash_type is written, an OOM check runs: first a
 * low-memory test, then a test for a business memory error near the crash time. The memory maps
 * are added only when neither test matches.
 */
package com.renvozo.library.appcia.crash.adapter

import com.ralrovia.memory.utils.MtMemoryUtil
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.utils.MtCommonUtil
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import org.json.JSONObject

open class MTNativeCrashInfoAdapter : BaseCrashInfoAdapter() {
    override fun processDataToFlatMap(): MutableMap<String, String> {
        // Extends the parent's map so its shared fields stay, and any key set here overwrites the
        // parent's value for that key.
        return super.processDataToFlatMap().apply {
            this["build_id"] = buildId

            this["crash_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getNativeStackTrace(javaStackTrace, backTrace, customThreadName))

            //主要是方便查询，检索
            this["crash_summary"] = TombstoneParserUtil.getNativeCrashSummary(signal, code, faultAddr)

            //添加其余线程信息
            this["crash_other_stack_info"] = GsonHelper.toString(TombstoneParserUtil.getOtherThreadsFromNative(otherThread))

            val otherInfo = JSONObject()
            updateOtherInfo(otherInfo, "activityHistory", MTActivityMonitor.getActivityHistory())
            //fd信息
            updateOtherInfo(otherInfo, "fdList", fdList)
            //线程信息
            updateOtherInfo(otherInfo, "threadInfo", MtCommonUtil.dumpThreadInfo())
            //寄存器
            updateOtherInfo(otherInfo, "registers", mRegisters)
            //页面堆栈信息
            updateOtherInfo(otherInfo, "pageHistory", MTActivityMonitor.getPageHistory())

            //GWP 内存检测报告
            if (gwpReport.isNotBlank()) {
                updateOtherInfo(otherInfo, "gwpReport", gwpReport)
            }

            // Runs before the OOM checks and is given the config flag and the map itself.
            MtErrorListManager.appendOOMInfo(GlobalParams.enableUploadCrashOomInfo, this)
            if (isOOM()) {
                crashType = "nativeOOM"
            } else {
                // Checked only when the memory test fails; a match also sets determine_source to
                // Business.
                if (isBusinessOOM(crashTime)) {
                    crashType = "nativeOOM"
                    this["determine_source"] = "Business"
                } else {
                    // The maps dump is collected only for crashes that are not classed as OOM.
                    updateOtherInfo(otherInfo, "maps", MtCommonUtil.dumpMaps())
                }
            }

            //内存情况记录
            this["memoryInfo"] = GsonHelper.toString(createMemoryRecord())

            // Serialized after every updateOtherInfo call, including the maps branch, so
            // other_info includes everything added above.
            this["other_info"] = otherInfo.toString()
            // Must stay after the crashType assignments, or the OOM type would not be reported.
            this["crash_type"] = crashType
        }
    }


    /**
     * 可用内存不高于低内存阈值的 1.5 倍，且总 PSS 超过 1G 时视为 native oom
     */
    private fun isOOM(): Boolean {
        val app = GlobalParams.application ?: return false
        val amMemoryInfo = MtMemoryUtil.getAmMemoryInfo(app) ?: return false
        //当前总的占用内存
        val mem = MtMemoryUtil.getTotalPssOnceInByte()
        // Example: with a threshold of 200 MB, availMem may be at most 300 MB, and PSS must exceed
        // 1073741824 bytes. The method returns false early when the application or the memory info
        // is null.
        return amMemoryInfo.availMem <= (1.5 * amMemoryInfo.threshold) && mem > 1024L * 1024L * 1024L
    }

    /**
     * 业务侧在崩溃时间附近是否记录过内存异常
     */
    private fun isBusinessOOM(crashTime: String): Boolean {
        return MtErrorListManager.hasMemoryErrorInRecent(crashTime)
    }
}
