/*
 * Sends startup analytics events once the SDK context is ready, and reports why the process last
 * exited. When the process starts, the object posts itself to the job scheduler. run() keeps
 * reposting itself until the GID privacy control and the network switch are both on. It then hands
 * off to reportStartup on a background thread, which sends the environment events, the exit-info
 * event, and finally records the launch. saveExtraInfo and trackExitInfo share one file under
 * filesDir, guarded by the class lock: the saved text is attached to the next exit report and then
 * cleared.
 */
package com.bradalin.assembler

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import com.renvozo.aa.descriptor.DescriptorVerifier
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.core.provider.ActivityTaskProvider
import com.renvozo.library.analytics.core.provider.LaunchStoreImpl
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.sdk.observer.param.EventParam
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import java.io.File
import java.util.Locale
import org.json.JSONObject

/**
 * mIsReportEnv gates only the env_info_collect event and mIsReportAppExitInfo only the exit
 * report; the version event is sent either way.
 */
class ExitInfoReporter(
    private val mIsReportEnv: Boolean,
    private val mIsReportAppExitInfo: Boolean
) : ProcessObserver, Runnable {
    override fun onProcessStart(param: ObserverAtom<String>) {
        // The posted Runnable is this object, so run() executes about 1000 ms after the process
        // start callback.
        JobEngine.scheduler().post(this, 1000)
    }

    /**
     * A missing TeemoContext or Context ends the attempt without reposting. If either the privacy
     * control or the switch is off, the check is retried every 1000 ms for as long as one stays
     * off.
     */
    override fun run() {
        val tc = TeemoContext.instance()
        if (null == tc) {
            TeemoLog.d("PER", "tc is null")
            return
        }
        if (!tc.isPrivacyControlOn(PrivacyControl.C_GID) || !tc.isSwitchOn(Switcher.NETWORK)) {
            JobEngine.scheduler().post(this, 1000)
        } else {
            val c = tc.context ?: run {
                TeemoLog.d("PER", "c is null")
                return
            }
            // Reporting involves file I/O and system queries, so it runs off the scheduler thread.
            ThreadUtils.runOnAsyncBackgroundThread {
                reportStartup(this, c, tc)
            }
        }
    }

    private fun trackEnvVersion(tc: TeemoContext, c: Context) {
        // type is "0" when DescriptorVerifier.isVerified() is true, otherwise "1".
        Teemo.trackEvent(
            5, 1, "env_run_version",
            EventParam.Param("version", AppUtil.getVersionName(c)),
            EventParam.Param("type", if (DescriptorVerifier.isVerified()) "0" else "1")
        )
    }

    @TargetApi(Build.VERSION_CODES.R)
    private fun trackExitInfo(tc: TeemoContext, c: Context) {
        // getHistoricalProcessExitReasons exists only from API R, so on older devices nothing is
        // reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!mIsReportAppExitInfo) {
                return
            }
            if (!tc.isPrivacyControlOn(PrivacyControl.C_GID)) {
                return
            }
            try {
                val am = c.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val pname = AppUtil.getCurrentProcessName(c, false)
                // pid 0 and maxNum 0 request every record for this process name; the list is
                // newest first, so firstOrNull takes the latest exit.
                val reasons = am.getHistoricalProcessExitReasons(pname, 0, 0)
                val reason = reasons.firstOrNull()
                if (null != reason) {
                    // The read and the clear happen under the same class lock that saveExtraInfo
                    // uses, so a save cannot land between them and be wiped. Saved text is
                    // therefore attached to exactly one report.
                    val curInfo = synchronized(ExitInfoReporter::class.java) {
                        val file = File(c.filesDir, "tm_f_ex_app_i")
                        val oldInfo = IoUtil.mmapGetFileString(file)
                        IoUtil.mmapSetFileString(file, "")
                        oldInfo
                    }
                    // The same fields are also packed into one JSON string and sent as exit_info
                    // alongside the separate parameters.
                    val log = JsonUtil.with(JSONObject())
                    val pss = formatMemory(reason.pss)
                    val rss = formatMemory(reason.rss)
                    log.put("pid", reason.pid)
                    log.put("realUid", reason.realUid)
                    log.put("packageUid", reason.packageUid)
                    log.put("definingUid", reason.definingUid)
                    log.put("process", reason.processName)
                    log.put("reason", reason.reason)
                    log.put("status", reason.status)
                    log.put("importance", reason.importance)
                    log.put("pss", pss)
                    log.put("rss", rss)
                    log.put("description", reason.description)
                    if (null != curInfo && curInfo.isNotEmpty()) {
                        log.put("info", curInfo)
                    }
                    // Only the size of the process state summary is sent: a 12-byte summary gives
                    // "12 bytes", and a null or empty one gives "empty".
                    val state = run {
                        val bytes = reason.processStateSummary
                        if (bytes != null && bytes.isNotEmpty()) {
                            bytes.size.toString() + " bytes"
                        } else {
                            "empty"
                        }
                    }
                    log.put("state", state)
                    val lastActivity = ActivityTaskProvider.getLastActivity(c)
                    Teemo.trackEvent(
                        5, 1, "app_exitinfo",
                        EventParam.Param("pid", "" + reason.pid),
                        EventParam.Param("realUid", "" + reason.realUid),
                        EventParam.Param("packageUid", "" + reason.packageUid),
                        EventParam.Param("definingUid", "" + reason.definingUid),
                        EventParam.Param("importance", "" + reason.importance),
                        EventParam.Param("reason", "" + reason.reason),
                        EventParam.Param("status", "" + reason.status),
                        EventParam.Param("pss", pss),
                        EventParam.Param("rss", rss),
                        EventParam.Param("description", reason.description),
                        EventParam.Param("state", state),
                        EventParam.Param("process", reason.processName),
                        EventParam.Param("last_activity", lastActivity),
                        EventParam.Param("exit_info", log.toString()),
                        EventParam.Param("reason_code_name", reasonName(reason.reason)),
                        EventParam.Param("timestamp", "" + reason.timestamp)
                    )
                } else {
                    TeemoLog.d("PER", "not reasons now!")
                }
            } catch (e: Exception) {
                TeemoLog.e("PER", "", e)
            }
        }
    }

    /**
     * Reason codes not listed here map to "UNKNOWN".
     */
    private fun reasonName(reason: Int): String {
        return when (reason) {
            ApplicationExitInfo.REASON_ANR -> "ANR"
            ApplicationExitInfo.REASON_CRASH -> "APP CRASH(EXCEPTION)"
            ApplicationExitInfo.REASON_CRASH_NATIVE -> "APP CRASH(NATIVE)"
            ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "DEPENDENCY DIED"
            ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "EXCESSIVE RESOURCE USAGE"
            ApplicationExitInfo.REASON_EXIT_SELF -> "EXIT_SELF"
            ApplicationExitInfo.REASON_INITIALIZATION_FAILURE-> "INITIALIZATION FAILURE"
            ApplicationExitInfo.REASON_LOW_MEMORY -> "LOW_MEMORY"
            ApplicationExitInfo.REASON_OTHER -> "OTHER KILLS BY SYSTEM"
            ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "PERMISSION CHANGE"
            ApplicationExitInfo.REASON_SIGNALED -> "SIGNALED"
            ApplicationExitInfo.REASON_USER_REQUESTED -> "USER REQUESTED"
            ApplicationExitInfo.REASON_USER_STOPPED -> "USER STOPPED"
            else -> "UNKNOWN"
        }
    }

    /**
     * Divides the value by 1024 and picks precision by magnitude. For example, 512 gives
     * "0.500MB", 5120 gives "5.00MB", and 204800 gives "200.0MB"; from 10 upward one decimal is
     * used.
     */
    private fun formatMemory(mem: Long): String {
        val sb = StringBuilder(64)
        val fMem = mem / 1024.0F
        val sMem: String = if (fMem < 1) {
            String.format(Locale.US, "%.3f", fMem)
        } else if (fMem < 10) {
            String.format(Locale.US, "%.2f", fMem)
        } else if (fMem < 100) {
            String.format(Locale.US, "%.1f", fMem)
        } else {
            String.format(Locale.US, "%.1f", fMem)
        }
        sb.append(sMem)
        sb.append("MB")
        return sb.toString()
    }

    companion object {
        /**
         * Steps run in a fixed order: optional env info, the version event, the exit report, then
         * the launch record.
         */
        private fun reportStartup(receiver: ExitInfoReporter, context: Context, tc: TeemoContext) {
            if (receiver.mIsReportEnv) {
                // 上报机器相关信息 address size
                val address = AppUtil.isProcessIn64Bit(context)
                // A null result from isProcessIn64Bit is sent as "0", true as "64", and false as
                // "32".
                val addressStr = when (address) {
                    null -> "0"
                    true -> "64"
                    else -> "32"
                }
                // If reading the ABI list throws, an empty string is sent instead of "1" or "0".
                val isSupport64Str = try {
                    if (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()) {
                        "1"
                    } else {
                        "0"
                    }
                } catch (e: Throwable) {
                    ""
                }
                Teemo.trackEvent(
                    3,
                    1,
                    "env_info_collect",
                    EventParam.Param("env_digits", addressStr),
                    EventParam.Param("is_support_64", isSupport64Str)
                )
            }
            // env
            receiver.trackEnvVersion(tc, context)
            // exit
            receiver.trackExitInfo(tc, context)

            // The launch record carries the test-environment flag from TeemoContext.
            LaunchStoreImpl.recordLaunch(context, tc.isTestEnvironment)
        }

        /**
         * Replaces any earlier saved text; the next exit report reads it and clears it.
         */
        fun saveExtraInfo(context: Context, appExtraInfo: String) {
            synchronized(ExitInfoReporter::class.java) {
                val file = File(context.filesDir, "tm_f_ex_app_i")
                IoUtil.mmapSetFileString(file, appExtraInfo)
            }
        }
    }
}
