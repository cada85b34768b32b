/*
 * Turns one crash record, given as a string map, into a flat map of report fields. A caller sets
 * the record with setDataSource and extra parameters with updateOtherParams, then calls
 * processDataToFlatMap. That call first runs parseInfo to fill the fields from named keys, then
 * adds values read at call time from the activity monitor, memory helpers and GlobalParams.
 * Subclasses reuse the parsed fields and helpers such as updateOtherInfo, customThreadName and
 * createMemoryRecord. Each instance holds one random log id, which getLogID returns and the report
 * writes as log_id.
 */
package com.renvozo.library.appcia.crash.adapter

import com.ralrovia.memory.utils.MtMemoryUtil
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.base.IDataProcessAdapter
import com.renvozo.library.appcia.crash.bean.MtMemoryRecord
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.utils.MemoryUtil
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import java.util.UUID
import org.json.JSONObject

abstract class BaseCrashInfoAdapter : IDataProcessAdapter<Map<String, String>> {
    /**
     * Starts as an empty map and is replaced wholesale, not merged, by updateOtherParams; it is
     * serialized into other_params.
     */
    private var mOtherParams: Map<String, String> = HashMap(1)
    protected var mSourceData: Map<String, String>? = null
    protected var pid: String = ""
    /**
     * Reading any lateinit field before parseInfo has run, for example through getFinalCrashType
     * or customThreadName, throws UninitializedPropertyAccessException.
     */
    protected lateinit var projectBuild: String
    protected lateinit var variantId: String
    protected var mRegisters: String? = null
    protected lateinit var otherThread: String
    protected lateinit var gwpReport: String
    private lateinit var threadName: String
    private lateinit var threadId: String
    protected lateinit var javaStackTrace: String
    protected lateinit var memoryInfo: String
    protected lateinit var backTrace: String
    protected lateinit var code: String
    protected lateinit var fdList: String
    protected lateinit var faultAddr: String
    protected lateinit var signal: String
    protected lateinit var buildId: String
    protected lateinit var crashType: String
    protected lateinit var foreground: String
    protected lateinit var appStartProcessState: String
    protected lateinit var appStartTime: String
    protected lateinit var crashTime: String
    protected lateinit var logcat: String
    protected lateinit var mAppVersion: String
    /**
     * Made once per instance, so every report built by the same adapter carries the same log_id.
     */
    protected val uuidLogId: UUID = UUID.randomUUID()

    override fun setLogPath(logPath: String) {
        // do nothing
    }

    override fun setDataSource(data: Map<String, String>) {
        mSourceData = data
    }

    override fun updateOtherParams(otherParams: Map<String, String>) {
        mOtherParams = otherParams
    }

    override fun processDataToFlatMap(): MutableMap<String, String> {
        // With no source set, an empty map comes back and parseInfo is skipped, so the lateinit
        // fields stay unset.
        val map = mSourceData ?: return HashMap(0)
        parseInfo(map)
        val result = HashMap<String, String>(32)
        result["crash_type"] = crashType
        result["crash_ground"] = TombstoneParserUtil.getAppGround(foreground)
        result["crash_asps"] = appStartProcessState
        result["crash_appstart_time"] = TombstoneParserUtil.deFormatTime(appStartTime)
        result["cia_version"] = "5.5.0"
        result["crash_log"] = crashLog()
        // The record's own variant id wins only if it has non-whitespace text; a value like "  "
        // counts as blank and falls back to the utility's variant id.
        result["variant_id"] = if (variantId.isNotBlank()) variantId else TombstoneParserUtil.getVariantId()
        result["crash_time"] = TombstoneParserUtil.deFormatTime(crashTime)
        result["crash_memory"] = GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))
        result["other_params"] = GsonHelper.toString(mOtherParams)
        result["activity"] = MTActivityMonitor.getCurrentActivityName()
        result["log_id"] = uuidLogId.toString()
        result["project_version"] = mAppVersion
        result["page"] = MTActivityMonitor.getCurrentPage()
        result["memory_flag"] = MemoryUtil.getMemoryFlag().toString()
        // A null ext column is stored as an empty string, so the key is always present.
        val extColumn = GlobalParams.dataExtCol
        result["ext_col"] = if (extColumn == null) "" else extColumn
        result["determine_source"] = "SDK"
        result["jobs"] = MTActivityMonitor.getCurrentJobs()
        return result
    }

    /**
     * Each field gets the lookup of one fixed label in the record; every later read of these
     * fields depends on this having run first.
     */
    protected fun parseInfo(map: Map<String, String>) {
        crashType = TombstoneParserUtil.parseInfo("Crash type", map)
        foreground = TombstoneParserUtil.parseInfo("foreground", map)
        appStartProcessState = TombstoneParserUtil.parseInfo("xcrash_asps", map)
        appStartTime = TombstoneParserUtil.parseInfo("Start time", map)
        crashTime = TombstoneParserUtil.parseInfo("Crash time", map)
        javaStackTrace = TombstoneParserUtil.parseInfo("java stacktrace", map)
        otherThread = TombstoneParserUtil.parseInfo("other threads", map)
        logcat = TombstoneParserUtil.parseInfo("logcat", map)
        memoryInfo = TombstoneParserUtil.parseInfo("memory info", map)
        threadName = TombstoneParserUtil.parseInfo("tname", map)
        threadId = TombstoneParserUtil.parseInfo("tid", map)
        backTrace = TombstoneParserUtil.parseInfo("backtrace", map)
        code = TombstoneParserUtil.parseInfo("code", map)
        faultAddr = TombstoneParserUtil.parseInfo("fault addr", map)
        signal = TombstoneParserUtil.parseInfo("signal", map)
        buildId = TombstoneParserUtil.parseInfo("build id", map)
        fdList = TombstoneParserUtil.parseInfo("open files", map)
        mAppVersion = TombstoneParserUtil.parseInfo("App version", map)
        mRegisters = TombstoneParserUtil.parseInfo("registers", map)
        pid = TombstoneParserUtil.parseInfo("pid", map)
        gwpReport = TombstoneParserUtil.parseInfo("gwp report", map)
        projectBuild = TombstoneParserUtil.parseInfo("project build", map)
        variantId = TombstoneParserUtil.parseInfo("variant id", map)
    }

    /**
     * Only valid after parseInfo has set crashType.
     */
    override fun getFinalCrashType(): String {
        return crashType
    }

    override fun getLogID(): UUID {
        return uuidLogId
    }

    /**
     * Null or empty values add no key at all; for example, a value of "" leaves the key out rather
     * than mapping it to an empty string.
     */
    protected fun updateOtherInfo(jsoObj: JSONObject, key: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            jsoObj.put(key, value)
        }
    }

    /**
     * On the JVM the receiver becomes the first parameter, so without the distinct name this
     * extension would clash with the three-argument method above.
     */
    @JvmName("updateOtherInfoOf")
    protected fun JSONObject.updateOtherInfo(key: String, value: String?) {
        updateOtherInfo(this, key, value)
    }

    /**
     * The custom log text is appended straight after the logcat text with no separator.
     */
    private fun crashLog(): String {
        return logcat + TombstoneParserUtil.assembleCustomLog()
    }

    /**
     * For example, threadName "main" and threadId "1234" give "main(1234)".
     */
    protected val customThreadName: String
        get() = threadName + "(" + threadId + ")"

    /**
     * Captures the current process memory at call time, not values from the crash record.
     */
    protected fun createMemoryRecord(): MtMemoryRecord {
        val mtMemoryRecord = MtMemoryRecord()
        val lwMemoryInfo = MtMemoryUtil.getLWMemoryInfo()
        mtMemoryRecord.java_heap = MtMemoryUtil.getJavaHeap()
        mtMemoryRecord.dalvik_pss = lwMemoryInfo.dalvikPss
        mtMemoryRecord.graphics = lwMemoryInfo.graphics
        mtMemoryRecord.code_size = lwMemoryInfo.codeSize
        mtMemoryRecord.native_pss = lwMemoryInfo.nativePss
        mtMemoryRecord.total_pss = lwMemoryInfo.totalPss
        mtMemoryRecord.vm_size = MtMemoryUtil.getVmSize()
        // Must follow the java_heap assignment, since the rate is computed from that field.
        mtMemoryRecord.java_heap_rate = MtMemoryUtil.getJavaHeapRate(mtMemoryRecord.java_heap)
        return mtMemoryRecord
    }

    /**
     * When the record's xcrash_c_str value is non-empty, it replaces any other_params already in
     * outMap, such as the serialized map written by processDataToFlatMap.
     */
    protected fun setCustomParamsFromFile(dataSource: Map<String, String>, outMap: MutableMap<String, String>) {
        val params = TombstoneParserUtil.parseInfo("xcrash_c_str", dataSource)
        if (!params.isNullOrEmpty()) {
            outMap["other_params"] = params
        }
    }

    override fun isCollectFailure(): Boolean = false

    /**
     * The cast is unchecked: a null argument or one that is not a map fails the cast and throws.
     */
    @JvmName("setDataSourceAny")
    fun setDataSource(`object`: Any?) {
        setDataSource(`object` as Map<String, String>)
    }

    companion object {
        const val KEY_ACTIVITY_HISTORY = "activityHistory"
        const val KEY_PAGE_HISTORY = "pageHistory"
        const val KEY_GWP_REPORT = "gwpReport"
        const val KEY_FD_List = "fdList"
        const val KEY_REGISTERS = "registers"
        const val KEY_MAPS = "maps"
        const val KEY_THREAD_INFO = "threadInfo"
        const val KEY_TOMBSTONE = "tomb"
    }
}
