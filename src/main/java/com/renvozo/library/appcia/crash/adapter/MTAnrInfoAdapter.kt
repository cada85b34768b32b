/*
 * Turns a parsed ANR dump map into the flat string map that gets uploaded as an "anr" report. A
 * caller hands over the source map with setDataSource, optionally sets extra params, then calls
 * processDataToFlatMap. That method first copies dump fields into the lateinit properties with
 * parseInfo, then joins them with live state: activity and page monitors, looper history, watchdog
 * slow methods, cloud config and the system's process error list. Most of that live state is
 * gathered into one other_info JSON string. Companion helpers can later poll the system for the
 * ANR message and add it to a map that was already built.
 */
package com.renvozo.library.appcia.crash.adapter

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.collect.WatchDogThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.ICloudControlService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.unique.UniqueId
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.MTCrashInternal
import com.renvozo.library.appcia.crash.base.IDataProcessAdapter
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.LooperMonitor
import com.renvozo.library.appcia.crash.core.MtXCrashExtendService
import com.renvozo.library.appcia.crash.utils.CPUUtil
import com.renvozo.library.appcia.crash.utils.MemoryUtil
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import java.util.UUID
import org.json.JSONObject

open class MTAnrInfoAdapter : IDataProcessAdapter<Map<String, String>> {

    /**
     * Set only by parseInfo, so reading any of these lateinit fields before parseInfo has run
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var foreground: String
    protected lateinit var memoryInfo: String
    protected lateinit var otherThread: String
    protected lateinit var logcat: String
    protected lateinit var projectBuild: String
    protected lateinit var variantId: String
    protected lateinit var anrTime: String
    protected lateinit var appStartProcessState: String
    protected lateinit var appStartTime: String
    protected lateinit var mAppVersion: String
    /**
     * Created once per adapter instance, so getLogID and every log_id built by the same instance
     * return the same value.
     */
    protected val uuidLogId = UUID.randomUUID()
    protected var pid = ""

    private lateinit var fdList: String


    /**
     * Stays null until setDataSource is called, and processDataToFlatMap returns an empty map
     * while it is null.
     */
    protected var mSourceData: Map<String, String>? = null

    /**
     * If updateOtherParams is never called, this empty map is what gets serialized as
     * other_params.
     */
    private var mOtherParams: Map<*, *> = HashMap<String, String>(1)

    override fun setDataSource(data: Map<String, String>) {
        mSourceData = data
    }

    override fun processDataToFlatMap(): MutableMap<String, String> {
        if (mSourceData == null) {
            return HashMap(0)
        }
        // Must run before any map entry is built, because every lateinit field read below is
        // assigned only here.
        parseInfo(mSourceData!!)
        checkWrongAnrState()
        val newLogMap = HashMap<String, String>(32)

        newLogMap["anr_ground"] = TombstoneParserUtil.getAppGround(foreground)
        newLogMap["anr_asps"] = appStartProcessState
        newLogMap["anr_appstart_time"] = TombstoneParserUtil.deFormatTime(appStartTime)
        newLogMap["cia_version"] = "5.5.0"
        newLogMap["anr_log"] = anrLog()
        newLogMap["variant_id"] = TombstoneParserUtil.getVariantId()
        // Kept in a local because the same millisecond string is converted to Long later as the
        // time reference for watchdog slow-method records.
        val anrTimeMills = TombstoneParserUtil.deFormatTime(anrTime)
        newLogMap["anr_time"] = anrTimeMills
        newLogMap["anr_memory"] = GsonHelper.toString(TombstoneParserUtil.getMemoryInfo(memoryInfo))

        val stacks = TombstoneParserUtil.getAnrAllStackTrace(otherThread)
        if (stacks.isNotEmpty()) {
            var index = 0
            stacks.forEach {
                AppCIALog.d1("TEST", index++.toString())
                AppCIALog.d1("TEST", it)
            }
            // The parsed stacks are split into a pair: the first part goes to anr_stack_info and
            // the rest to anr_other_stack_info.
            val pair = TombstoneParserUtil.getAnrStackTrace(stacks)
            newLogMap["anr_stack_info"] = GsonHelper.toString(pair.first)
            newLogMap["anr_other_stack_info"] = GsonHelper.toString(pair.second)
        } else {
            // Used when the dump's other-threads section yields no stacks, so the stack info is
            // gathered by the SDK itself.
            val pair = TombstoneParserUtil.getAnrThreadBySelf()
            //anr_stack_info：第一个元素
            newLogMap["anr_stack_info"] = GsonHelper.toString(pair.first)
            //anr_other_stack_info，anr 其他信息
            newLogMap["anr_other_stack_info"] = GsonHelper.toString(pair.second)
        }
        newLogMap["other_params"] = GsonHelper.toString(mOtherParams)

        newLogMap["anr_summary"] = ANR_SUMMARY
        newLogMap["log_id"] = getLogID().toString()
        newLogMap["activity"] = MTActivityMonitor.getCurrentActivityName()
        newLogMap["anr_trace_cost"] = MtXCrashExtendService.getXCrashCollectCrashCost().toString()
        newLogMap["project_version"] = mAppVersion
        newLogMap["page"] = MTActivityMonitor.getCurrentPage()

        // Filled only through updateOtherInfo, which skips null or empty values, so a missing key
        // means that source had nothing.
        val jsonObj = JSONObject()
        updateOtherInfo(jsonObj, KEY_FD_LIST, fdList)
        updateOtherInfo(jsonObj, KEY_ANR_MSG, getProcessAnrMessage(GlobalParams.application))
        // Looks up the slow methods recorded under the watchdog tag, using the ANR time as the
        // reference point.
        updateOtherInfo(jsonObj, KEY_ANR_TRACE, WatchDogThread.SlowMethodHelper.getSlowMethodRecord(WatchDogThread.getSlowMethodList(WATCH_DOG_TAG), anrTimeMills.toLong()))
        val list = LooperMonitor.getHistoryMsg()
        // looper_message is written only when there is history, and the newline-joined copy goes
        // into other_info only if looperOtherInfoSw is on. For example, entries a and b become
        // "\na\nb".
        if (list.isNotEmpty()) {
            newLogMap["looper_message"] = GsonHelper.toString(list)
            if (GlobalParams.looperOtherInfoSw) {
                val strBuilder = StringBuilder()
                list.forEach {
                    strBuilder.append("\n" + it)
                }
                updateOtherInfo(jsonObj, KEY_LOOPER_MSG, strBuilder.toString())
            }
        }
        updateOtherInfo(jsonObj, KEY_CLOUD_CONFIG, getCloudConfig())
        updateOtherInfo(jsonObj, KEY_ACTIVITY_HISTORY, MTActivityMonitor.getActivityHistory())
        updateOtherInfo(jsonObj, KEY_PAGE_HISTORY, MTActivityMonitor.getPageHistory())
        // Writes straight into newLogMap, not into other_info, and the flag decides whether
        // anything is added.
        MtErrorListManager.appendOOMInfo(GlobalParams.enableUploadAnrOomInfo, newLogMap)

        // Serialized after every updateOtherInfo call, so anything put into jsonObj after this
        // line would not reach the report.
        newLogMap["other_info"] = jsonObj.toString()

        // Reading launchSlowMethod is guarded, so if it throws only a warning is logged and
        // method_info is left out.
        try {
            newLogMap["method_info"] = LooperMonitor.launchSlowMethod
        } catch (t: Throwable) {
            AppCIALog.w1("MtCrashCollector", t.toString())
        }
        newLogMap["memory_flag"] = MemoryUtil.getMemoryFlag().toString()
        newLogMap["ext_col"] = GlobalParams.dataExtCol ?: ""
        newLogMap["determine_source"] = "SDK"
        newLogMap["jobs"] = MTActivityMonitor.getCurrentJobs()
        newLogMap["cpu_flag"] = CPUUtil.getCPUFlag().toString()
        newLogMap["error_unique_id"] = UniqueId.get()
        return newLogMap
    }

    /**
     * Adds the filter type and the signal info as custom params, but only when signal info exists
     * and the sender is this process or a uid from 1000 to 1999.
     */
    private fun checkWrongAnrState() {
        MtXCrashExtendService.getSigInfo()?.let {
            // 0: signal sent by this process, 1: sender uid in 1000..1999, -1: neither
            val filterType = if (Process.myPid() == it.fromPid) {
                0
            } else if (it.fromUid in 1000L until 2000L) {
                1
            } else {
                -1
            }
            if (filterType != -1) {
                MTCrashInternal.getCrashProcessor().appendCustomParams("cia_filterAnrType", "$filterType")
                MTCrashInternal.getCrashProcessor().appendCustomParams("cia_sigInfo", "$it")
            }
        }
    }

    /**
     * Replaces the previous map outright instead of merging with it.
     */
    override fun updateOtherParams(otherParams: Map<String, String>) {
        mOtherParams = otherParams
    }

    override fun setLogPath(logPath: String) {
    }


    override fun getFinalCrashType(): String {
        return "anr"
    }

    override fun getLogID(): UUID = uuidLogId

    override fun isCollectFailure(): Boolean {
        return false
    }


    /**
     * Copies the xcrash_c_str entry into other_params only when it is non-empty, overwriting any
     * value already in outMap.
     */
    protected fun setCustomParamsFromFile(dataSource: Map<String, String>, outMap: MutableMap<String, String>) {
        val customParams = TombstoneParserUtil.parseInfo("xcrash_c_str", dataSource)
        if (!customParams.isNullOrEmpty()) {
            outMap["other_params"] = customParams
        }
    }

    /**
     * Each field receives whatever TombstoneParserUtil returns for its dump section key.
     */
    protected fun parseInfo(map: Map<String, String>) {
        foreground = TombstoneParserUtil.parseInfo("foreground", map)
        appStartProcessState = TombstoneParserUtil.parseInfo("xcrash_asps", map)
        appStartTime = TombstoneParserUtil.parseInfo("Start time", map)
        anrTime = TombstoneParserUtil.parseInfo("Crash time", map)
        otherThread = TombstoneParserUtil.parseInfo("other threads", map)
        logcat = TombstoneParserUtil.parseInfo("logcat", map)
        memoryInfo = TombstoneParserUtil.parseInfo("memory info", map)
        fdList = TombstoneParserUtil.parseInfo("open files", map)
        mAppVersion = TombstoneParserUtil.parseInfo("App version", map)
        pid = TombstoneParserUtil.parseInfo("pid", map)
        projectBuild = TombstoneParserUtil.parseInfo("project build", map)
        variantId = TombstoneParserUtil.parseInfo("variant id", map)
    }

    /**
     * Returns "" when the service lookup yields null. Otherwise the result looks like
     * "localConfig:\n<local>\napplyConfig:\n<apply>\n".
     */
    private fun getCloudConfig(): String {
        val controlService = MtCIAServiceManager.getService("CLOUD_CONTROL_SERVICE") as ICloudControlService? ?: return ""
        val localConfig = controlService.localConfig
        val applyConfig = controlService.applyConfig
        var configStr = "localConfig:\n" + localConfig + "\n"
        configStr += "applyConfig:\n" + applyConfig + "\n"
        return configStr
    }


    protected fun updateOtherInfo(jsonObj: JSONObject, key: String, value: String?) {
        if (!value.isNullOrEmpty())
            jsonObj.put(key, value)
    }

    /**
     * Checks once without waiting and returns the first non-empty long message from a
     * NOT_RESPONDING entry for this pid, or "" if there is none.
     */
    fun getProcessAnrMessage(ctx: Context?): String {
        val currentPid = Process.myPid()
        safeGetProcessErrorList(ctx)?.forEach {
            if (it.pid == currentPid && it.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                if (!it.longMsg.isNullOrEmpty()) {
                    return it.longMsg
                }
            }
        }
        return ""
    }

    /**
     * Builds a header with the raw start and ANR times plus the current activity class, passes it
     * through assembleAnrInfoLog, then appends the process summary, raw logcat and custom log in
     * that order.
     */
    private fun anrLog(): String {
        val strBuilder = StringBuilder()
        val curActivity = MTActivityMonitor.currentActivity.get()
        val curActivityStatus = StringBuilder()
        strBuilder.append("orin_app_start_time:").append(appStartTime).append(", orin_anr_time:").append(anrTime)
        // When no current activity is held, an empty name is written after the label.
        curActivityStatus.append("currentActivity: ").append(if (curActivity == null) "" else curActivity.javaClass.canonicalName)
        strBuilder.append("\n").append(curActivityStatus.toString())
        val customLogStr = strBuilder.toString()
        val anrLog = TombstoneParserUtil.assembleAnrInfoLog(customLogStr)
        val sb = StringBuilder()
        sb.append(anrLog)
                .append(TombstoneParserUtil.assembleProcessSummary())
                .append(logcat)
                .append(TombstoneParserUtil.assembleCustomLog())
        return sb.toString()
    }

    companion object {
        const val KEY_FD_LIST = "fdList"
        const val KEY_ANR_MSG = "anrMessage"
        const val KEY_ANR_TRACE = "anrTrace"
        /**
         * 21 000 ms is the polling budget used by tryUpdateAnrMapMessage.
         */
        private const val ANR_MSG_TIME_OUT = 21 * 1000L
        const val ANR_SUMMARY = "ANR_EXCEPTION"
        const val KEY_CLOUD_CONFIG = "cloudConfig"
        const val KEY_LOOPER_MSG = "looperMessage"
        const val KEY_ACTIVITY_HISTORY = "activityHistory"
        const val KEY_PAGE_HISTORY = "pageHistory"
        private const val WATCH_DOG_TAG = "wd_anr_tag"

        /**
         * Returns true only when other_info is present and its JSON already holds anrMessage. Text
         * that is not valid JSON makes the JSONObject constructor throw JSONException.
         */
        fun checkProcessAnrState(map: Map<String, String>): Boolean {
            val otherInfo = map["other_info"]
            if (!otherInfo.isNullOrEmpty()) {
                return JSONObject(otherInfo).has(KEY_ANR_MSG)
            }
            return false
        }

        /**
         * Can block the calling thread for up to about 21 s. On success it adds anrMessage to the
         * existing other_info and keeps that JSON's other keys.
         */
        fun tryUpdateAnrMapMessage(map: MutableMap<String, String>): Boolean {
            val ctx = GlobalParams.application ?: return false
            val anrMsg = getProcessAnrMessage(ctx, ANR_MSG_TIME_OUT)
            if (anrMsg.isNotEmpty()) {
                val jsonObj = JSONObject(map["other_info"] ?: "")
                jsonObj.put(KEY_ANR_MSG, anrMsg)
                map["other_info"] = jsonObj.toString()
                AppCIALog.d1("MtCrashCollector", "tryUpdateAnrMessage:$anrMsg")
                return true
            }
            return false
        }

        /**
         * Polls timeoutMs / 500 times, sleeping 500 ms after each miss. For example, 21 000 gives
         * 42 checks, about 21 s at most, while any timeout under 500 gives zero checks and an
         * immediate "".
         */
        fun getProcessAnrMessage(ctx: Context?, timeoutMs: Long): String {
            val currentPid = Process.myPid()
            val intervalMs = 500
            for (i in 0 until timeoutMs / intervalMs) {
                safeGetProcessErrorList(ctx)?.forEach {
                    if (it.pid == currentPid && it.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        if (!it.longMsg.isNullOrEmpty()) {
                            return it.longMsg
                        }
                    }
                }
                // An interrupted sleep is swallowed and polling goes on.
                try {
                    Thread.sleep(intervalMs.toLong())
                } catch (e: Exception) {
                }
            }
            return ""
        }

        /**
         * Returns null when ctx is null, when the service is not an ActivityManager, or when the
         * call throws (that case is logged). processesInErrorState itself returns null when no
         * process is in an error state.
         */
        fun safeGetProcessErrorList(ctx: Context?): MutableList<ActivityManager.ProcessErrorStateInfo>? {
            try {
                return (ctx?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.processesInErrorState
            } catch (e: Exception) {
                AppCIALog.w1("MtCrashCollector", e.toString())
            }
            return null
        }
    }
}
