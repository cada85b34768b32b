/*
 * Turns one custom error's raw key/value record into a flat string map for upload. Callers give it
 * a record through setDataSource, and may give extra parameters through updateOtherParams, before
 * calling processDataToFlatMap. That call runs parseInfo to fill the lateinit fields, then formats
 * them through TombstoneParserUtil. The log id is made once per instance, so getLogID always
 * matches the "log_id" entry.
 */
package com.renvozo.library.appcia.crash.adapter

import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.base.IDataProcessAdapter
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTErrorHandler
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import java.util.HashMap
import java.util.UUID

class MTErrorInfoAdapter : IDataProcessAdapter<Map<String, String>> {
	private var mSourceData: Map<String, String>? = null
	private lateinit var foreground: String
	private lateinit var appStartTime: String
	private lateinit var crashTime: String
	private lateinit var javaStackTrace: String
	private lateinit var logcat: String
	private lateinit var memoryInfo: String
	private lateinit var threadName: String
	private lateinit var threadId: String
	private lateinit var errorSource: String
	/**
	 * Empty until updateOtherParams replaces it; it is serialized as "other_params" either way.
	 */
	private var mOtherParams: Map<*, *> = HashMap<Map<*, *>, Map<*, *>>(1)

	/**
	 * Fixed for the adapter's lifetime, so repeated processDataToFlatMap calls and getLogID all
	 * report the same id.
	 */
	private val uuidLogId = UUID.randomUUID()

	override fun setDataSource(data: Map<String, String>) {
		mSourceData = data
	}

	override fun processDataToFlatMap(): MutableMap<String, String> {
		// With no source set, this returns an empty map and never touches the lateinit fields,
		// which would throw if read unassigned.
		val data = mSourceData ?: return HashMap(0)
		// Must come before any map entry, because every lateinit field below is first assigned
		// here.
		parseInfo(data)
		val map: MutableMap<String, String> = HashMap(16)
		map["error_ground"] = TombstoneParserUtil.getAppGround(foreground)
		map["error_appstart_time"] = TombstoneParserUtil.deFormatTime(appStartTime)
		map["cia_version"] = "5.5.0"
		// The record's own logcat text comes first, with the assembled custom log appended after
		// it.
		map["error_log"] = logcat + TombstoneParserUtil.assembleCustomLog()
		map["variant_id"] = TombstoneParserUtil.getVariantId()
		map["error_time"] = TombstoneParserUtil.deFormatTime(crashTime)
		map["error_memory"] =
		GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))
		map["other_params"] = GsonHelper.toString(mOtherParams)
		map["error_summary"] = TombstoneParserUtil.getJavaCrashSummary(javaStackTrace)
		map["error_stack_info"] =
			GsonHelper.toString(TombstoneParserUtil.getJavaStackTrace(javaStackTrace, customThreadName))
		map["error_source"] = errorSource
		map["log_id"] = uuidLogId.toString()
		map["activity"] = MTActivityMonitor.getCurrentActivityName()
		map["determine_source"] = "SDK"
		// The OOM details are added to the same map, subject to the custom-error upload flag.
		MtErrorListManager.appendOOMInfo(GlobalParams.enableUploadCustomOomInfo, map)
		return map
	}

	override fun isCollectFailure(): Boolean = false

	override fun setLogPath(logPath: String) {}

	/**
	 * 原始内容处理
	 */
	private fun parseInfo(origin: Map<String, String>) {
		foreground = TombstoneParserUtil.parseInfo("foreground", origin)
		appStartTime = TombstoneParserUtil.parseInfo("Start time", origin)
		crashTime = TombstoneParserUtil.parseInfo("Crash time", origin)
		javaStackTrace = TombstoneParserUtil.parseInfo("java stacktrace", origin)
		logcat = TombstoneParserUtil.parseInfo("logcat", origin)
		memoryInfo = TombstoneParserUtil.parseInfo("memory info", origin)
		threadName = TombstoneParserUtil.parseInfo("tname", origin)
		threadId = TombstoneParserUtil.parseInfo("tid", origin)
		// Read straight from the map rather than through the parser; "0" is used when the record
		// lacks the key.
		errorSource = origin[MTErrorHandler.keyErrorSource] ?: "0"
	}

	/**
	 * Labels the stack with name and id; thread "main" with tid "1" gives "main(1)".
	 */
	private val customThreadName
		get() = "$threadName($threadId)"

	/**
	 * Replaces the previous parameters outright rather than merging with them.
	 */
	override fun updateOtherParams(otherParams: Map<String, String>) {
		mOtherParams = otherParams
	}

	override fun getFinalCrashType() = "error"

	override fun getLogID(): UUID = uuidLogId
}
