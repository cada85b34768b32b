/*
 * Builds a Java OOM upload map from the base crash data plus an optional snapshot Parcelable. The
 * snapshot supplies the activity, page, memory, custom parameters, histories and cached log,
 * instead of live monitors. The stack is serialized through getJavaStackTrace, and the crash type
 * is always "javaOOM". Without a snapshot, only the stack, summary, other threads and fd list are
 * filled. Reporting is held back after a recent ANR by the same window rule as Java crashes.
 */
package com.renvozo.library.appcia.crash.adapter

import android.os.Parcelable
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.MtMPCommonPreBean
import com.renvozo.library.appcia.crash.bean.MtOccurTime
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTCacheLog
import com.renvozo.library.appcia.crash.utils.MtCommonUtil
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import org.json.JSONObject

class MTMultiProcessJavaOOMInfoAdapter(private var preInfo: Parcelable?) : BaseCrashInfoAdapter() {
	override fun processDataToFlatMap(): MutableMap<String, String> {
		val map = super.processDataToFlatMap()
		map["crash_stack_info"] =
			GsonHelper.toString(TombstoneParserUtil.getJavaStackTrace(javaStackTrace, customThreadName))
		map["crash_summary"] = TombstoneParserUtil.getJavaCrashSummary(javaStackTrace)
		map["crash_other_stack_info"] =
			GsonHelper.toString(TombstoneParserUtil.getOtherThreadsFromJava(otherThread))
		map["crash_type"] = "javaOOM"
		val jsonObject = JSONObject()
		jsonObject.updateOtherInfo("fdList", fdList)
		// With no snapshot, the crash log, memory, activity, page and history entries are left out
		// entirely.
		if (preInfo != null) {
			// A non-null snapshot must be an MtMPCommonPreBean, or this cast throws.
			val info = preInfo as MtMPCommonPreBean
			map["crash_log"] = crashLog(MTCacheLog.getAllLog(info.cacheLogInMemory))
			map["memoryInfo"] = GsonHelper.toString(info.memoryInfo)
			// Set to an empty value here, so no heap dump details go with this report.
			map["hprofInfo"] = ""
			//发送已处理的value
			map["other_params"] = GsonHelper.toString(info.customParams)
			map["activity"] = info.currentActivity
			map["memory_flag"] = info.isOpenMemoryMonitor.toString()
			map["page"] = info.currentPage
			map["ext_col"] = info.extCol ?: ""
			// The oom_info entry is added only when the snapshot carries OOM text.
			if (info.oomInfo.isNotEmpty()) map["oom_info"] = info.oomInfo

			jsonObject.updateOtherInfo("activityHistory", info.activityHistory)
			jsonObject.updateOtherInfo("threadInfo", info.threadInfo)
			jsonObject.updateOtherInfo("pageHistory", info.pageHistory)
			jsonObject.updateOtherInfo("maps", MtCommonUtil.dumpMaps())
		}
		map["other_info"] = jsonObject.toString()
		return map
	}

	/**
	 * Combines this adapter's logcat text with a custom log assembled from the snapshot's cached
	 * log.
	 */
	private fun crashLog(cacheLog: String): String {
		return logcat + TombstoneParserUtil.assembleCustomLog(cacheLog)
	}

	override fun getFinalCrashType(): String = "javaOOM"
	/**
	 * Same ANR window rule as the Java adapter: the first ANR whose time plus
	 * crashJavaForbidAfterANR is still after now blocks the report.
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
