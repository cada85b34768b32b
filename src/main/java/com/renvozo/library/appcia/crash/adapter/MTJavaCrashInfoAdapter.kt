/*
 * Adds Java-crash entries on top of the base crash map. It records the crashing thread's trace, a
 * summary, the other threads' stacks, a memory record and a JSON "other_info" blob. That blob
 * holds activity and page history, fd list, thread info and maps. The crash type is set to
 * "javaOOM" or "java" depending on whether the summary names an out-of-memory-like error. A Java
 * crash is held back when an ANR happened within the configured window.
 */
package com.renvozo.library.appcia.crash.adapter

import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.MtOccurTime
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.utils.MtCommonUtil
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import org.json.JSONObject

open class MTJavaCrashInfoAdapter : BaseCrashInfoAdapter() {
	override fun processDataToFlatMap(): MutableMap<String, String> {
		val map = super.processDataToFlatMap()
		// A one-key JSON object mapping the thread label, such as "main(1)", to the raw stack
		// trace text.
		map["crash_stack_info"] = JSONObject().apply {
			put(customThreadName, javaStackTrace)
		}.toString()
		val summary = TombstoneParserUtil.getJavaCrashSummary(javaStackTrace)
		map["crash_summary"] = summary
		map["crash_other_stack_info"] =
			GsonHelper.toString(TombstoneParserUtil.getOtherThreadsFromJava(otherThread))
		val jsonObject = JSONObject()
		jsonObject.updateOtherInfo("activityHistory", MTActivityMonitor.getActivityHistory())
		jsonObject.updateOtherInfo("fdList", fdList)
		jsonObject.updateOtherInfo("threadInfo", MtCommonUtil.dumpThreadInfo())
		jsonObject.updateOtherInfo("pageHistory", MTActivityMonitor.getPageHistory())
		MtErrorListManager.appendOOMInfo(GlobalParams.enableUploadCrashOomInfo, map)
		// The summary decides the type; one containing "StackOverflowError" is classed as
		// "javaOOM".
		crashType = if (isOOM(summary)) "javaOOM" else "java"
		jsonObject.updateOtherInfo("maps", MtCommonUtil.dumpMaps())
		map["memoryInfo"] = GsonHelper.toString(createMemoryRecord())
		map["other_info"] = jsonObject.toString()
		map["crash_type"] = crashType
		return map
	}

	/**
	 * Plain substring checks on the summary, so stack overflow and cursor-window allocation
	 * failures count as OOM too.
	 */
	protected fun isOOM(crashSummary: String) = crashSummary.run {
		contains("OutOfMemoryError") || contains("OutOfDirectMemoryError") || contains(
			"CursorWindowAllocationException"
		) || contains("StackOverflowError")
	}

	/**
	 * Returns true at the first ANR entry still inside the window. For example, an ANR at 1000 ms
	 * with a 5000 ms window, checked at 4000 ms, gives 6000 > 4000, so the crash is held back.
	 * Non-ANR entries never block.
	 */
	override fun isForbidByOther(vararg lastCrashTypeTimeArray: MtOccurTime): Boolean {
		for (time in lastCrashTypeTimeArray) {
			if (time.crashType == "anr" &&
				time.lastOccurTime + GlobalParams.crashJavaForbidAfterANR > System.currentTimeMillis()
			) {
				return true
			}
		}
		return false
	}
}
